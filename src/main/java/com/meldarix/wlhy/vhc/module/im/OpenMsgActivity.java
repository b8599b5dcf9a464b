/*
 * Shows a pushed message. The JSON string in the cn.jpush.android.EXTRA extra is parsed, and when
 * it has a message field the screen shows the optional title and the message; otherwise it shows
 * the raw string.
 */
package com.meldarix.wlhy.vhc.module.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;

import java.util.Map;

/**
 * 推送消息页：显示通知带来的 cn.jpush.android.EXTRA，有 title/message 时显示它们，否则显示原文
 */
public class OpenMsgActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initUI() {
        ((TextView) findViewById(R.id.tv_title_bar_title)).setText("消息");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        String extras = getIntent().getStringExtra("cn.jpush.android.EXTRA");
        String text = extras == null ? "" : extras;
        // A missing or empty string is not parsed, so the text stays empty.
        Map<?, ?> msg = TextUtils.isEmpty(extras) ? null : GsonUtils.fromJson(extras, Map.class);
        if (msg != null && msg.get("message") != null) {
            // For {"title":"A","message":"B"} the text is "A\nB"; without a title it is just "B".
            text = (msg.get("title") == null ? "" : msg.get("title") + "\n") + msg.get("message");
        }
        ((TextView) findViewById(R.id.tv_plain_msg)).setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_bar_cancel) {
            iActManage.finishActivity(this);
        }
    }
}
