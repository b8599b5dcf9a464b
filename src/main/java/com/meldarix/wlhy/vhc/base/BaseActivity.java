/*
 * Base class for the app's screens. onCreate loads the saved user, storage helpers and two
 * reusable dialogs, and puts the screen on the shared IActivityManager stack; onDestroy undoes
 * each of these steps and stops location updates. One CustomDialog instance is reset and reused by
 * every prompt method, so a new prompt replaces the one showing. Fixes from the system
 * LocationManager go through setLocation into mLocationInfo and the registered LocCallBack.
 */
package com.meldarix.wlhy.vhc.base;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.meldarix.wlhy.vhc.baidu.lbs.LocationInfo;
import com.meldarix.wlhy.vhc.common.util.IActivityManager;
import com.meldarix.wlhy.vhc.common.util.L;
import com.meldarix.wlhy.vhc.common.widget.dialog.CustomDialog;
import com.meldarix.wlhy.vhc.common.widget.dialog.LoadingDialog;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVUsers;
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.entity.MyUser;
import com.meldarix.wlhy.vhc.module.person.LoginChooseActivity;

/**
 * 所有页面的基类：onCreate 依次调用 createActivity → initUI → initData
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected MyUser myuser;
    protected KVUsers kvUser;
    protected IActivityManager iActManage;
    protected LoadingDialog popDialog;
    /**
     * Shared by showTiShiDialog, showConfirmDialog and hideDialog; each show first dismisses it
     * and then overwrites its text and listeners.
     */
    protected CustomDialog tish_dialog;
    protected LocationInfo mLocationInfo;
    /**
     * Only one callback is kept; getLocCallBack replaces any earlier one.
     */
    private LocCallBack locCallBack;
    /**
     * Kept as one field so that removeUpdates in onDestroy matches the listener passed to
     * requestSingleUpdate; a method reference written at each call site would be a new object and
     * would not match.
     */
    private final LocationListener locListener = this::setLocation;

    public interface LocCallBack {
        void onLocation(LocationInfo info);
    }

    public abstract void createActivity(Bundle savedInstanceState);

    public abstract void initUI();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are filled before the subclass hooks run, so createActivity, initUI and
        // initData can use them. The screen is already on the stack by then, so
        // IActivityManager.getCurrentAct returns it.
        myuser = MyUserManager.getInstance(this).getUser();
        kvUser = new KVUsers(this);
        iActManage = IActivityManager.getInstance();
        iActManage.addActivity(this);
        popDialog = new LoadingDialog();
        tish_dialog = new CustomDialog(this);
        createActivity(savedInstanceState);
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate. Any pending single location request is cancelled, so
        // setLocation cannot fire on a destroyed screen.
        iActManage.removeActivity(this);
        popDialog.hide();
        tish_dialog.dismiss();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locListener);
        super.onDestroy();
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    public void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 只有“确定”按钮的提示框
     */
    public void showTiShiDialog(String title, String msg) {
        showTiShiDialog(0, title, msg, null, "确定");
    }

    /**
     * 提示框，type 为点击框外的处理方式（CustomDialog.setTouchType），确定后执行 onOk
     */
    public void showTiShiDialog(int type, String title, String msg, View.OnClickListener onOk, String okText) {
        // Dismissing first lets a new prompt replace one already showing. The right button closes
        // the dialog before it runs onOk, so onOk can open another prompt.
        tish_dialog.dismiss();
        tish_dialog.setTMessage(title, msg);
        tish_dialog.setButtonRight(okText);
        tish_dialog.setBtnClickListener(null, v -> {
            tish_dialog.dismiss();
            if (onOk != null) onOk.onClick(v);
        });
        tish_dialog.setTouchType(type);
        tish_dialog.show();
    }

    /**
     * 确认框：左键“取消”关闭，右键（文字由调用方设置）执行 onOk
     */
    public void showConfirmDialog(String title, String msg, View.OnClickListener onOk) {
        tish_dialog.dismiss();
        tish_dialog.setTMessage(title, msg);
        tish_dialog.setButtonLeft("取消");
        // Unlike showTiShiDialog, the right button runs onOk without dismissing the dialog, so
        // onOk must close it itself, for example through hideDialog.
        tish_dialog.setBtnClickListener(v -> tish_dialog.dismiss(), onOk);
        tish_dialog.show();
    }

    public void hideDialog() {
        tish_dialog.dismiss();
    }

    public void needLogin() {
        startActivity(LoginChooseActivity.class);
    }

    /**
     * 定位：立即取 GPS/网络的最近一次位置；refresh 为 true 时再请求一次新的位置，到达后同样回调
     */
    public void startLocation(boolean refresh) {
        // The newest cached fix wins: if the GPS fix has time 1000 and the network fix has time
        // 2000, the network fix is delivered.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location loc = lm.getLastKnownLocation(provider);
                if (loc != null && (last == null || loc.getTime() > last.getTime())) last = loc;
            }
            // This call delivers the cached fix synchronously, so a callback set beforehand runs
            // inside startLocation. A refresh may call it a second time later.
            if (last != null) setLocation(last);
            if (refresh) {
                // GPS is used when it is enabled, otherwise the network provider. If both are off,
                // no request is made. The fresh fix arrives once, on the main looper.
                String provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                if (lm.isProviderEnabled(provider))
                    lm.requestSingleUpdate(provider, locListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without location permission nothing is delivered and mLocationInfo keeps its earlier
            // value.
            L.d("no location permission");
        }
    }

    /**
     * @param type 定位场景（如 "51" 抢单），只记入日志
     */
    public void startLocation(boolean refresh, String type) {
        L.d("location for " + type);
        startLocation(refresh);
    }

    /**
     * Set the callback before startLocation to receive the immediate cached fix. Passing null
     * stops delivery, but mLocationInfo still updates.
     */
    public void getLocCallBack(LocCallBack callBack) {
        this.locCallBack = callBack;
    }

    private void setLocation(Location location) {
        mLocationInfo = new LocationInfo(location.getLatitude(), location.getLongitude());
        if (locCallBack != null) locCallBack.onLocation(mLocationInfo);
    }

    /**
     * 关闭一键登录授权页
     */
    public void shanYanDestory() {
        // Closes the one-key login SDK's authorization page; this screen stays open.
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }
}
