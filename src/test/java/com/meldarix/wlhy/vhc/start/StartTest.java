/*
 * Robolectric tests that drive the start screen, the guide pager and the version-update dialog
 * against the test backend, using ScreenTest's steps. Each screen is checked by the activity it
 * starts next, its toasts and its views. State set earlier in a test, such as granted permissions
 * or the server's version record, carries into its later starts.
 */
package com.meldarix.wlhy.vhc.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.StartAppActivity;
import com.meldarix.wlhy.vhc.YinDaoActivity;
import com.meldarix.wlhy.vhc.engine.MyUserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class StartTest extends ScreenTest {

    // 启动：隐私框（协议链接、不同意关闭），同意后启动服务、经 Acp 问权限、查版本；首次进引导页，之后进首页；无网络提示后继续
    @Test
    public void startAgreesAsksPermissionsAndGoesOn() throws Exception {
        StartAppActivity a = open(StartAppActivity.class, null);
        assertEquals("正式版V1.0", text(a, R.id.version));
        TextView msg = (TextView) find(top(a), a.getString(R.string.w_first_msg));
        ClickableSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class);
        // tap cannot reach a span, so a pause stands in for it. links[1] is the message's second
        // link, which the next assertion shows opens the privacy policy.
        pause();
        links[1].onClick(msg);
        Activity p = next(a);
        assertEquals("app_privacy_policy", p.getIntent().getStringExtra("protocol_type"));
        await(() -> find(top(p), "隐私政策") != null);
        tap(a, "同意");
        assertEquals(".services.BaseDataService", shadowOf(a.getApplication()).getNextStartedService().getComponent().getShortClassName());
        // next opens the activity that asks for permissions. Even when they are denied the start
        // goes on, on this first run to the guide.
        permit(next(a), false);
        assertEquals(".YinDaoActivity", startedName(a));
        assertTrue(a.isFinishing());
        a = open(StartAppActivity.class, null);
        tap(a, "同意");
        // Permissions granted here stay granted on the application, so the later starts in this
        // test go straight on without a permission activity.
        permit(next(a), true);
        assertEquals(".HomeActivity", startedName(a));
        // With no active network the start screen still goes to the home page, then shows the
        // timeout toast.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a = open(StartAppActivity.class, null);
        tap(a, "同意");
        assertEquals(".HomeActivity", startedName(a));
        toast(a.getString(R.string.net_timeout_error));
        a = open(StartAppActivity.class, null);
        tap(a, "不同意");
        assertTrue(a.isFinishing());
    }

    // 引导页：三页，只有点最后一页才退出登录并进入登录页
    @Test
    public void guideLastPageLogsOutToLogin() throws Exception {
        loginAs("13800000001", "123456");
        YinDaoActivity g = open(YinDaoActivity.class, null);
        ViewPager pager = g.findViewById(R.id.myviewpager);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            pause();
            View root = g.getWindow().getDecorView();
            long t = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // A down and an up at the decor view's centre, with the same time, act as one tap
                // on the current page.
                root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, root.getWidth() / 2f, root.getHeight() / 2f, 0));
            }
        }
        assertEquals(".module.person.LoginActivity", startedName(g));
        assertNull(nextStarted(g));
        assertNull(MyUserManager.getInstance(g).getUser());
    }

    // 版本更新：可选（否继续、是下载交安装器）、强制（只有更新）、地址为空（更新失败并继续）、下载失败（提示并继续）
    @Test
    @SuppressWarnings("unchecked")
    public void updateBranches() throws Exception {
        // Granted up front, so agreeing goes on to the version check without a permission
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server's first version record is changed in place, so each later put carries into
        // the following update() calls; 1.1 is above the V1.0 the start screen shows.
        Map<String, Object> v = (Map<String, Object>) ((List<Object>) server.db.get("versions")).get(0);
        v.put("version", "1.1");
        StartAppActivity a = update();
        tap(a, "否");
        assertEquals(".YinDaoActivity", startedName(a));
        a = update();
        tap(a, "是");
        Intent install = started(a);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())).contains("version 1.1"));
        v.put("mustupdate", true);
        v.put("downLoadUrl", "");
        a = update();
        assertNull(find(top(a), "否"));
        tap(a, "更新");
        toast("更新失败");
        assertEquals(".HomeActivity", startedName(a));
        // The server has no file at this path, so the download page shows first and the toast then
        // begins with Not Found.
        v.put("downLoadUrl", "apk/none.apk");
        a = update();
        tap(a, "更新");
        assertNotNull(find(top(a), "正在下载..."));
        assertEquals(".HomeActivity", startedName(a));
        toast("Not Found" + a.getString(R.string.net_timeout_error));
    }

    /**
     * Opens a fresh start screen, agrees and waits for the update dialog; no permission step is
     * answered, so permissions must already be granted.
     */
    private StartAppActivity update() {
        StartAppActivity a = open(StartAppActivity.class, null);
        tap(a, "同意");
        await(() -> find(top(a), "发现新版本") != null);
        return a;
    }
}
