/*
 * Lists the driver's bank cards. initData requests them for the logged-in user's id, and a
 * successful reply fills the list through BankListAdapter, while a failure shows the reply's
 * message.
 */
package com.meldarix.wlhy.vhc.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.entity.BankItemInfo;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.pay.adapter.BankListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的银行卡：司机的银行卡列表，电子账户开通从列表行进入
 */
public class EditBankInfoActivity extends BaseActivity {

    private ListView lv_list;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("我的银行卡");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        // ListView shows tv_empty whenever its adapter is missing or empty, so the empty text is
        // visible before the reply arrives, after a failed reply and for an empty result.
        lv_list.setEmptyView(findViewById(R.id.tv_empty));
    }

    @Override
    public void initData() {
        Map<String, Object> map = new HashMap<>();
        // myuser must already hold a logged-in user, because its id is read before the request is
        // sent.
        map.put("userId", myuser.getUserInfo().getUserId());
        HttpServices.execute(this, new CommCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {
                popDialog.show(EditBankInfoActivity.this);
            }

            @Override
            public void onCompleted() {
                popDialog.hide();
            }

            @Override
            public void onNext(Map<String, Object> objectMap) {
                BaseResponse response = new BaseResponse(objectMap);
                if (response.success) {
                    List<BankItemInfo> cards = response.getObjList(BankItemInfo.class);
                    // A null list is replaced with an empty one, so the adapter gets a list and
                    // the empty view shows.
                    lv_list.setAdapter(new BankListAdapter(cards == null ? new ArrayList<>() : cards, EditBankInfoActivity.this));
                } else {
                    showToastShort(response.msg);
                }
            }
        }, HttpClient.getService(ApiService.class).lstBankCard(map));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_bar_cancel) {
            iActManage.finishActivity(this);
        }
    }
}
