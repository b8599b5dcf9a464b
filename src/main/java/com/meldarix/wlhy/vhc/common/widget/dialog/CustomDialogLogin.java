/*
 * Dialog variant that neither the back key nor an outside touch can close, so it closes only
 * through a button listener that dismisses or a direct dismiss call.
 */
package com.meldarix.wlhy.vhc.common.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * 版本更新提示框：只能通过按钮关闭
 */
public class CustomDialogLogin extends CustomDialog {

    public CustomDialogLogin(Context context) {
        super(context);
        setTouchType(2);
    }

    /**
     * 标题居左
     */
    public void setTitleLeft() {
        mTitle.setGravity(Gravity.LEFT);
    }

    public void showDialog(String title, String msg, String okText, View.OnClickListener onOk) {
        showDialog(1, title, msg, null, okText, null, onOk);
    }

    /**
     * @param num 按钮个数，1时只显示右按钮
     */
    public void showDialog(int num, String title, String msg, String leftText, String rightText,
                           View.OnClickListener left, View.OnClickListener right) {
        setTMessage(title, msg);
        setButtonLeft(leftText);
        setButtonRight(rightText);
        // num 1 drops the left listener, which hides the left button; any other num keeps it,
        // though a null left still hides it.
        setBtnClickListener(num == 1 ? null : left, right);
        show();
    }

    public void destroy() {
        dismiss();
        // Dropping both listeners releases the references they hold once the dialog is done.
        mLeft.setOnClickListener(null);
        mRight.setOnClickListener(null);
    }
}
