/*
 * Covers the login screens against the test backend: password login, input checks and buttons, SMS
 * login with its countdown, a request that fails after the server stops, and one-key login. Before
 * each one-key flow the one-key tests set the shanyan.mobile system property to the number that
 * flow should log in with or register. Successful logins are checked by the started HomeActivity,
 * a non-empty stored token and the user held by MyUserManager.
 */
package com.meldarix.wlhy.vhc.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.meldarix.wlhy.vhc.HomeActivity;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVUsers;
import com.meldarix.wlhy.vhc.engine.BaseInfoManager;
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.entity.UserInfo;
import com.meldarix.wlhy.vhc.module.person.LoginActivity;
import com.meldarix.wlhy.vhc.module.person.LoginChooseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

public class LoginTest extends ScreenTest {

    // 密码登录：预填手机号，特殊配置的主题色与客服电话，MD5 密码登录成功后存令牌与用户并进首页
    @Test
    public void passwordLogin() throws Exception {
        new KVUsers(RuntimeEnvironment.getApplication()).saveMobile("13800000001");
        // The special config from the backend store supplies the theme colour and service phone
        // checked below.
        BaseInfoManager.saveSpecialConfig(RuntimeEnvironment.getApplication(), GsonUtils.toJson(server.db.get("special")));
        LoginActivity a = open(LoginActivity.class, null);
        assertEquals("13800000001", text(a, R.id.cet_mobile));
        assertTrue(text(a, R.id.tv_login_phone).endsWith("4008008888"));
        assertEquals(Color.parseColor("#1CC4AB"), ((ColorDrawable) a.findViewById(R.id.icon_layout).getBackground()).getColor());
        type(a, R.id.pwedt_password, "123456");
        tap(a, "登录");
        assertEquals(".HomeActivity", startedName(a));
        assertFalse(new KVUsers(a).getToken().isEmpty());
        UserInfo u = MyUserManager.getInstance(a).getUser().getUserInfo();
        assertEquals(101, u.getVhcId());
        assertEquals("13800000001", u.getMobile());
    }

    // 登录页：过期提示；手机号为空/格式错、密码为空的提示，服务器拒绝时显示其消息；注册与返回按钮
    @Test
    public void passwordChecksAndButtons() {
        LoginActivity a = open(LoginActivity.class, new Intent().putExtra("is_overdue", true));
        // Dismisses the expiry dialog shown for is_overdue before the form is used.
        tap(a, "确定");
        // Each row holds a mobile, a password and the expected toast. Only the last row reaches
        // the server, which refuses 654321.
        for (String[] c : new String[][]{{"", "1", "请输入手机号"}, {"1380000000", "1", "手机号格式不正确"},
                {"13800000001", "", "请输入密码"}, {"13800000001", "654321", "用户名或密码错误"}}) {
            type(a, R.id.cet_mobile, c[0]);
            type(a, R.id.pwedt_password, c[1]);
            tap(a, "登录");
            toast(c[2]);
        }
        // None of the four attempts started another screen.
        assertNull(nextStarted(a));
        tap(a, "注册");
        assertEquals(".module.person.RegisterActivity", startedName(a));
        tap(a, "返回");
        assertTrue(a.isFinishing());
    }

    // 验证码登录：切换后检查验证码为空/格式错，发送验证码后按钮 60 秒倒计时，用收到的验证码登录进首页
    @Test
    @SuppressWarnings("unchecked")
    public void smsLogin() {
        LoginActivity a = open(LoginActivity.class, null);
        tap(a, "验证码登录");
        assertEquals(View.GONE, a.findViewById(R.id.pwedt_password).getVisibility());
        type(a, R.id.cet_mobile, "13800000002");
        // Empty and non-numeric codes are refused before any code has been sent.
        for (String[] c : new String[][]{{"", "请输入验证码"}, {"12a", "验证码错误"}}) {
            type(a, R.id.cet_code, c[0]);
            tap(a, "登录");
            toast(c[1]);
        }
        tap(a, "获取验证码");
        toast("验证码已发送");
        assertEquals("60秒后重新获取", text(a, R.id.btn_get_smscode));
        assertFalse(a.findViewById(R.id.btn_get_smscode).isEnabled());
        type(a, R.id.cet_code, (String) ((Map<String, Object>) ((Map<String, Object>) server.db.get("sms")).get("13800000002")).get("code"));
        tap(a, "登录");
        assertEquals(".HomeActivity", startedName(a));
        assertEquals(102, MyUserManager.getInstance(a).getUser().getUserInfo().getVhcId());
        // Idling for the full 60 seconds ends the countdown and restores the button label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(a, R.id.btn_get_smscode));
    }

    // 请求失败（后端停了）：走失败路径，提示网络超时，加载框关闭，不开始倒计时
    @Test
    public void failedRequestClosesLoading() {
        LoginActivity a = open(LoginActivity.class, null);
        tap(a, "验证码登录");
        type(a, R.id.cet_mobile, "13800000002");
        // With the server stopped the code request fails, so the failure path has to close the
        // loading dialog shown on tap.
        server.stop();
        tap(a, "获取验证码");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        toast(a.getString(R.string.net_timeout_error));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("获取验证码", text(a, R.id.btn_get_smscode));
    }

    // 一键登录：首页未登录 → needLogin → 授权页取 token → 号码服务回密文，AES 解密出手机号 → 查到用户并登录 → 首页
    @Test
    public void oneKeyLogin() throws Exception {
        System.setProperty("shanyan.mobile", "13800000002");
        HomeActivity h = open(HomeActivity.class, null);
        // With nobody logged in, Home shows a prompt. Confirming leads to the chooser, and then to
        // the auth page opened from it.
        tap(h, "确定");
        Activity choose = next(h);
        tap(next(choose), "本机号码一键登录");
        assertEquals(".HomeActivity", startedName(choose));
        assertEquals("13800000002", MyUserManager.getInstance(h).getUser().getUserInfo().getMobile());
        assertFalse(new KVUsers(h).getToken().isEmpty());
    }

    // 一键登录：未注册的号码进注册页并带上手机号；取 token 失败不查号码；授权页拉起失败（无网络）转登录页
    @Test
    public void oneKeyUnknownPhoneAndFailedAuth() throws Exception {
        System.setProperty("shanyan.mobile", "13900000009");
        LoginChooseActivity c = open(LoginChooseActivity.class, null);
        tap(next(c), "本机号码一键登录");
        Intent reg = started(c);
        assertEquals(".module.person.RegisterActivity", reg.getComponent().getShortClassName());
        assertEquals("13900000009", reg.getStringExtra("mobile"));
        // With this number the flow gets no token, so no phone lookup follows and the auth page
        // stays open.
        System.setProperty("shanyan.mobile", "123"); // no token: no phone lookup, the auth page stays for another try
        c = open(LoginChooseActivity.class, null);
        Activity auth = next(c);
        tap(auth, "本机号码一键登录");
        // The button is enabled again after the failed attempt, with the loading dialog closed.
        await(() -> find(top(auth), "本机号码一键登录").isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(auth.isFinishing());
        // With no active network the chooser cannot bring up the auth page, so it starts
        // LoginActivity and finishes.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        c = open(LoginChooseActivity.class, null);
        assertEquals(".module.person.LoginActivity", startedName(c));
        assertTrue(c.isFinishing());
    }
}
