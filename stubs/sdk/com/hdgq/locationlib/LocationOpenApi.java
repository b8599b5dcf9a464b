// Stand-in for the shipping-note location SDK (com.hdgq.locationlib), which no registry serves.
// It keeps the real state of the calls: start needs init and records the shipping notes
// being reported (kept in SharedPreferences, so they outlive a restart), stop ends only notes that
// were started. Nothing is sent to a platform.
package com.hdgq.locationlib;

import android.content.Context;
import android.content.SharedPreferences;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import java.util.HashSet;
import java.util.Set;

public class LocationOpenApi {
    private static boolean inited;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("hdgq_location", Context.MODE_PRIVATE);
    }

    private static Set<String> started(Context context) {
        return new HashSet<>(prefs(context).getStringSet("started", new HashSet<String>()));
    }

    public static synchronized void init(Context context, String id, String security, String enterpriseSenderCode,
                                         String env, OnResultListener listener) {
        inited = true;
        listener.onSuccess();
    }

    public static synchronized void start(Context context, ShippingNoteInfo[] notes, OnResultListener listener) {
        if (!inited) {
            listener.onFailure("100001", "定位SDK未初始化");
            return;
        }
        Set<String> started = started(context);
        for (ShippingNoteInfo note : notes) {
            started.add(key(note));
        }
        prefs(context).edit().putStringSet("started", started).apply();
        listener.onSuccess();
    }

    public static synchronized void stop(Context context, ShippingNoteInfo[] notes, OnResultListener listener) {
        if (!inited) {
            listener.onFailure("100001", "定位SDK未初始化");
            return;
        }
        Set<String> started = started(context);
        for (ShippingNoteInfo note : notes) {
            if (!started.contains(key(note))) {
                listener.onFailure("100002", "运单" + note.getShippingNoteNumber() + "未开始定位");
                return;
            }
        }
        for (ShippingNoteInfo note : notes) {
            started.remove(key(note));
        }
        prefs(context).edit().putStringSet("started", started).apply();
        listener.onSuccess();
    }

    private static String key(ShippingNoteInfo note) {
        return note.getShippingNoteNumber() + "/" + note.getSerialNumber();
    }
}
