/*
 * Throttles clicks with one static timestamp shared by all callers.
 */
package com.meldarix.wlhy.vhc.common.util;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 300;
    private static long lastClickTime;

    /**
     * 距上一次放行的点击不到 300 ms 时返回 true。同一时刻或时钟回拨（如测试的模拟时钟）不算重复点击。
     */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        long diff = now - lastClickTime;
        if (diff > 0 && diff < MIN_INTERVAL) {
            return true;
        }
        // Only accepted clicks move the timestamp: with clicks at 1000 and 1200 ms, the second is
        // blocked, and a third at 1350 ms passes.
        lastClickTime = now;
        return false;
    }
}
