/*
 * Two file helpers for the photo flow: one asks the media scanner to index a saved image, and the
 * other deletes a leftover file.
 */
package com.meldarix.wlhy.vhc.module.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class PickPhotoUtil {

    /**
     * 通知媒体库扫描，照片出现在相册中
     */
    public static void galleryAddPic(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * 删除取消拍照留下的临时文件
     */
    public static void deleteTempFile(String path) {
        // Null or empty paths are ignored, and a file that does not exist is skipped.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
