/*
 * Shows an order in transit. initData requests the order detail for the orderid extra, and a
 * successful reply fills in the waybill number and route and stores the order. The weigh-slip
 * button is shown only when oms_flag is 1. Tapping it passes the stored order, its bulk type and a
 * read-only flag to BulkTranElectronBackAct.
 */
package com.meldarix.wlhy.vhc.module.order;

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
import com.meldarix.wlhy.vhc.constant.Constant;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.RunOrderDetail;

import java.util.HashMap;
import java.util.Map;

/**
 * 运输中的订单：运单号和线路；大宗订单(oms_flag 1)可进入磅单页
 */
public class OrderTranActivity extends BaseActivity {

    private TextView tv_plain_msg;
    private Button btn_plain;
    /**
     * Set only by a successful detail reply; the weigh-slip handler reads it.
     */
    private RunOrderDetail order;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("运输订单");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        tv_plain_msg = findViewById(R.id.tv_plain_msg);
        btn_plain = findViewById(R.id.btn_plain);
        btn_plain.setText("磅单");
        btn_plain.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderid", getIntent().getStringExtra("orderid"));
        // The loading dialog opens on start and closes on completion; a failed reply shows its
        // message and leaves the text and button unchanged.
        HttpServices.execute(this, new CommCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {
                popDialog.show(OrderTranActivity.this);
            }

            @Override
            public void onCompleted() {
                popDialog.hide();
            }

            @Override
            public void onNext(Map<String, Object> objectMap) {
                BaseResponse response = new BaseResponse(objectMap);
                if (!response.success) {
                    showToastShort(response.msg);
                    return;
                }
                order = response.getObj(RunOrderDetail.class);
                tv_plain_msg.setText("运单号：" + order.getNo() + "\n线路：" + order.getFromcity() + " → " + order.getTocity());
                // GONE rather than INVISIBLE, so a non-bulk order leaves no blank space where the
                // button would be.
                btn_plain.setVisibility(order.getOms_flag() == 1 ? View.VISIBLE : View.GONE);
            }
        }, HttpClient.getService(ApiService.class).getRunOrderDetail(map));
    }

    @Override
    public void onClick(View v) {
        // Taps for which ClickUtils.isFastClick returns true are ignored, for both the cancel icon
        // and the weigh-slip button.
        if (ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.btn_plain:
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", order);
                bundle.putInt("bulkType", order.getBulkType());
                // 已送达或已取消的订单只能查看磅单
                bundle.putBoolean("unenable", order.getStatus() >= Constant.OrderState.ORDER_ARRI_COMPLATE || order.getStatus() < 0);
                startActivity(BulkTranElectronBackAct.class, bundle);
                break;
        }
    }
}
