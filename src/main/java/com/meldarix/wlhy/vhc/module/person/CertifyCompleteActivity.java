/*
 * Tells the user that their certification documents were submitted and are waiting for review, and
 * finishes through the activity manager when the title bar's cancel icon is tapped.
 */
package com.meldarix.wlhy.vhc.module.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;

/**
 * 认证资料提交完成
 */
public class CertifyCompleteActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("认证完成");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_plain_msg)).setText("资料已提交，请等待审核");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_bar_cancel) {
            iActManage.finishActivity(this);
        }
    }
}
