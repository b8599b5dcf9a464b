/*
 * Shows a plain page titled 司机信息, built from a CarDriver serialized under driverobject and int
 * extras for driver id, vehicle id and is_owner. The close button finishes it.
 */
package com.meldarix.wlhy.vhc.module.carordriver;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.entity.CarDriver;

/**
 * 司机证件：显示带来的司机和车辆信息
 */
public class DriverCarCardTabActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("司机信息");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // The intent must carry a CarDriver under driverobject for the cast and getters below.
        // is_owner 1 shows 车主, and any other value, including a missing key read as 0, shows 司机.
        CarDriver driver = (CarDriver) bundle.getSerializable("driverobject");
        ((TextView) findViewById(R.id.tv_plain_msg)).setText("司机：" + driver.getDriverName()
                + "\n手机号：" + driver.getMobile() + "\n司机ID：" + bundle.getInt("driverId")
                + "\n车辆ID：" + bundle.getInt("vhcid") + "\n身份：" + (bundle.getInt("is_owner") == 1 ? "车主" : "司机"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_bar_cancel) {
            iActManage.finishActivity(this);
        }
    }
}
