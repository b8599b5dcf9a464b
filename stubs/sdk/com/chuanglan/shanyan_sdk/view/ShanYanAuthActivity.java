// Stand-in for the one-key login SDK (com.chuanglan.shanyan_sdk), a sign-in service that no
// registry serves.
// The authorisation page: the mobile to log in as (prefilled from the system property
// shanyan.mobile) and a login button that asks the phone service for a token.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class ShanYanAuthActivity extends Activity {
    private EditText mobile;
    private Button login;
    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView title = new TextView(this);
        title.setText(manager.getUiConfig().getNavText());
        mobile = new EditText(this);
        mobile.setHint("手机号");
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        // The mobile is typed in or taken from the shanyan.mobile property, unlike the SDK's page,
        // which shows the SIM's own masked number.
        mobile.setText(System.getProperty("shanyan.mobile", ""));
        login = new Button(this);
        login.setText(manager.getUiConfig().getLogBtnText());
        login.setOnClickListener(v -> requestToken(mobile.getText().toString().trim()));
        loading = new ProgressBar(this);
        loading.setVisibility(View.GONE);
        root.addView(title);
        root.addView(mobile);
        root.addView(login);
        root.addView(loading);
        setContentView(root);
        manager.onAuthPage(this, true);
    }

    public void setLoading(boolean visible) {
        loading.setVisibility(visible ? View.VISIBLE : View.GONE);
        login.setEnabled(!visible);
    }

    private void requestToken(String phone) {
        setLoading(true);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int code;
            String result;
            try {
                String token = postAuth(phone);
                code = 1000;
                result = new JSONObject().put("token", token).toString();
            } catch (Exception e) {
                code = 1023;
                result = "{\"message\":\"获取token失败\"}";
            }
            final int c = code;
            final String r = result;
            main.post(() -> {
                // 成功时由应用在登录结束后关闭加载
                if (c != 1000) setLoading(false);
                OneKeyLoginManager.getInstance().onLoginResult(c, r);
            });
        }).start();
    }

    private static String postAuth(String phone) throws Exception {
        Properties props = new Properties();
        try (InputStream in = ShanYanAuthActivity.class.getResourceAsStream("/backend.properties")) {
            props.load(in);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(props.getProperty("phone.url") + "auth").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(new JSONObject().put("mobile", phone).toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        } finally {
            conn.disconnect();
        }
        return new JSONObject(body.toString("UTF-8")).getString("token");
    }

    @Override
    public void onBackPressed() {
        OneKeyLoginManager.getInstance().onLoginResult(1011, "{\"message\":\"用户取消登录\"}");
        finish();
    }

    @Override
    protected void onDestroy() {
        OneKeyLoginManager.getInstance().onAuthPage(this, false);
        super.onDestroy();
    }
}
