/*
 * Base for login screens. Subclasses set the layout, supply the entered user name and react to the
 * password length, while this class binds the shared views and runs the login request. A
 * successful reply saves the token from the SHARETOKEN header and builds the user record from
 * either the vhc or the user part of the body. It then stores the record through MyUserManager,
 * opens HomeActivity and finishes itself.
 */
package com.meldarix.wlhy.vhc.module.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.meldarix.wlhy.vhc.HomeActivity;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.http.ClientAPI;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.UserInfo;

import java.util.Map;

import retrofit2.Response;

/**
 * 登录页基类：绑定密码框、登录/关闭按钮，发送登录请求，成功后保存令牌与用户并进入首页
 */
public abstract class BaseLoginActivity extends BaseActivity {

    protected EditText pwedt_password;
    protected View bn_back;

    /**
     * Stored as the mobile number of the logged-in user.
     */
    public abstract String getLoginUserName();

    /**
     * Called after every edit of the password field, with the field's new length.
     */
    public abstract void onTextChanged(int length);

    @Override
    public void initUI() {
        // The subclass layout must contain pwedt_password, bn_back, fbtn_login and
        // iv_title_bar_cancel, because each is used directly.
        pwedt_password = findViewById(R.id.pwedt_password);
        bn_back = findViewById(R.id.bn_back);
        bn_back.setOnClickListener(this);
        findViewById(R.id.fbtn_login).setOnClickListener(this);
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        pwedt_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                BaseLoginActivity.this.onTextChanged(s.length());
            }
        });
    }

    @Override
    public void initData() {
    }

    public void login(Map<String, Object> params) {
        HttpServices.execute(this, new CommCallBack<Response<Map<String, Object>>>() {
            @Override
            public void onStart() {
                popDialog.show(BaseLoginActivity.this);
            }

            @Override
            public void onCompleted() {
                popDialog.hide();
            }

            @Override
            public void onNext(Response<Map<String, Object>> data) {
                Map<String, Object> body = data.body();
                BaseResponse resp = new BaseResponse(body);
                if (!resp.success) {
                    showToastShort(resp.msg);
                    return;
                }
                // The token comes from the response header, not from the body.
                ClientAPI.setCurrentToken(BaseLoginActivity.this, data.headers().get("SHARETOKEN"));
                UserInfo userinfo = new UserInfo();
                if (body.get("vhc") != null) {
                    // The vhc part is turned back into JSON and parsed as UserInfo to get a typed
                    // object; its vehicle id is also kept in kvUser.
                    userinfo = GsonUtils.fromJson(GsonUtils.toJson(body.get("vhc")), UserInfo.class);
                    kvUser.setVhcId(userinfo.getVhcId());
                } else {
                    // Without vhc, the record gets only the id from body.user; it goes through
                    // Number because a parsed JSON number may be a double, so 42.0 becomes 42.
                    userinfo.setUserId(((Number) ((Map<?, ?>) body.get("user")).get("id")).intValue());
                }
                userinfo.setMobile(getLoginUserName());
                MyUserManager.getInstance(BaseLoginActivity.this).setLoginUserInfo(userinfo);
                Bundle bd = new Bundle();
                bd.putBoolean("autologin", false);
                startActivity(HomeActivity.class, bd);
                iActManage.finishActivity(BaseLoginActivity.this);
                shanYanDestory();
            }
        }, HttpClient.getService(ApiService.class).login(params));
    }
}
