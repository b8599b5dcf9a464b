/*
 * Checks the deposit payment screen from the order shown, through the WeChat round trip, to the
 * result it returns. open logs in, stores a basic config with the data-service open id and access
 * key, and starts the screen with an OrderInfo parsed from JSON with depositTag set. After the pay
 * button fetches WeChat parameters, WXPayEntryActivity is fed a pay result twice before the order
 * is marked paid in the backend, so the success panel has to come from a later status poll. The
 * failure test uses an order number the server reports as missing, and runs once with the config
 * stored and once without it.
 */
package com.meldarix.wlhy.vhc.order;

import static com.meldarix.wlhy.vhc.order.OrderDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.meldarix.wlhy.vhc.BackendTestBase;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.constant.Constant;
import com.meldarix.wlhy.vhc.engine.BaseInfoManager;
import com.meldarix.wlhy.vhc.entity.OrderInfo;
import com.meldarix.wlhy.vhc.wxapi.PayChooseActivity;
import com.meldarix.wlhy.vhc.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PayChooseTest extends BackendTestBase {

    PayChooseActivity open(String no, int amt) throws Exception {
        loginAs("13800000001", "123456");
        BaseInfoManager.saveBasicConfig(RuntimeEnvironment.getApplication(), "{\"dataServiceConfig\":{\"openId\":\"wx-open-001\",\"accessKey\":\"ak-0001\"}}");
        return open(PayChooseActivity.class, new Intent().putExtra("order", GsonUtils.fromJson(
                "{\"no\":\"" + no + "\",\"depositOrd\":{\"depositTag\":true,\"amt\":" + amt + "}}", OrderInfo.class)));
    }

    // 押金支付：单号与金额，支付取微信参数并发起请求；微信每次回报结果都重新轮询（回报两次也不出错），已付显示成功，确定返回 RESULT_OK
    @Test
    public void paysDepositAndReturnsOkOnceWeChatReportsPaid() throws Exception {
        // The app id is cleared first, so the wait below passes only once the pay request has set
        // it again.
        Constant.wxpay_appid = null;
        PayChooseActivity p = open("YD202612170003", 200);
        assertTrue(texts(top(p)).contains("YD202612170003\n200.0元\n微信支付\n确认支付"));
        tap(p.findViewById(R.id.btn_ok));
        await(() -> "YOUR_WECHAT_APP_ID".equals(Constant.wxpay_appid));
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 2; i++) { // left unpaid, then paid: WeChat reports a result each time
            weChatReturnsPayResult(app);
            Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            await(() -> true);
        }
        // Two reported results do not show success while the backend still holds the order unpaid.
        assertEquals(View.GONE, p.findViewById(R.id.ll_wxpay_success).getVisibility());
        markPaid("YD202612170003");
        // markPaid comes from OrderDetailTest. The wait passes once a later poll sees the paid
        // order.
        await(() -> p.findViewById(R.id.ll_wxpay_success).getVisibility() == View.VISIBLE);
        tap(p, "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());
    }

    // 状态查询失败显示服务器文字；取支付参数失败（含未存基础配置）提示重试
    @Test
    public void failedQueriesShowTheirErrors() throws Exception {
        PayChooseActivity p = open("YD202612170001", 200);
        waitToast("订单不存在");
        tap(p.findViewById(R.id.btn_ok));
        waitToast("获取支付信息出错，请重试");
        // Clearing the stored config and reopening with the same intent repeats both failures for
        // the case where no basic config is stored.
        BaseInfoManager.saveBasicConfig(RuntimeEnvironment.getApplication(), null); // none stored yet
        // Resetting the recorded toasts means the waits below match only toasts from the new
        // screen.
        ShadowToast.reset();
        PayChooseActivity q = open(PayChooseActivity.class, p.getIntent());
        waitToast("订单不存在");
        tap(q.findViewById(R.id.btn_ok));
        waitToast("获取支付信息出错，请重试");
    }
}
