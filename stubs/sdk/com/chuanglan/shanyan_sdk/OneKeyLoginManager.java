// Stand-in for the one-key login SDK (com.chuanglan.shanyan_sdk), a sign-in service that no
// registry serves.
// init and pre-fetch answer success (1022); openLoginAuth (which fails with no network, as the
// operator's one-key login needs it) shows ShanYanAuthActivity, where the
// user confirms the mobile to log in as; the token comes from the phone service named by
// phone.url in /backend.properties (POST auth {"mobile"} -> {"token"}).
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.view.ShanYanAuthActivity;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    private Context context;
    private ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder().build();
    private OneKeyLoginListener loginListener;
    private ShanYanAuthActivity authActivity;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        listener.getInitStatus(1022, "{\"message\":\"初始化成功\"}");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (context == null) {
            listener.getPhoneInfoStatus(1023, "{\"message\":\"未初始化\"}");
        } else {
            // Pre-fetch succeeds at once after init, without the mobile-data connection that the
            // SDK's real pre-fetch needs.
            listener.getPhoneInfoStatus(1022, "{\"message\":\"预取号成功\"}");
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        if (config != null) {
            uiConfig = config;
        }
    }

    public ShanYanUIConfig getUiConfig() {
        return uiConfig;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener listener) {
        if (context == null) {
            openListener.getOpenLoginAuthStatus(1023, "未初始化");
            return;
        }
        NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (net == null || !net.isConnected()) {
            openListener.getOpenLoginAuthStatus(1023, "网络不可用，无法一键登录");
            return;
        }
        loginListener = listener;
        context.startActivity(new Intent(context, ShanYanAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        openListener.getOpenLoginAuthStatus(1000, "{\"message\":\"拉起授权页成功\"}");
    }

    public void setLoadingVisibility(boolean visible) {
        if (authActivity != null) {
            authActivity.setLoading(visible);
        }
    }

    public void finishAuthActivity() {
        if (authActivity != null) {
            authActivity.finish();
        }
    }

    // 授权页的生命周期与结果
    public void onAuthPage(ShanYanAuthActivity activity, boolean shown) {
        if (shown) {
            authActivity = activity;
        } else if (authActivity == activity) {
            authActivity = null;
        }
    }

    public void onLoginResult(int code, String result) {
        if (loginListener != null) {
            loginListener.getOneKeyLoginStatus(code, result);
        }
    }
}
