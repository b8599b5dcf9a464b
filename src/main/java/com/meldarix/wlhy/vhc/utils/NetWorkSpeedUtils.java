/*
 * Polls the device-wide traffic counters on the handler's thread. startShowNetSpeed records a
 * baseline, then each tick reports the change since the previous tick and schedules the next tick.
 */
package com.meldarix.wlhy.vhc.utils;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

/**
 * 每秒统计一次网速（收发字节之和），以 what=100、obj="x KB/s" 发给 handler；页面关闭后停止
 */
public class NetWorkSpeedUtils {

    private final Context context;
    private final Handler handler;
    private long lastBytes;

    public NetWorkSpeedUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void startShowNetSpeed() {
        // Taking the baseline first makes the first report cover only the first second, not all
        // traffic since boot.
        lastBytes = totalBytes();
        handler.postDelayed(this::showNetSpeed, 1000);
    }

    private void showNetSpeed() {
        // Returning without reposting ends the loop, and a non-Activity context never ends it.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        long bytes = totalBytes();
        // The clamp turns a falling counter into 0, and integer division truncates, so 1500 bytes
        // reports "1 KB/s".
        Message msg = handler.obtainMessage(100, Math.max(bytes - lastBytes, 0) / 1024 + " KB/s");
        handler.sendMessage(msg);
        lastBytes = bytes;
        handler.postDelayed(this::showNetSpeed, 1000);
    }

    private static long totalBytes() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        // UNSUPPORTED counts as zero so it is not added as a negative number.
        return (rx == TrafficStats.UNSUPPORTED ? 0 : rx) + (tx == TrafficStats.UNSUPPORTED ? 0 : tx);
    }
}
