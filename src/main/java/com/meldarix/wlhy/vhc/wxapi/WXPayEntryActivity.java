/*
 * Receives the payment SDK's callback intent and lets the SDK parse it and call back onResp. A
 * payment response becomes a plain broadcast, so a listening screen must look up the outcome
 * itself. The activity shows nothing and closes after any response, or at once when the SDK cannot
 * handle the intent.
 */
package com.meldarix.wlhy.vhc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldarix.wlhy.vhc.constant.Constant;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页(微信按 <包名>.wxapi.WXPayEntryActivity 调起)：通知 PayChooseActivity 查询支付状态
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.wxpay_appid);
        // handleIntent returns false for intents the SDK does not recognise, and those just close
        // the page.
        if (!api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when this instance is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The broadcast carries no error code, so success, cancellation and failure all send
            // the same signal.
            sendBroadcast(new Intent("com.meldarix.wlhy.vhc.get_wxpay_result"));
        }
        // Every response closes the activity, payment or not.
        finish();
    }
}
