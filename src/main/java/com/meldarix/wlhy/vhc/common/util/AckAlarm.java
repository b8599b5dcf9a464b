/*
 * Schedules a repeating alarm that sends a broadcast only to this app.
 */
package com.meldarix.wlhy.vhc.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时发送 ACK 广播
 */
public class AckAlarm {

    /**
     * @param seconds     广播间隔（秒）
     * @param action      广播 action
     * @param requestCode PendingIntent 请求码，同一请求码再次调用会替换原定时
     * @param flags       PendingIntent 附加标志
     */
    public static void startAckBroadcast(Context context, int seconds, String action, int requestCode, int flags) {
        // setPackage makes the broadcast explicit, so no other app receives it.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // Newer Android versions require a mutability flag, hence FLAG_IMMUTABLE.
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
                flags | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long interval = seconds * 1000L;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device. The first broadcast comes one interval after
        // the call (seconds 30 gives 30000 ms), and current Android fires repeating alarms
        // inexactly.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, pi);
    }
}
