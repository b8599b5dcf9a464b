/*
 * Shows the given message as a short toast on the given context.
 */
package com.meldarix.wlhy.vhc.utils;

import android.content.Context;
import android.widget.Toast;

public class AbScreenUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
