// Stand-in for the vehicle-platform auth SDK (com.sinoiov.majorcstm.sdk.auth), which no registry
// serves.
// Real-name page, or vehicle page (extra vehicle, with app_user_id; asks for the plate): confirm
// reports status 1001, cancel or back reports 1002 with an errorMsg.
package com.sinoiov.majorcstm.sdk.auth.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sinoiov.majorcstm.sdk.auth.utils.UserMajorSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class UserMajorAuthActivity extends Activity {
    public static final String EXTRA_VEHICLE = "vehicle";
    public static final String EXTRA_APP_USER_ID = "app_user_id";
    private static final int TTL_SECONDS = 7 * 24 * 3600;
    private boolean vehicle;
    private String appUserId;
    private EditText plate;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vehicle = getIntent().getBooleanExtra(EXTRA_VEHICLE, false);
        appUserId = getIntent().getStringExtra(EXTRA_APP_USER_ID);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView title = new TextView(this);
        title.setText(vehicle ? "车辆位置授权" : "实名认证");
        root.addView(title);
        if (vehicle) {
            plate = new EditText(this);
            plate.setHint("车牌号");
            root.addView(plate);
        }
        Button ok = new Button(this);
        ok.setText(vehicle ? "同意授权" : "确认认证");
        ok.setOnClickListener(v -> confirm());
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> cancel());
        root.addView(ok);
        root.addView(cancel);
        setContentView(root);
    }

    private void confirm() {
        JSONObject r = new JSONObject();
        try {
            if (vehicle) {
                String vno = plate.getText().toString().trim();
                if (vno.length() == 0) {
                    plate.setError("请输入车牌号");
                    return;
                }
                r.put("status", "1001").put("appUserId", appUserId).put("vno", vno)
                        .put("accessToken", UUID.randomUUID().toString()).put("ttl", TTL_SECONDS);
            } else {
                r.put("status", "1001").put("appUserId", UUID.randomUUID().toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(r.toString());
    }

    private void cancel() {
        answer("{\"status\":\"1002\",\"errorMsg\":\"用户取消" + (vehicle ? "授权" : "认证") + "\"}");
    }

    private void answer(String result) {
        if (!answered) {
            answered = true;
            UserMajorSDK.getInstance().deliver(vehicle, result);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
