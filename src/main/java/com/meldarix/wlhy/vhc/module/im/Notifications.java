/*
 * Posts a system notification that opens a given activity, with optional extras, when tapped, and
 * records the id of the last one posted; cancelNotifyId removes a notification by its id.
 */
package com.meldarix.wlhy.vhc.module.im;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * 发送系统通知，点击打开 target 页面
 */
public class Notifications {

    /**
     * The same channel id is used to create the channel and to build each notification, so the two
     * must match.
     */
    private static final String CHANNEL_ID = "vhc_msg";
    /**
     * 最近一次发送的通知 id
     */
    public static int Notification_Id;

    public static void notify(int id, Context context, Class<?> target, String title, String msg) {
        notify(id, context, target, title, msg, null);
    }

    public static void notify(int id, Context context, Class<?> target, String title, String msg, Bundle extras) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later the channel is created on every call; creating an existing
        // channel again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, target);
        if (extras != null) intent.putExtras(extras);
        // CLEAR_TOP removes any activities above an existing instance of the target instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id doubles as the request code, so each id keeps its own PendingIntent,
        // and FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(msg)
                .setContentIntent(pi)
                .setAutoCancel(true);
        nm.notify(id, builder.build());
        Notification_Id = id;
    }

    public static void cancelNotifyId(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
