/*
 * Small flags passed between screens, kept in the private "kv_activitys" SharedPreferences file
 * and written with asynchronous apply. Each method maps to fixed keys, and this code only ever
 * sets the refresh flags to true.
 */
package com.meldarix.wlhy.vhc.db.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 页面之间传递的标记
 */
public class KVActivitys {

    private final SharedPreferences sp;

    public KVActivitys(Context context) {
        sp = context.getSharedPreferences("kv_activitys", Context.MODE_PRIVATE);
    }

    /** [0] 是否提示无网络，[1] 是否提示未开定位 */
    public void saveTOHOME(int netFlag, int gpsFlag) {
        sp.edit().putInt("tohome_net", netFlag).putInt("tohome_gps", gpsFlag).apply();
    }

    public int[] getTOHOME() {
        // Missing keys read as 0, so {0, 0} comes back before any save.
        return new int[]{sp.getInt("tohome_net", 0), sp.getInt("tohome_gps", 0)};
    }

    /** 是否第一次打开；opened 为 true 时同时记下已打开 */
    public boolean isFirstOpenAPP(boolean opened) {
        // The old value is read before the write, so the call that records the first open still
        // returns true; later calls return false.
        boolean first = sp.getBoolean("first_open", true);
        if (opened) sp.edit().putBoolean("first_open", false).apply();
        return first;
    }

    public void saveComeFromOrder(int orderId) {
        sp.edit().putInt("come_from_order", orderId).apply();
    }

    public void saveRefreshPushOrder() {
        sp.edit().putBoolean("refresh_push_order", true).apply();
    }

    public void saveRefreshTranPush() {
        sp.edit().putBoolean("refresh_tran_push", true).apply();
    }
}
