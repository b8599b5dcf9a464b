/*
 * Tries one-key phone login through OneKeyLoginManager and falls back to LoginActivity when the
 * authorization page fails to open. Once the user confirms, the SDK token is signed and exchanged
 * for an AES-encrypted number, which is decrypted and used to look up the account. The lookup
 * returns a password value that is then sent to login with usemd5Pwd=1. The mobile and password
 * fields carry state between these asynchronous steps, so each step has to finish before the next
 * one reads them. On success the token and user info are stored and HomeActivity starts; if either
 * the lookup or the login fails, RegisterActivity opens with the mobile filled in.
 */
package com.meldarix.wlhy.vhc.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.meldarix.wlhy.vhc.HomeActivity;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.http.ClientAPI;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.common.util.MD5Util;
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.UserInfo;
import com.meldarix.wlhy.vhc.utils.AESUtils;
import com.meldarix.wlhy.vhc.utils.AbScreenUtils;
import com.meldarix.wlhy.vhc.utils.ConfigUtils;
import com.meldarix.wlhy.vhc.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LoginChooseActivity extends BaseActivity {

    private String mobile;
    private String password;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_app);
        // The theme is applied before openLoginActivity so that the authorization page opens with
        // this configuration.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(getApplicationContext()));
        openLoginActivity();
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 拉起授权页
     */
    private void openLoginActivity() {
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Both listeners here treat 1000 as success.
                if (1000 == code) {
                    isOpenAuth = true;
                    Log.e("VVV", "拉起授权页成功： _code==" + code + "   _result==" + result);
                } else {
                    Log.e("VVV", "拉起授权页失败： _code==" + code + "   _result==" + result);
                    AbScreenUtils.showToast(getApplicationContext(), result);
                    // On any other status the SDK result text is shown, the password and SMS
                    // screen opens, and this screen finishes.
                    startActivity(LoginActivity.class);
                    iActManage.finishActivity(LoginChooseActivity.this);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // 1011 means the user backed out of the authorization page, so this screen closes
                // without logging in.
                if (1011 == code) {
                    isOpenAuth = false;
                    Log.e("VVV", "用户点击授权页返回： _code==" + code + "   _result==" + result);
                    iActManage.finishActivity(LoginChooseActivity.this);
                } else {
                    if (1000 == code) {
                        Log.e("VVV", "用户点击登录获取token成功： _code==" + code);
                        getPhone(result);
                    } else {
                        // Other failure codes are only logged; the screen stays open and no
                        // request is sent.
                        Log.e("VVV", "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                    }
                }
            }
        });
    }

    private void getPhone(String result) {
        // If result cannot be parsed, the token keeps its initial value and is still sent.
        String token = "";
        try {
            JSONObject jsonObj = new JSONObject(result);
            token = jsonObj.optString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appId", "YOUR_SHANYAN_APP_ID");
        map.put("token", token);
        // The sign is computed over appId and token before it is added, so it is not part of its
        // own input.
        String sign = SignUtils.getSign(map, "YOUR_SHANYAN_APP_KEY");
        map.put("sign", sign);
        HttpServices.execute(this,
                new CommCallBack<Map<String, Object>>() {

                    @Override
                    public void onStart() {
                        popDialog.show(LoginChooseActivity.this);
                    }

                    @Override
                    public void onCompleted() {
                        popDialog.hide();
                    }

                    @Override
                    public void onNext(Map<String, Object> data) {
                        String code = data.get("code").toString();
                        // Any code other than "200000" shows the response's message and the flow
                        // stops.
                        if ("200000".equals(code)) {
                            Map<String, Object> da = (Map<String, Object>) data.get("data");
                            String mobileName = da.get("mobileName").toString();
                            // The MD5 string of the app key supplies both AES parameters, its
                            // first and last 16 characters; for a 32-character digest these are
                            // its two non-overlapping halves.
                            String key = MD5Util.getMD5Str("YOUR_SHANYAN_APP_KEY");
                            String vi1 = key.substring(0, 16);
                            String vi2 = key.substring(key.length() - 16, key.length());
                            try {
                                // A decryption failure is only printed, so the account lookup
                                // never starts.
                                mobile = AESUtils.decrypt(mobileName, vi1, vi2);
                                fetchloginUserByMobile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToastLong(data.get("message").toString());
                        }
                    }

                },
                HttpClient.getService2(ApiService.class).getShanyanPhone(map));
    }

    //按手机号查询登录用户
    private void fetchloginUserByMobile() {
        Map<String, Object> parms = new HashMap<>();
        // The number decrypted in getPhone is the only lookup parameter.
        parms.put("mobile", mobile);
        HttpServices.execute(this,
                new RequestCallBack(FETCHLOGINUSERBYMOBILE),
                HttpClient.getService(ApiService.class).fetchloginUserByMobile(parms));
    }

    private void login() {
        Map<String, Object> parms = new HashMap<>();
        parms.put("loginName", mobile);
        // Holds whatever the lookup returned in resp.data and is sent unchanged as an MD5
        // password.
        parms.put("password", password);
        parms.put("productKey", "app-wlhy-vhc");
        parms.put("usemd5Pwd", 1);
        HttpServices.execute(this,
                new CommCallBack<Response<Map<String, Object>>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {
                        // Hides the SDK's loading indicator whether the login succeeded or failed.
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }

                    @Override
                    public void onNext(final Response<Map<String, Object>> data) {
                        // The SHARETOKEN header is read up front but is stored as the current
                        // token only when the body reports success.
                        final String shareToken = data.headers().get("SHARETOKEN");
                        BaseResponse resp = new BaseResponse(data.body());
                        if (resp.success) {//登录成功
                            ClientAPI.setCurrentToken(LoginChooseActivity.this, shareToken);
                            UserInfo userinfo = new UserInfo();
                            // When a "vhc" object is present it becomes the UserInfo and its vhcId
                            // is saved; otherwise only the user id is taken from the "user" map.
                            if (data.body().get("vhc") != null) {
                                userinfo = GsonUtils
                                        .fromJson(data.body().get("vhc").toString(), UserInfo.class);
                                kvUser.setVhcId(userinfo.getVhcId());
                            } else {
                                // Gson parses JSON numbers in an untyped map as Double, hence the
                                // cast and intValue, so 42.0 becomes 42.
                                int user_id = ((Double) ((Map<String, Object>) data.body()
                                        .get("user")).get("id")).intValue();
                                userinfo.setUserId(user_id);
                            }
                            // The password kept in the session is the one in the login response's
                            // user map, not the lookup value.
                            String password =
                                    ((Map<String, Object>) data.body().get("user")).get("password")
                                            .toString();
                            userinfo.setName(mobile);
                            userinfo.setPassword(password);
                            userinfo.setMobile(mobile);
                            kvUser.saveMobile(mobile);
                            MyUserManager.getInstance(LoginChooseActivity.this)
                                    .setLoginUserInfo(userinfo);
                            // Broadcast after the user info is stored, so receivers find the new
                            // login already set.
                            sendBroadcast(new Intent("com.meldarix.wlhy.vhc.receiver.registSuccess"));
                            Bundle bd = new Bundle();
                            bd.putBoolean("autologin", false);
                            startActivity(HomeActivity.class, bd);
                            iActManage.finishActivity(LoginChooseActivity.this);
                            shanYanDestory();
                        } else {//登录失败，跳注册
                            needRegister();
                        }
                    }
                },
                HttpClient.getService(ApiService.class).login(parms));
    }

    /**
     * Type tag for RequestCallBack, telling onNext that the response belongs to the mobile lookup.
     */
    private final int FETCHLOGINUSERBYMOBILE = 1;

    class RequestCallBack implements CommCallBack<Map<String, Object>> {

        private int type;//判断什么接口调用进入

        public RequestCallBack(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onNext(Map<String, Object> data) {
            BaseResponse resp = new BaseResponse(data);
            if (resp.success) {
                if (type == FETCHLOGINUSERBYMOBILE) {
                    // The lookup's data string becomes the password for the login() call that
                    // follows.
                    password = resp.data;
                    login();
                }
            } else {
                //不存在跳注册界面
                needRegister();
            }
        }
    }

    /**
     * Opens registration with the mobile prefilled; this screen is not finished here.
     */
    private void needRegister() {
        //进行注册
        Bundle b = new Bundle();
        b.putString("mobile", mobile);
        startActivity(RegisterActivity.class, b);
    }

    private boolean isOpenAuth = false;

}
