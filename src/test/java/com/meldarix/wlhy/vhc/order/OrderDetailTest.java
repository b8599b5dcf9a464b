/*
 * Opens OrderActivity for orders in the fake backend's orders list and checks quoting, grabbing,
 * the deposit and e-sign gates, the price checks and the links. The @Before method logs in before
 * each test, and open() rebuilds the activity and keeps its controller in c, which the quote test
 * uses to restart the screen. Taps go through tap(), which first advances the looper; waitText,
 * waitToast and started read the screen, the latest toast and launched intents. Server effects are
 * checked by reading the order's record through ord().
 */
package com.meldarix.wlhy.vhc.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.meldarix.wlhy.vhc.BackendTestBase;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVUsers;
import com.meldarix.wlhy.vhc.module.order.OrderActivity;
import com.meldarix.wlhy.vhc.pay.EditBankInfoActivity;
import com.meldarix.wlhy.vhc.wxapi.PayChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailTest extends BackendTestBase {
    Context app;

    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // past ClickUtils' window
        v.performClick();
    }

    static void tap(Activity a, String text) {
        // Finds the view by its text on the top window and climbs to the nearest clickable
        // ancestor, since the text view itself is often not the click target.
        View v = find(top(a), text);
        while (!v.isClickable()) v = (View) v.getParent();
        tap(v);
    }

    static void waitText(Activity a, String text) {
        await(() -> texts(top(a)).contains(text));
    }

    static void waitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String started(Activity a, String extra) {
        Intent i = nextStarted(a);
        // getShortClassName gives the name relative to the package, such as
        // .module.order.OrderTranActivity, followed by the chosen extra.
        return i.getComponent().getShortClassName() + ":" + i.getExtras().get(extra);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> ord(String id) {
        // Linear scan of the orders list by id, returning the live record or null when the id is
        // absent.
        for (Object o : (List<?>) server.db.get("orders")) if (id.equals(((Map<?, ?>) o).get("id"))) return (Map<String, Object>) o;
        return null;
    }

    /**
     * Holds the controller of the most recent open(), so lifecycle calls act on the last activity
     * built.
     */
    ActivityController<OrderActivity> c;

    @Before
    public void login() throws Exception {
        app = RuntimeEnvironment.getApplication();
        loginAs("13800000001", "123456");
    }

    OrderActivity open(String id, int from) {
        // orderfrom selects the screen's mode; 1 opens the order for taking, and 3 is used below
        // for an order taken by another vehicle.
        c = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("orderid", id).putExtra("orderfrom", from)).setup();
        return c.get();
    }

    // 单价报价：位置算距离、协议框、报价确认框（账户信息）、报价后状态；重进后撤销报价（排名）
    @Test
    public void quotesUnitPriceThenCancelsWithRanking() throws Exception {
        Location l = new Location("gps");
        l.setLatitude(40.01);
        l.setLongitude(116.46);
        l.setTime(1);
        shadowOf((android.app.Application) app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // A last known GPS fix with the fine location grant lets the screen show the distance
        // line.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", l);
        OrderActivity a = open("1005", 1);
        waitText(a, "YD202612170005");
        assertTrue(texts(top(a)).startsWith("返回\n距您11.1公里\n"));
        assertTrue(texts(top(a)).contains("报价后30分钟内可撤销报价"));
        tap(a, "我已阅读并同意");
        ((EditText) a.findViewById(R.id.edt_price)).setText("450");
        tap(a, "立即报价");
        waitText(a, "您的报价：450.00元\n未开通电子账户 ›\n中国银行(尾号1234) ›");
        tap(a, "确定");
        waitText(a, "我的报价：450元\n已报价，等待货主确认（撤销期限：30分钟）");
        // Quotes are keyed by the string 101 and stored as a double, so 450.0 is compared.
        assertEquals(450.0, ((Map<?, ?>) ord("1005").get("quotes")).get("101"));
        // A full restart reloads the order, and only then does the cancel button appear.
        c.pause().stop().restart().start().resume();
        waitText(a, "撤销报价");
        tap(a, "撤销报价");
        waitText(a, "您的报价当前排名第1，确定要撤销报价吗？");
        tap(a, "确定");
        waitText(a, "已撤消报价");
        assertFalse(((Map<?, ?>) ord("1005").get("quotes")).containsKey("101"));
    }

    // 抢单：费用明细展开、经纪人收款权、货主打码、三方协议，成交后打开运输页、发刷新广播
    @Test
    public void grabsFixedPriceOrderAndOpensItsRunningOrder() throws Exception {
        OrderActivity a = open("1002", 1);
        waitText(a, "YD202612170002");
        String t = texts(top(a));
        assertTrue(t, t.contains("水泥  重货  20方/30吨\n钢卷   10件\n50000元") && t.contains("北*********\n1500.00元\n费用明细\n三方协议\n经纪人权限\n/收款"));
        tap(a, "费用明细");
        assertTrue(texts(top(a)).contains("运费：1550.0元\n基础运费：1400.0元\n装卸费：150.0元\n扣款：-50.0元\n信息费：-50.0元\n三方协议"));
        tap(a, "三方协议");
        assertEquals(".module.setting.ProtocolActivity:trans_contract_vhc", started(a, "protocol_type"));
        tap(a, "立即抢单");
        waitText(a, "运费：1500.00元");
        tap(a, "确定");
        // Grabbing finishes the activity before the running order opens, which is why the launch
        // is read after isFinishing.
        await(a::isFinishing);
        assertEquals(".module.order.OrderTranActivity:1002", started(a, "orderid"));
        assertEquals("101", ord("1002").get("takenBy"));
        // A refreshtips broadcast is sent once the order is taken.
        assertTrue(shadowOf((android.app.Application) app).getBroadcastIntents().stream().anyMatch(i -> "com.meldarix.wlhy.vhc.refreshtips".equals(i.getAction())));
    }

    // 加载失败：1002 显示服务器文字，点错误页重试；错过的订单显示成交车辆与价格
    @Test
    public void failedLoadRetriesAndMissedOrderShowsWinner() throws Exception {
        OrderActivity a = open("1009", 1);
        // Order 1009 does not exist yet, so the load fails with the server's message and the error
        // layout shows.
        waitToast("运单不存在或已失效");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_error).getVisibility());
        Map<String, Object> copy = new LinkedHashMap<>(ord("1005"));
        copy.put("id", "1009");
        copy.remove("orderAddress"); // nor addresses nor goods lines
        // The copy has no addresses and an empty goods list, so the retry also covers an order
        // with neither.
        copy.put("goods", new java.util.ArrayList<>());
        ((List<Object>) server.db.get("orders")).add(copy);
        tap(a.findViewById(R.id.layout_error));
        waitText(a, "YD202612170005");
        ord("1002").put("takenBy", "102");
        // Mode 3 on an order taken by 102 shows the winning vehicle and its price instead of the
        // grab controls.
        OrderActivity m = open("1002", 3);
        waitText(m, "京B67890");
        assertTrue(texts(top(m)).contains("1500.00元"));
    }

    // 报价检查：协议未勾、空价、00 开头（输入即清空）、超范围；报价车辆已满时拒绝并显示上限
    @Test
    public void priceChecksAndQuoteLimit() throws Exception {
        OrderActivity a = open("1001", 1);
        waitText(a, "YD202612170001");
        EditText price = a.findViewById(R.id.edt_price);
        tap(a, "立即报价");
        // Each check stops the submit before the next one, in order: agreement, then an empty
        // price.
        waitToast(a.getString(R.string.select_agreementcredibility));
        tap(a, "我已阅读并同意");
        tap(a, "立即报价");
        waitToast(a.getString(R.string.order_submit_empty_price));
        price.setText("007");
        // Input checks run as the text changes, so the toast is already the latest one without a
        // tap, and a leading 00 clears the field.
        assertEquals(a.getString(R.string.order_mod_wrong_input), ShadowToast.getTextOfLatestToast());
        assertEquals("", price.getText().toString());
        price.setText("1234567");
        assertEquals(a.getString(R.string.order_mod_wrong_input_out), ShadowToast.getTextOfLatestToast());
        tap(a, "立即报价");
        // Submitting after the out-of-range input gives the wrong-price toast.
        waitToast(a.getString(R.string.order_submit_wrong_price));
        price.setText("500");
        tap(a, "立即报价");
        waitText(a, "您的报价：500.00元");
        tap(a, "确定");
        // The server refuses because the order has reached its vehicle limit, so no quote is
        // stored.
        waitToast("该运单接单车辆已达上限（1辆）");
        assertFalse(((Map<?, ?>) ord("1001").get("quotes")).containsKey("101"));
    }

    // 押金门槛：未付时打开支付页，支付页返回成功但未付款时服务器拒绝；付款后接单
    @Test
    public void depositGateOpensPayAndGrabsOncePaid() throws Exception {
        OrderActivity a = open("1003", 1);
        waitText(a, "货主要求车长17.5米，与您的车型不符");
        tap(a, "确定");
        // The deposit is shown as unpaid once the length-mismatch dialog is closed.
        assertTrue(texts(top(a)).contains("当前运单需要押金：200.0元（未支付）"));
        tap(a, "立即抢单");
        waitText(a, "运费：2000.00元");
        tap(a, "确定");
        waitText(a, "押金金额为200.0元，是否继续支付？");
        tap(a, "确定");
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PayChooseActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The pay screen reports success, but the server still sees no payment and refuses with a
        // toast; the same result is sent again after markPaid.
        shadowOf(a).receiveResult(pay.intent, Activity.RESULT_OK, null);
        waitToast("请先支付押金");
        markPaid("YD202612170003");
        shadowOf(a).receiveResult(pay.intent, Activity.RESULT_OK, null);
        await(a::isFinishing);
        assertEquals(".module.order.OrderTranActivity:1003", started(a, "orderid"));
    }

    // 电子签门槛：未签时去签署页（签署后重进即可抢单）
    @Test
    public void esignGateSignsBeforeGrab() throws Exception {
        new KVUsers(app).saveEnableEsign(true);
        OrderActivity a = open("1002", 1);
        waitText(a, "YD202612170002");
        tap(a, "立即抢单");
        waitText(a, "运费：1500.00元");
        tap(a, "确定");
        waitText(a, "此笔运单需要完成协议签署才可以接单，是否继续？");
        tap(a, "确定");
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        String url = nextStarted(a).getDataString();
        assertTrue(url, url.endsWith("/esign/sign?flow=1002-101"));
        // Opening the signing URL against the fake server marks the flow as signed, so a fresh
        // activity can grab the order.
        new java.net.URL(url).openStream().close(); // the signing page signs
        OrderActivity b = open("1002", 1);
        waitText(b, "YD202612170002");
        tap(b, "立即抢单");
        waitText(b, "运费：1500.00元");
        tap(b, "确定");
        await(b::isFinishing);
    }

    // 货主、地址、诚信协议、添加银行卡、油卡各自打开对应页面；不感兴趣后关闭
    @Test
    public void linksOpenTheirScreensAndRefuseCloses() throws Exception {
        OrderActivity a = open("1001", 1);
        waitText(a, "YD202612170001");
        tap(a, "北*********");
        assertEquals(".module.goodowner.GoodOwnerActivity:501", started(a, "shipper_id"));
        tap(a, "北京市朝阳区建国路1号");
        assertEquals("geo:39.91,116.46", nextStarted(a).getDataString());
        tap(a, "阅读诚信协议");
        assertEquals(".module.setting.ProtocolActivity:1001", started(a, "orderid"));
        tap(a, "我已阅读并同意");
        ((EditText) a.findViewById(R.id.edt_price)).setText("500");
        tap(a, "立即报价");
        waitText(a, "未开通电子账户 ›");
        tap(a, "未开通电子账户 ›");
        assertEquals(EditBankInfoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Opening the bank card screen from here saves order 1001 under come_from_order in
        // kv_activitys.
        assertEquals(1001, app.getSharedPreferences("kv_activitys", 0).getInt("come_from_order", 0));
        tap(a, "中国银行(尾号1234) ›");
        assertEquals(".module.oil.MyOilCardListActivity:1", started(a, "oilCardType"));
        tap(a.findViewById(R.id.btn_refuse));
        tap(a, "确定");
        await(a::isFinishing);
        // Refusing records vehicle 101 in the order's refused list and closes the screen.
        assertTrue(((List<?>) ord("1001").get("refused")).contains("101"));
    }
}
