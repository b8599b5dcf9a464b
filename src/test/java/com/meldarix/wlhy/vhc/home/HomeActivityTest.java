/*
 * Starts HomeActivity in Robolectric against the fake backend and checks what it does at startup
 * and from its tabs. Every test grants fine location through home() before building the activity,
 * and most log in first through login(), which can flag the first login; the config saved in
 * BaseInfoManager, together with the backend records, decides which dialogs appear. Timing goes
 * through the main looper: later() advances it, the text-based tap() idles 300 ms after each
 * click, and started() collects launched activities. A few steps use Thread.sleep where a real
 * time gap is needed.
 */
package com.meldarix.wlhy.vhc.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.meldarix.wlhy.vhc.*;
import com.meldarix.wlhy.vhc.common.http.ClientAPI;
import com.meldarix.wlhy.vhc.db.sharedpreferences.*;
import com.meldarix.wlhy.vhc.engine.*;
import com.meldarix.wlhy.vhc.module.im.Notifications;
import com.meldarix.wlhy.vhc.module.order.OrderActivity;
import com.sinoiov.majorcstm.sdk.auth.view.UserMajorAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

public class HomeActivityTest extends BackendTestBase {
    /**
     * One Application instance is shared by every helper here, so permissions, broadcasts and
     * started activities are all observed in one place.
     */
    final Application app = RuntimeEnvironment.getApplication();

    ActivityController<HomeActivity> home() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // setup() drives the activity through create, start and resume, so the startup dialogs and
        // launches can be checked as soon as this returns.
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    void login(String mobile, boolean first) throws Exception {
        loginAs(mobile, "123456");
        // The first-login flag is set on the stored user after login, which decides whether the
        // vehicle confirmation dialog appears.
        MyUserManager.getInstance(app).getUser().setFirstLogin(first);
    }

    static View dialog(String text) {
        // Searches only dialogs that are still showing, so a dismissed dialog with the same text
        // is not matched; returns null when none matches.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return d.getWindow().getDecorView();
        return null;
    }

    static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Idling 300 ms after the click lets posted work and any click-spacing window pass before
        // the next step.
        later(300);
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Started activities' sorted names; waits for n. */
    String started(int n) {
        Set<String> l = new TreeSet<>();
        await(() -> {
            // Drains every started intent and keeps only the simple class name; for example
            // com.x.y.MyCarActivity becomes MyCarActivity.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) l.add(i.getComponent().getClassName().replaceAll(".*\\.", ""));
            // The names go into a TreeSet, so the returned string is sorted and duplicates
            // collapse; n therefore counts distinct screens, not launches.
            return l.size() >= n;
        });
        return String.join(" ", l);
    }

    static TabHost tabs(Activity a) {
        return a.findViewById(android.R.id.tabhost);
    }

    static View tab(Activity a, int i, int id) {
        // Finds a view inside tab i's indicator, so the badge and icon checks read the tab widget
        // itself.
        return tabs(a).getTabWidget().getChildTabViewAt(i).findViewById(id);
    }

    // first login: confirm vehicle -> my vehicles + status screen; later login: status only
    @Test
    public void firstAndLaterLogin() throws Exception {
        login("13800000001", true);
        ((Map<String, Object>) ((List<?>) server.db.get("users")).get(0)).put("driverStatus", 2);
        home();
        tap(dialog("请确认车辆"), "确定");
        assertEquals("CertifyIdActivity MyCarActivity", started(2));
        // The second home() runs after the first login has been handled, so only the status screen
        // is started this time.
        home();
        assertEquals("CertifyIdActivity", started(1));
    }

