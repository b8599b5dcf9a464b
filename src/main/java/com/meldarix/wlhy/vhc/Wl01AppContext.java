/*
 * Application class that holds a static application context and opens the database in every
 * process. Only in the main process does it go on to set up analytics, push, social sharing,
 * one-key login and the optional user and e-signature SDKs. It also builds one shared thread-safe
 * HTTP client and shuts down its connections on low memory or termination. Activity lifecycle
 * callbacks count started activities to track when the app goes to the background. When the app
 * comes back, they restart location on ordinary screens.
 */
package com.meldarix.wlhy.vhc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.esign.esignsdk.EsignSdk;
import com.meldarix.wlhy.vhc.baidu.lbs.LocationAppliction;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.util.L;
import com.meldarix.wlhy.vhc.constant.ProductConfig;
import com.sinoiov.majorcstm.sdk.auth.utils.UserMajorSDK;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import net.tsz.afinal.SyncFinalDb;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * app的上下文context
 */
public class Wl01AppContext extends LocationAppliction {
    private static final String TAG = Wl01AppContext.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onTerminate; getContext returns null before onCreate runs and
     * after termination.
     */
    private static Context context;
    private HttpClient httpClient;
    private SyncFinalDb finalDb;//数据库操作类
    /**
     * This initializer only compares threads; onCreate overwrites it with the result of the
     * process-name check.
     */
    private boolean isMainProcess = Looper.getMainLooper() == Looper.myLooper();
    /**
     * Set by leaveApp when the started-activity count reaches zero, and cleared by back2App on the
     * next activity start.
     */
    private boolean isRunInBackground = false;//判断APP是否在后台运行

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.isDebug(false);
        context = getApplicationContext();
        // Created before the process check, so every process of the app opens the database, unlike
        // the SDKs below.
        finalDb = SyncFinalDb.create(this, "ghy_vhc_0.db", false, 1, null);
        // A process whose name does not equal the package name counts as secondary. That includes
        // the case where getCurrentProcessName finds no match and returns an empty string.
        isMainProcess = getApplicationContext().getPackageName().equals(getCurrentProcessName());
        if (!isMainProcess) { //如果不是主进程，不初始化任何东西
            return;
        }
        initBaiDuStatistics();
        iniJPush(this);
        httpClient = createHttpClient();
        initUmeng();
        initBackgroundCallback();
        initShanyan();
        // Each optional SDK starts only when ProductConfig enables it, using the keys from its own
        // config object.
        if (ProductConfig.NEED_USERMAJOR()) {
            ProductConfig.UserMajorConfig usermajor = ProductConfig.userMajor();
            UserMajorSDK.getInstance().setOnline(true);
            UserMajorSDK.getInstance().enableLog(false);
            UserMajorSDK.getInstance().init(this, usermajor.APP_ID, usermajor.APP_KEY);
        }
        if (ProductConfig.NEED_ESIGN()) {
            ProductConfig.EsignConfig esignConfig = ProductConfig.eSign();
            EsignSdk.getInstance()
                    .init(esignConfig.LICENSE_KEY, esignConfig.LICENSE);
        }

    }


    private void initBaiDuStatistics() {
        StatService.autoTrace(getContext(), true, false);
        // 标识调试模式
        StatService.setDebugOn(false);
        L.i("BaiduMobStat Test DeviceId : " + StatService.getTestDeviceId(context));
    }

    private void initUmeng() {
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    public static void iniJPush(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }

    private void initBackgroundCallback() {
        // appCount is started minus stopped activities. Example: A starts (1), B starts (2), A
        // stops (1), B stops (0), and the app is marked as in the background. The next start then
        // calls back2App.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;
                if (isRunInBackground) {
                    back2App(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                if (appCount == 0) {
                    leaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });


    }

    private void initShanyan() {
        OneKeyLoginManager.getInstance().init(getApplicationContext(), "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {

            }
        });
        //预取号获取运营商信息
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
            }
        });
    }

    /**
     * Count of currently started activities; only the lifecycle callbacks change it, and they run
     * on the main thread.
     */
    private int appCount;

    private void leaveApp(Activity activity) {//退到后台
        isRunInBackground = true;
    }

    private void back2App(Activity activity) {//返回前台
        isRunInBackground = false;
        // Location restarts only on BaseActivity screens other than the splash and guide screens;
        // other activities are ignored.
        if (activity instanceof BaseActivity) {
            if (activity instanceof StartAppActivity || activity instanceof YinDaoActivity) {
            } else {
                ((BaseActivity) activity).startLocation(true);
            }
        }
    }

    @Override
    public void onLowMemory() {
        // 低内存的时候执行
        super.onLowMemory();
        shutdownHttpClient();
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        context = null;
        super.onTerminate();
        shutdownHttpClient();
    }

    /**
     * 创建HttpClient
     * <p/>
     * http配置
     */
    private HttpClient createHttpClient() {
        // Uses HTTP/1.1, ISO-8859-1 content charset, Expect: 100-continue, 20 second connect and
        // read timeouts and an 8 KB socket buffer.
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, true);

        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // Registers plain http on port 80 and https on port 443. The thread-safe connection
        // manager lets this one client serve several threads.
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
                443));
        ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);

        return new DefaultHttpClient(conMgr, params);
    }

    /**
     * 关闭HttpClient
     */
    private void shutdownHttpClient() {
        // Does nothing if the client was never created, as in a secondary process where onCreate
        // returns early.
        if (httpClient != null
                && httpClient.getConnectionManager() != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public SyncFinalDb getFinalDb() {
        return finalDb;
    }

    /**
     * Scans the running app processes for this pid and returns its name, or an empty string when
     * none matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
}
