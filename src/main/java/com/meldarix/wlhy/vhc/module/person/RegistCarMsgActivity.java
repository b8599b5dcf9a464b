/*
 * Shows the mobile number from the starting intent for the vehicle binding step, and finishes
 * through the activity manager when the title bar's cancel icon is tapped.
 */
package com.meldarix.wlhy.vhc.module.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;

/**
 * 绑定车辆：显示带来的手机号
 */
public class RegistCarMsgActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("绑定车辆");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_plain_msg)).setText("手机号：" + getIntent().getStringExtra("mobile"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_bar_cancel) {
            iActManage.finishActivity(this);
        }
    }
}