    // logged out: login prompt; net/GPS dialogs once per flag; ACK; notices cleared; back twice exits
    @Test
    public void loggedOutStart() throws Exception {
        KVUsers kv = new KVUsers(app);
        // A posted notification and a saved notice marker are set up so the test can check that
        // startup clears both.
        Notifications.notify(2, app, OrderActivity.class, "t", "m");
        kv.saveNoticeS(2);
        KVActivitys flags = new KVActivitys(app);
        // The flag pair decides whether the network and GPS dialogs may show; after a dialog is
        // shown its flag is reset, so it shows once per set flag.
        flags.saveTOHOME(1, 0);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowLocationManager lm = shadowOf(app.getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<HomeActivity> c = home();
        // At startup the notification manager is empty and the notice marker is blank.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals("", kv.getNoticeS());
        PendingIntent ack = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        // An alarm is scheduled whose PendingIntent carries the ACK action.
        assertEquals("com.meldarix.wlhy.vhc.receiver.ACK", shadowOf(ack).getSavedIntent().getAction());
        ShadowDialog.getLatestDialog().dismiss();
        // The restart replays onResume with the network flag already spent, so the network dialog
        // must not reappear.
        c.pause().stop().restart().start().resume();
        assertNull(dialog("设置网络"));
        flags.saveTOHOME(0, 1);
        c.pause().stop().restart().start().resume();
        assertNotNull(dialog("设置GPS"));
        // Both flags read as 0 after the GPS dialog has been shown.
        assertArrayEquals(new int[]{0, 0}, flags.getTOHOME());
        tap(dialog("未登录"), "确定");
        assertEquals("LoginChooseActivity", started(1));
        int back = KeyEvent.KEYCODE_BACK;
        KeyEvent k = new KeyEvent(0, back);
        HomeActivity a = c.get();
        a.onKeyDown(back, k);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A real two-second sleep puts the second press outside the exit window, so it counts as a
        // first press again; only the third press, quickly after, finishes the activity.
        Thread.sleep(2000);
        a.onKeyDown(back, k);
        assertFalse(a.isFinishing());
        a.onKeyDown(back, k);
        assertTrue(a.isFinishing());
    }

    // e-sign on and not verified -> certify prompt; no vehicle -> its dialog
    @Test
    public void esignUnverifiedAndNoVehicle() throws Exception {
        // With e-sign enabled, user 13800000003 gets both the no-vehicle dialog and the certify
        // prompt.
        BaseInfoManager.saveBasicConfig(app, "{\"eSignConfig\":{\"enableEsign\":true}}");
        login("13800000003", true);
        home();
        assertNotNull(dialog("没有运行车辆"));
        tap(dialog("前往认证"), "前往认证");
        assertEquals("CertifyIdActivity", started(1));
    }

    // platform real-name auth, then vehicle auth: prompt -> SDK page -> callback -> save
    @Test
    public void zjRealNameThenVehicleAuth() throws Exception {
        BaseInfoManager.saveBasicConfig(app, "{\"companyConfig\":{\"zjRealNameTag\":true}}");
        login("13800000001", false);
        // The backend's zj map is keyed by plate and records each authorisation, which the awaits
        // below poll.
        Map<?, ?> zj = (Map<?, ?>) server.db.get("zj");
        ActivityController<HomeActivity> c = home();
        await(() -> dialog("前往认证") != null);
        tap(dialog("前往认证"), "前往认证");
        tap(open(UserMajorAuthActivity.class, nextStarted(c.get())).getWindow().getDecorView(), "确认认证");
        await(() -> zj.containsKey("京A12345"));
        // The first activity is destroyed so the second home() shows the vehicle authorisation
        // step without the old instance's dialogs.
        c.destroy();
        HomeActivity b = home().get();
        await(() -> dialog("前往授权") != null);
        tap(dialog("前往授权"), "前往授权");
        ViewGroup page = (ViewGroup) ((ViewGroup) open(UserMajorAuthActivity.class, nextStarted(b)).findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) page.getChildAt(1)).setText("京A12345");
        tap(page, "同意授权");
        await(() -> Boolean.TRUE.equals(((Map<?, ?>) zj.get("京A12345")).get("valid")));
        // The backend records expTime as 604800, compared as a double with zero tolerance.
        assertEquals(604800.0, ((Number) ((Map<?, ?>) zj.get("京A12345")).get("expTime")).doubleValue(), 0);
    }

    // share code -> dialog -> the order shows; clipboard emptied; bad code ignored
    @Test
    public void shareCode() throws Exception {
        login("13800000001", false);
        ClipboardManager cb = app.getSystemService(ClipboardManager.class);
        cb.setPrimaryClip(ClipData.newPlainText(null, "货源$MTAwMQ$"));
        ActivityController<HomeActivity> c = home();
        // Only 100 ms pass here; the first clip's code is not accepted, so no detail dialog
        // appears.
        later(100);
        assertNull(dialog("查看详情"));
        cb.setPrimaryClip(ClipData.newPlainText(null, "复制打开$MTAwMSwy$抢单")); // "1001,2"
        // A pause and resume makes the activity read the clipboard again, now holding a valid
        // code.
        c.pause().resume();
        await(() -> dialog("查看详情") != null);
        // Once the code is taken, the clipboard is overwritten with empty text so the same code is
        // not offered twice.
        assertEquals("", cb.getPrimaryClip().getItemAt(0).getText().toString());
        tap(dialog("查看详情"), "查看详情");
        Activity o = open(OrderActivity.class, nextStarted(c.get()));
        await(() -> texts(o.getWindow().getDecorView()).contains("钢卷"));
    }

