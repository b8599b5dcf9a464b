/*
 * Logs info and debug messages under one fixed tag.
 */
package com.meldarix.wlhy.vhc.common.util;

import android.util.Log;

/**
 * 日志；isDebug(false) 时不输出
 */
public class L {
    private static final String TAG = "wlhy_vhc";
    /**
     * Logging starts enabled; isDebug(false) silences both methods until it is turned on again.
     */
    private static boolean debug = true;

    public static void isDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String msg) {
        if (debug) Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, msg);
    }
}
