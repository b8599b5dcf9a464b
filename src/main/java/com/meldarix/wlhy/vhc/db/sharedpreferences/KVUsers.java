/*
 * Stores per-user values in the private "kv_users" preferences file; each setter writes with
 * apply(), so getters see the new value at once while the disk write finishes in the background,
 * and keys never written return the defaults shown.
 */
package com.meldarix.wlhy.vhc.db.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户相关的本地存储
 */
public class KVUsers {

    private final SharedPreferences sp;

    public KVUsers(Context context) {
        sp = context.getSharedPreferences("kv_users", Context.MODE_PRIVATE);
    }

    /**
     * Defaults to null, unlike the string getters below that default to empty text;
     * MyUserManager.exits() stores null here.
     */
    public String getToken() {
        return sp.getString("token", null);
    }

    public void saveToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    public String getMobile() {
        return sp.getString("mobile", "");
    }

    public void saveMobile(String mobile) {
        sp.edit().putString("mobile", mobile).apply();
    }

    public boolean getEnableEsign() {
        return sp.getBoolean("enable_esign", false);
    }

    public void saveEnableEsign(boolean enable) {
        sp.edit().putBoolean("enable_esign", enable).apply();
    }

    public void setVhcId(int vhcId) {
        sp.edit().putInt("vhc_id", vhcId).apply();
    }

    public void saveCarNo(String carNo) {
        sp.edit().putString("car_no", carNo).apply();
    }

    /** 司机信息（CarDriver 的 JSON） */
    public String getDriverByPhone() {
        return sp.getString("driver_by_phone", "");
    }

    /** 未登录时收到的通知 id，逗号分隔 */
    public String getNoticeS() {
        return sp.getString("notices", "");
    }

    /**
     * Appends without checking for duplicates, so the text always ends in a comma: saving 5 then 7
     * gives "5,7,".
     */
    public void saveNoticeS(int id) {
        sp.edit().putString("notices", getNoticeS() + id + ",").apply();
    }

    public void delNoticeS() {
        sp.edit().remove("notices").apply();
    }

    /** 登录后收到的消息通知 id，逗号分隔 */
    public void saveLNoticeS(int id) {
        // Kept under its own key, which delNoticeS() leaves untouched.
        sp.edit().putString("lnotices", sp.getString("lnotices", "") + id + ",").apply();
    }
}
