/*
 * Lets a user sign in with a mobile number plus either a password or an SMS code, and the
 * type_login flag (toggled by tv_switch) picks which second field is shown and sent. initUI binds
 * the views and icons and applies the themed background, initData loads the logo, the
 * service-phone link and the expiry notice, and onStart refills the mobile field from stored
 * preferences. Every click first copies the mobile field into the mobile field, so login() and
 * sendSMSCode() both check that value through checkPhone before building their request maps. A
 * successful SMS request starts a 60-second MyTimerUtil countdown that keeps the resend button
 * disabled, while the actual sign-in goes through the login(Map) overload this class inherits.
 */
package com.meldarix.wlhy.vhc.module.person;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.meldarix.wlhy.vhc.HomeActivity;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.common.http.ClientAPI;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.IActivityManager;
import com.meldarix.wlhy.vhc.common.util.MD5Util;
import com.meldarix.wlhy.vhc.common.util.TimerUtil;
import com.meldarix.wlhy.vhc.common.widget.ClearEditText;
import com.meldarix.wlhy.vhc.constant.Constant;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVUsers;
import com.meldarix.wlhy.vhc.engine.BaseInfoManager;
import com.meldarix.wlhy.vhc.engine.impl.PhoneCheck;
import com.meldarix.wlhy.vhc.engine.impl.SmsCodeCheck;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.SpecialConfig;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {

    private EditText cet_mobile;
    private ClearEditText cet_code;
    private String smscode;
    private String mobile;
    private String password;
    /**
     * Set only from the "is_overdue" intent extra in initData.
     */
    private boolean isOverdue;
    private TextView tv_switch;//切换验证登录
    private int type_login = 1;//登录方式  1密码  2验证码
    private TextView btn_register;//跳转注册页面
    private TextView btn_get_smscode;
    private LinearLayout ll_code;
    private TextView tv_login_phone;
    private ImageView ivLoginLogo;
    /**
     * Read once in initUI and reused in initData; either method skips its themed parts when it is
     * null.
     */
    private SpecialConfig specialConfig;
    /**
     * Created in initData, started by a successful SMS response and cancelled in onDestroy, so
     * onDestroy depends on initData having run first.
     */
    private MyTimerUtil timer;

    /**
     * Tag handed to ConnectServerPhone; only a successful response carrying this tag starts the
     * countdown.
     */
    private final int REG_STATUS = 0;
    /**
     * 错误次数
     */
    private int errorTimes;
    @Override
    public void initUI() {
        super.initUI();
        this.cet_mobile = findViewById(R.id.cet_mobile);
        this.tv_switch = findViewById(R.id.tv_switch);

        Drawable mobile_icon = ContextCompat.getDrawable(this,R.drawable.login_mobile);
        mobile_icon.setBounds(0, 0, 60, 60);//必须设置图片大小，否则不显示
        cet_mobile.setCompoundDrawables(mobile_icon, null, null, null);

        Drawable pwd_icon = ContextCompat.getDrawable(this, R.drawable.login_pwd);
        pwd_icon.setBounds(0, 0, 60, 60);//必须设置图片大小，否则不显示
        // Only the left drawable is replaced; indexes 1 to 3 of getCompoundDrawables are top,
        // right and bottom, so drawables already set on those sides are kept.
        pwedt_password.setCompoundDrawables(pwd_icon,
                pwedt_password.getCompoundDrawables()[1],
                pwedt_password.getCompoundDrawables()[2],
                pwedt_password.getCompoundDrawables()[3]);

        tv_switch = findViewById(R.id.tv_switch);
        tv_switch.setOnClickListener(this);

        btn_register = findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

        bn_back = findViewById(R.id.bn_back);
        bn_back.setOnClickListener(this);
        this.tv_login_phone = findViewById(R.id.tv_login_phone);
        this.cet_code = findViewById(R.id.cet_code);
        Drawable code_icon = ContextCompat.getDrawable(this, R.drawable.login_pwd);
        code_icon.setBounds(0, 0, 60, 60);//必须设置图片大小，否则不显示
        // Same left-only replacement as the password field, using the password icon for the code
        // field.
        cet_code.setCompoundDrawables(code_icon,
                cet_code.getCompoundDrawables()[1],
                cet_code.getCompoundDrawables()[2],
                cet_code.getCompoundDrawables()[3]);
        this.btn_get_smscode = findViewById(R.id.btn_get_smscode);
        this.btn_get_smscode.setOnClickListener(this);
        this.ll_code = findViewById(R.id.ll_code);
        this.ivLoginLogo = findViewById(R.id.iv_login_logo);
        // A null result leaves both the default background and the default logo and phone text in
        // place.
        this.specialConfig = BaseInfoManager.getSpecialConfig(this);
        if (this.specialConfig != null) {
            SpecialConfig.Theme theme = this.specialConfig.getTheme();
            // Empty colour strings are skipped; anything else must be a form Color.parseColor
            // accepts, such as #RRGGBB or #AARRGGBB.
            if (theme != null && !TextUtils.isEmpty(theme.getMainBackgroundColor()))
                findViewById(R.id.icon_layout).setBackgroundColor(Color.parseColor(theme.getMainBackgroundColor()));
        }
    }


    @Override
    public void initData() {
        super.initData();
        // 60000 ms in total with one tick per 1000 ms; onTick shows whole seconds, so 59500 ms
        // remaining displays 59.
        timer = new MyTimerUtil(60000, 1000);
        if (specialConfig != null && specialConfig.getFunc() != null) {
            SpecialConfig.Func func = specialConfig.getFunc();
            if (func.getMobilelogo() != null && func.getMobilelogo().getFilePath() != null)
                Glide.with(this).load(ClientAPI.FILE_PATH + func.getMobilelogo().getFilePath()).into(this.ivLoginLogo);
            // Overwrites the global Constant.SERVICE_PHONE, so code that reads it afterwards sees
            // the configured number.
            Constant.SERVICE_PHONE = func.getServicePhone();
            String phone = this.tv_login_phone.getText().toString();
            // The layout's label text becomes the prefix and the number is appended, so both spans
            // run from phone.length() to the end; for example, a 5-character label and an 11-digit
            // number give a span of 5..16.
            SpannableString spannableString = new SpannableString(phone + Constant.SERVICE_PHONE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), phone.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new URLSpan("tel:" + Constant.SERVICE_PHONE), phone.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.tv_login_phone.setText(spannableString);
            // Without LinkMovementMethod the tel: URLSpan would not respond to taps.
            this.tv_login_phone.setMovementMethod(LinkMovementMethod.getInstance());
        }
        Bundle bd = this.getIntent().getExtras();
        if(bd!=null){
            // getBoolean returns false when the key is absent, so the dialog appears only when the
            // caller passed true.
            isOverdue = bd.getBoolean("is_overdue");
            if(isOverdue){
                showTiShiDialog("提示","登录已过期，请重新登录");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so any text typed into the field is
        // replaced by the mobile that login() last saved.
        String name = new KVUsers(LoginActivity.this).getMobile();
        cet_mobile.setText(name);
        cet_mobile.setText(kvUser.getMobile());
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }


    @Override
    public String getLoginUserName() {
        // Returns the untrimmed field text, which checkPhone validates and login() sends as
        // loginName.
        return cet_mobile.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Read before the switch so login() and sendSMSCode use the field's current content rather
        // than an earlier value.
        this.mobile = getLoginUserName();
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel://关闭
            case R.id.bn_back://关闭
                iActManage.finishActivity(IActivityManager.getCurrentAct());
                break;
            case R.id.fbtn_login://登录
                login();
                break;
            case R.id.tv_switch://切换登录方式
                // The label always names the mode the user can switch to, so entering code mode
                // makes it offer password login.
                if (type_login == 1) {
                    tv_switch.setText(getString(R.string.password_login));
                    type_login = 2;
                    ll_code.setVisibility(View.VISIBLE);
                    pwedt_password.setVisibility(View.GONE);
                } else {
                    tv_switch.setText(getString(R.string.verification_code_login));
                    type_login = 1;
                    ll_code.setVisibility(View.GONE);
                    pwedt_password.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_register://注册页面
                startActivity(RegisterActivity.class);
                break;
            case R.id.btn_get_smscode://发送验证码
                // An invalid number shows a toast and sends nothing, so the countdown does not
                // start.
                if(!this.checkPhone(mobile))return;
                this.sendSMSCode(mobile);
                break;
        }
    }

    /**
     * Builds the request for the current mode and hands it to login(Map); any failed check shows a
     * toast and returns before the number is saved or a request is sent.
     */
    private void login() {
        Map<String, Object> parms = new HashMap<>();
        if(!this.checkPhone(mobile))return;
        if (type_login == 1) {//密码登录
            // Surrounding spaces are trimmed before the emptiness check, so a password of only
            // spaces counts as empty.
            this.password = pwedt_password.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToastLong(getString(R.string.please_input_password));
                return;
            }
            // Only the MD5 hash of the trimmed password is sent, marked by usemd5Pwd=1.
            parms.put("usemd5Pwd", 1);
            parms.put("password", MD5Util.getMD5Str(this.password));
        } else {
            // The code is not trimmed before checkCode.
            this.smscode = this.cet_code.getText().toString();
            if(!this.checkCode(this.smscode)){
                return;
            }
            parms.put("smsCode", smscode);
        }
        parms.put("loginName", this.mobile);
        parms.put("productKey", "app-wlhy-vhc");

        // Saved before the request is issued, so the number is remembered whatever the login
        // outcome and onStart shows it next time.
        this.kvUser.saveMobile(this.mobile);
        this.login(parms);
    }

    /**
     * 短信验证码请求回调
     */
    private class ConnectServerPhone implements CommCallBack<Map<String,Object>>{
        /**
         * Compared with REG_STATUS in onNext; sendSMSCode is its only creator and passes
         * REG_STATUS.
         */
        int call_tag=0;
        public ConnectServerPhone(int callTag) {  // 判断调什么接口
            call_tag = callTag;
        }

        @Override
        public void onStart() {
            // The progress dialog opened here is hidden in onCompleted.
            popDialog.show(LoginActivity.this);
        }

        @Override
        public void onCompleted() {
            popDialog.hide();
        }

        @Override
        public void onNext(Map<String,Object> data) {
            BaseResponse resp=new BaseResponse(data);
            // Success with the REG_STATUS tag confirms the send and starts the resend countdown;
            // any other outcome shows the server's msg instead.
            if(resp.success&&call_tag==REG_STATUS){
                showToastShort(getString(R.string.register_sms_sucess));
                timer.start();
            }else{
                showToastShort(resp.msg);
            }
        }
    }

    /**
     * 发送短信验证码
     * @param phone
     */
    private void sendSMSCode(String phone){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile",phone);
        params.put("productKey","app-wlhy-vhc");
        // The request map carries only mobile and productKey.
        HttpServices.execute(this, new ConnectServerPhone(REG_STATUS),
                HttpClient.getService(ApiService.class).getSmsCode(params));
    }

    @Override
    public void onTextChanged(int length) {
    }
    private boolean checkPhone(String phone){
        // A result of 1 means empty and 2 means malformed; any other value lets the number
        // through.
        switch (PhoneCheck.check(phone)) {
            case 1:
                showToastShort(getString(R.string.register_phone_empty));
                return false;
            case 2:
                showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
                return false;
        }
        return true;
    }
    private boolean checkCode(String code){
        if(TextUtils.isEmpty(code)){
            showToastShort(getString(R.string.register_sms_validate));
            return false;
        }
        // Any non-zero result from SmsCodeCheck rejects the code.
        if (SmsCodeCheck.check(code) != 0) {
            showToastShort(getString(R.string.register_valphone_smscode_error));
            return false;
        }
        return true;
    }

    /**
     * 分享登录成功
     */
    private void shareLoginSuccess(String data) {
        iActManage.finishActivity(LoginActivity.this);
    }

    /**
     * 登录成功，处理公共部分
     *
     */
    private void comLoginSuccess() {
        Bundle bd=new Bundle();
        bd.putBoolean("autologin", false);
        startActivity(HomeActivity.class,bd);
        iActManage.finishActivity(LoginActivity.this);
        shanYanDestory();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from changing btn_get_smscode after the screen is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Drives the resend button: it is disabled and shows the remaining seconds on each tick, then
     * is restored when the countdown ends.
     */
    private class MyTimerUtil extends TimerUtil{

        public MyTimerUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick, so the button cannot be pressed at any point during
            // the countdown.
            btn_get_smscode.setEnabled(false);
            // The {count} placeholder in the string resource is replaced with whole seconds; for
            // example, 42300 ms gives 42.
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}", ""+(millisUntilFinished/1000)));
        }

        @Override
        public void onFinish() {
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setEnabled(true);
            timer.cancel();
        }

    }

}
