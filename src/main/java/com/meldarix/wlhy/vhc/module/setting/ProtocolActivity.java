/*
 * Shows a protocol text fetched from the server. initData sends whichever of protocol_type and
 * orderid the intent carries, and a successful reply replaces the title and body with the returned
 * title and content. When SHOW_AUTH is true an agree button appears; tapping it returns RESULT_OK,
 * while the cancel icon finishes with no result set.
 */
package com.meldarix.wlhy.vhc.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.entity.BaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议页：按 protocol_type / orderid 显示协议；SHOW_AUTH 为 true 时显示"同意"，同意后返回 RESULT_OK
 */
public class ProtocolActivity extends BaseActivity {

    /**
     * Kept as a field because the reply may replace the default title.
     */
    private TextView tv_title_bar_title;
    private TextView tv_plain_msg;
    private Button btn_plain;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("协议");
        tv_plain_msg = findViewById(R.id.tv_plain_msg);
        btn_plain = findViewById(R.id.btn_plain);
        btn_plain.setText("同意");
        btn_plain.setOnClickListener(this);
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Map<String, Object> map = new HashMap<>();
        Bundle bundle = getIntent().getExtras();
        // 有的入口不带协议类型或订单号，只发送带来的参数
        if (bundle != null) {
            if (bundle.getString("protocol_type") != null) map.put("protocol_type", bundle.getString("protocol_type"));
            if (bundle.getString("orderid") != null) map.put("orderid", bundle.getString("orderid"));
            // With no extras at all this line is skipped, and the button keeps the visibility set
            // in the layout.
            btn_plain.setVisibility(bundle.getBoolean("SHOW_AUTH") ? View.VISIBLE : View.GONE);
        }
        HttpServices.execute(this, new CommCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {
                popDialog.show(ProtocolActivity.this);
            }

            @Override
            public void onCompleted() {
                popDialog.hide();
            }

            @Override
            public void onNext(Map<String, Object> objectMap) {
                BaseResponse response = new BaseResponse(objectMap);
                // A failed reply and a successful reply without an object both end in the toast
                // with the reply's message.
                Map<?, ?> protocol = response.success ? response.getObj(Map.class) : null;
                if (protocol == null) {
                    showToastShort(response.msg);
                    return;
                }
                // Each field is applied only if present, so a reply with content but no title
                // keeps the title set in initUI.
                if (protocol.get("title") != null) tv_title_bar_title.setText(protocol.get("title").toString());
                if (protocol.get("content") != null) tv_plain_msg.setText(protocol.get("content").toString());
            }
        }, HttpClient.getService(ApiService.class).getProtocol(map));
    }

    @Override
    public void onClick(View v) {
        // Taps for which ClickUtils.isFastClick returns true are ignored, for both buttons.
        if (ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.btn_plain:
                // The result is set before finishing so that it reaches the caller; the cancel
                // path leaves the default RESULT_CANCELED.
                setResult(RESULT_OK);
                iActManage.finishActivity(this);
                break;
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
        }
    }
}
