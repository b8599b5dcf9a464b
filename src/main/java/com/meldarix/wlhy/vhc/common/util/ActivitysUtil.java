/*
 * Helpers that bind a PictureButton to a GalleryDialog and show the dialog to choose its picture.
 */
package com.meldarix.wlhy.vhc.common.util;

import com.meldarix.wlhy.vhc.common.widget.GalleryDialog;
import com.meldarix.wlhy.vhc.common.widget.PictureButton;

public class ActivitysUtil {

    /**
     * 为已有图片的按钮打开选图框（可删除）
     */
    public static void setPicture(GalleryDialog dialog, PictureButton button, int drawableRes, int stringRes) {
        // canDelete defaults to true.
        setPicture(dialog, button, drawableRes, stringRes, true);
    }

    /**
     * 打开选图框，选中的图片设置到button上
     *
     * @param drawableRes 按钮无图时的默认图，也是选图框的示例图
     * @param stringRes   选图框的提示文字
     * @param canDelete   是否提供删除
     */
    public static void setPicture(GalleryDialog dialog, PictureButton button, int drawableRes, int stringRes, boolean canDelete) {
        // The same drawableRes serves as the button's fallback and the dialog's sample. The dialog
        // is shown only after it is bound to the button.
        button.setDefaultPic(drawableRes);
        dialog.setPictureButton(button, drawableRes, stringRes, canDelete);
        dialog.show();
    }
}