    // themed icon needs both paths; refreshes within 500 ms merge; badge hidden at 0; order tip
    @Test
    public void tabIconsAndBadges() throws Exception {
        String f = "{\"filePath\":\"" + ClientAPI.FILE_PATH + "logo\"}";
        BaseInfoManager.saveSpecialConfig(app, "{\"theme\":{\"homeNormalIcon\":" + f + ",\"homeSelectedIcon\":" + f + ",\"orderNormalIcon\":" + f + "}}");
        login("13800000001", false);
        HomeActivity a = home().get();
        // Order tab 1 has only a normal icon in the theme, and without both paths it keeps the
        // built-in drawable.
        assertEquals(R.drawable.main_tab_order, shadowOf(((ImageView) tab(a, 1, R.id.w_tab_icon)).getDrawable()).getCreatedFromResId());
        later(300);
        app.sendBroadcast(new Intent("com.meldarix.wlhy.vhc.refreshtips"));
        later(300);
        tabs(a).setCurrentTab(2);
        // A real sleep alongside the looper idle covers timing that the looper alone does not
        // control.
        Thread.sleep(300);
        later(100);
        View badge = tab(a, 0, R.id.w_tab_msgnum), tip = a.findViewById(R.id.tv_order_tip);
        // Right after the burst of refreshes the badge is still hidden, and only after another 400
        // ms of looper time does it show.
        assertEquals(View.GONE, badge.getVisibility());
        later(400);
        await(() -> badge.getVisibility() == View.VISIBLE && tip.getVisibility() == View.VISIBLE);
        await(() -> ((ImageView) tab(a, 0, R.id.w_tab_icon)).getDrawable() instanceof BitmapDrawable);
        // Emptying orders, bulks and runs makes every count zero, so both the badge and the order
        // tip must hide.
        for (String t : new String[]{"orders", "bulks", "runs"}) ((List<?>) server.db.get(t)).clear();
        app.sendBroadcast(new Intent("com.meldarix.wlhy.vhc.refreshtips"));
        later(500);
        await(() -> badge.getVisibility() == View.GONE && tip.getVisibility() == View.GONE);
    }

    // goods, orders (a recycled row drops the freight-change note; reloaded on push) and me tabs open their screens
    @Test
    @SuppressWarnings("unchecked")
    public void tabsOpenTheirScreens() throws Exception {
        ((Map<String, Object>) ((List<?>) server.db.get("runs")).get(0)).put("chg_id", 1);
        login("13800000001", false);
        HomeActivity a = home().get();
        ListView goods = a.findViewById(R.id.lv_list);
        await(() -> goods.getAdapter() != null);
        Adapter ad = goods.getAdapter();
        later(300);
        // The first goods row opens a detail screen with orderid 1001 and a status extra; the last
        // row is the bulk order and carries order_no.
        ad.getView(0, null, goods).performClick();
        Intent i = nextStarted(a);
        assertTrue(i.getStringExtra("orderid").equals("1001") && i.hasExtra("status"));
        later(300);
        ad.getView(ad.getCount() - 1, null, goods).performClick();
        assertEquals("DZ202612170001", nextStarted(a).getStringExtra("order_no"));
        tabs(a).setCurrentTab(1);
        later(300);
        ListView orders = a.findViewById(R.id.lv_list);
        await(() -> orders.getCount() == 2);
        View row = orders.getAdapter().getView(1, null, orders); // the run, its freight changed; then recycled
        assertEquals("(运费有变动)", ((TextView) row.findViewById(R.id.tv_owner_change)).getText().toString());
        // Rebinding the same row view for position 0 must clear the note, so a recycled row does
        // not keep it.
        assertEquals("", ((TextView) orders.getAdapter().getView(0, row, orders).findViewById(R.id.tv_owner_change)).getText().toString());
        orders.performItemClick(null, 1, 0);
        assertEquals("OrderTranActivity", started(1));
        ((List<?>) server.db.get("runs")).clear();
        // The transport push reloads the orders tab from the server, and the list drops to the one
        // remaining entry.
        app.sendBroadcast(new Intent("com.meldarix.wlhy.vhc.refresh_tran_push"));
        await(() -> orders.getCount() == 1);
        tabs(a).setCurrentTab(2);
        later(300);
        View me = a.getWindow().getDecorView();
        tap(me, "我的车辆");
        tap(me, "银行卡");
        assertEquals("EditBankInfoActivity MyCarActivity", started(2));
    }
}
