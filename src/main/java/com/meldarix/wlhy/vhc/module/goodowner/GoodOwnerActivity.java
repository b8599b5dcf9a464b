/*
 * Shows the shipper ID from the starting intent on the plain layout, and finishes through the
 * activity manager when the title bar's cancel icon is tapped.
 */
package com.meldarix.wlhy.vhc.module.goodowner;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;

/**
 * 货主信息：显示带来的货主ID
 */
public class GoodOwnerActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("货主信息");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_plain_msg)).setText("货主ID：" + getIntent().getIntExtra("shipper_id", 0));
    }

    @Override
    public void onClick(View v) {
        // Only the cancel icon registers this listener, so other ids are ignored.
        if (v.getId() == R.id.iv_title_bar_cancel) {
            iActManage.finishActivity(this);
        }
    }
}
