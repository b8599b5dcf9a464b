/*
 * Shows a plain page titled 添加司机 with the plate, owner mobile and vehicle id passed in the
 * starting intent; the close button finishes it.
 */
package com.meldarix.wlhy.vhc.module.carordriver;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;

/**
 * 添加司机：显示带来的车牌、车主手机和车辆ID
 */
public class AddDriverActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("添加司机");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The intent must carry extras. getString gives null for a missing plate or mobile and
        // getInt gives 0 for a missing vhcid, and these go into the text as they are.
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_plain_msg)).setText("车牌号：" + bundle.getString("plate")
                + "\n车主手机：" + bundle.getString("mobile") + "\n车辆ID：" + bundle.getInt("vhcid"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_bar_cancel) {
            iActManage.finishActivity(this);
        }
    }
}
