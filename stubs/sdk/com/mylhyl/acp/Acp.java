// Stand-in for the Acp permission library (com.mylhyl.acp), which no registry serves.
// Checks the permissions with the platform; the missing ones are asked once through AcpActivity,
// and the listener hears onGranted or onDenied once per request.
package com.mylhyl.acp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Acp {
    private static final Map<Integer, AcpListener> pending = new HashMap<>();
    private static int nextId;
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String p : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) listener.onGranted();
            return;
        }
        int id;
        synchronized (pending) {
            id = ++nextId;
            pending.put(id, listener);
        }
        Intent intent = new Intent(context, AcpActivity.class)
                .putExtra(AcpActivity.EXTRA_ID, id)
                .putExtra(AcpActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // AcpActivity 得到结果后调用；每个请求只回调一次
    static void onResult(int id, List<String> denied) {
        AcpListener listener;
        synchronized (pending) {
            if (!pending.containsKey(id)) return;
            listener = pending.remove(id);
        }
        if (listener == null) return;
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
