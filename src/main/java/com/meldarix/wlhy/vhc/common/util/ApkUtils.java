/*
 * Reads the installed version name of the running app.
 */
package com.meldarix.wlhy.vhc.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtils {

    /**
     * 当前应用的版本名，取不到时返回 null
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package data; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
