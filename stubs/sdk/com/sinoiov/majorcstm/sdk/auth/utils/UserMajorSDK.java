// Stand-in for the vehicle-platform auth SDK (com.sinoiov.majorcstm.sdk.auth), which no registry
// serves.
// Its auth pages (UserMajorAuthActivity) let a person confirm; every registered listener then gets
// the result JSON (status "1001" = done, otherwise errorMsg).
package com.sinoiov.majorcstm.sdk.auth.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sinoiov.majorcstm.sdk.auth.listener.UserMajorCallbackListener;
import com.sinoiov.majorcstm.sdk.auth.view.UserMajorAuthActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserMajorSDK {
    private static final UserMajorSDK instance = new UserMajorSDK();
    private final List<UserMajorCallbackListener> listeners = new CopyOnWriteArrayList<>();

    public static UserMajorSDK getInstance() {
        return instance;
    }

    public void setOnline(boolean online) {
    }

    public void enableLog(boolean enable) {
    }

    public void init(Context context, String appId, String appKey) {
    }

    public void addCallbackListener(UserMajorCallbackListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeCallbackListener(UserMajorCallbackListener listener) {
        listeners.remove(listener);
    }

    public void startRealNameAuthActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserMajorAuthActivity.class));
    }

    public void startVehicleAuthActivity(Activity activity, String appUserId) {
        activity.startActivity(new Intent(activity, UserMajorAuthActivity.class)
                .putExtra(UserMajorAuthActivity.EXTRA_VEHICLE, true)
                .putExtra(UserMajorAuthActivity.EXTRA_APP_USER_ID, appUserId));
    }

    // 授权页的结果
    public void deliver(boolean vehicle, String result) {
        for (UserMajorCallbackListener l : listeners) {
            if (vehicle) {
                l.onVehicleAuthResult(result);
            } else {
                l.onRealNameAuthResult(result);
            }
        }
    }
}
