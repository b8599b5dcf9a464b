/*
 * Fetches the basic and then the special configuration on a worker thread, hands each successful
 * payload to BaseInfoManager, and then stops the service.
 */
package com.meldarix.wlhy.vhc.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.engine.BaseInfoManager;
import com.meldarix.wlhy.vhc.entity.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * 后台基础数据服务：取基础配置和特殊配置，交给 BaseInfoManager 保存后结束
 */
public class BaseDataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Context context = getApplicationContext();
        final ApiService api = HttpClient.getService(ApiService.class);
        final Map<String, Object> map = new HashMap<>();
        new Thread(() -> {
            String basic = load(api.getBasicConfig(map));
            if (basic != null) BaseInfoManager.saveBasicConfig(context, basic);
            String special = load(api.getSpecialConfig(map));
            if (special != null) BaseInfoManager.saveSpecialConfig(context, special);
            // stopSelf with this startId stops the service only if no later start has arrived.
            stopSelf(startId);
        }).start();
        // If the system kills the service, it is not restarted for this request.
        return START_NOT_STICKY;
    }

    private static String load(Observable<Map<String, Object>> request) {
        try {
            // toBlocking().first() waits for the first reply; errors arrive as RuntimeException
            // and become null, so one failed request does not stop the other.
            BaseResponse response = new BaseResponse(request.toBlocking().first());
            return response.success ? response.data : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
