package com.meldarix.wlhy.vhc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.common.http.ClientAPI;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.entity.UserInfo;
import com.meldarix.wlhy.vhc.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the backend stand-in in-process for each test and drives screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    /** A phone maker's service the statistics SDK binds to; this device (the host) has none. */
    static final String VENDOR_ID_SERVICE = "com.uodis.opendevice.OPENIDS_SERVICE";
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(BackendServer.port());
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(VENDOR_ID_SERVICE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stand-in answers unpaid; a test alone marks a deposit paid, in the stand-in's state. */
    @SuppressWarnings("unchecked")
    protected void markPaid(String no) {
        synchronized (server) {
            ((Map<String, Object>) server.db.get("paid")).put(no, true);
        }
    }

    /** WeChat hands its payment result back to the app (to WXPayEntryActivity), as after paying or leaving it. */
    public static void weChatReturnsPayResult(Context context) {
        MMessageActV2.Args wx = new MMessageActV2.Args();
        wx.targetPkgName = context.getPackageName();
        wx.targetClassName = WXPayEntryActivity.class.getName();
        wx.bundle = new Bundle();
        wx.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // as WeChat sends it
        new PayResp().toBundle(wx.bundle);
        MMessageActV2.send(context, wx);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Logs the driver in through the backend as the login screen does, without the screen. */
    @SuppressWarnings("unchecked")
    protected UserInfo loginAs(String mobile, String password) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + BackendServer.port() + "/api/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        String md5 = com.meldarix.wlhy.vhc.common.util.MD5Util.getMD5Str(password);
        c.getOutputStream().write(("{\"loginName\":\"" + mobile + "\",\"password\":\"" + md5
                + "\",\"usemd5Pwd\":1,\"productKey\":\"app-wlhy-vhc\"}").getBytes("UTF-8"));
        String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
        Map<String, Object> map = GsonUtils.fromJson(body, Map.class);
        UserInfo info = GsonUtils.fromJson(GsonUtils.toJson(map.get("vhc")), UserInfo.class);
        ClientAPI.setCurrentToken(RuntimeEnvironment.getApplication(), c.getHeaderField("SHARETOKEN"));
        MyUserManager.getInstance(RuntimeEnvironment.getApplication()).setLoginUserInfo(info);
        new com.meldarix.wlhy.vhc.db.sharedpreferences.KVUsers(RuntimeEnvironment.getApplication()).saveMobile(mobile);
        return info;
    }

    /** The intent of the next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The root of what is on top: the latest showing dialog (not another activity's), else the activity. */
    public static View top(Activity activity) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            android.content.Context owner = d.getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (d.isShowing() && (!(owner instanceof Activity) || owner == activity)) return d.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /** The visible view whose text is the given one (searching the given root). */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Every visible text under the root, one a line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
