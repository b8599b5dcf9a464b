/*
 * Splash screen that shows the app version, asks for consent through a first-open dialog, and then
 * decides where the user goes. Accepting the dialog starts the base data service and, when
 * configured, the location SDK. It then checks five runtime permissions, and whether they are
 * granted or denied the next step is the same network check. With no network it goes straight to
 * jumpTo. Otherwise it asks the server for the latest version and either routes on or shows an
 * update dialog that can download and install a new APK. Every path away from this screen that
 * does not end in the installer goes through jumpTo.
 */
package com.meldarix.wlhy.vhc;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.http.ClientAPI;
import com.meldarix.wlhy.vhc.common.http.ClientAPIAbstract;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.ApkUtils;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.common.util.DeviceUtils;
import com.meldarix.wlhy.vhc.common.util.L;
import com.meldarix.wlhy.vhc.common.util.PackageUtils;
import com.meldarix.wlhy.vhc.common.widget.dialog.CustomDialogLogin;
import com.meldarix.wlhy.vhc.common.widget.dialog.FirstOpenDialog;
import com.meldarix.wlhy.vhc.constant.ProductConfig;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVActivitys;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.VersionCInfo;
import com.meldarix.wlhy.vhc.module.setting.ProtocolActivity;
import com.meldarix.wlhy.vhc.services.BaseDataService;
import com.meldarix.wlhy.vhc.utils.Permission;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.listener.OnResultListener;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartAppActivity extends BaseActivity {
    private static final String TAG = StartAppActivity.class.getSimpleName();
    private ImageView welcome;
    private Handler handler;
    /**
     * Update dialog, kept as a field so onDestroy can dismiss and destroy it if the activity
     * closes while it is showing.
     */
    private CustomDialogLogin dialog;
    /**
     * Download progress dialog. It is created in showDownDialog when a download starts, and
     * DownFileCallBack uses it to show the percent and to close it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        DeviceUtils.setFullScreen(this);
        setContentView(R.layout.activity_start_app);
    }

    @Override
    public void initUI() {
        welcome = findViewById(R.id.welcomImage);
        TextView versionTv = findViewById(R.id.version);
        String versionName = ApkUtils.getVersionName(this);
        // When the version name is empty or null the label keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(versionName)) {
            versionTv.setText("正式版V" + versionName);
        }
    }

    @Override
    public void initData() {
        // The consent dialog is shown on every launch; nothing here checks whether it was accepted
        // before.
        firstOpenDialog = new FirstOpenDialog(this);
        firstOpenDialog.setOnListItemClickListener(new FirstOpenDialog.OnItemClickListener() {
            @Override
            public void agreementClickListener() {
                //跳转到协议界面
                if (ClickUtils.isFastClick()) return;
                Bundle bundle = new Bundle();
                // The protocol_type value tells ProtocolActivity which text to show; this handler
                // and the privacy handler differ only in that value.
                bundle.putString("protocol_type", "prc_reg_vhc");
                startActivity(ProtocolActivity.class, bundle);
            }

            @Override
            public void privacyClickListener() {
                //跳转到协议界面
                if (ClickUtils.isFastClick()) return;
                Bundle bundle = new Bundle();
                bundle.putString("protocol_type", "app_privacy_policy");
                startActivity(ProtocolActivity.class, bundle);
            }

            @Override
            public void leftListener() {
                // Declining closes the splash screen without starting any service, SDK or
                // navigation.
                firstOpenDialog.dismiss();
                iActManage.finishActivity(StartAppActivity.this);
            }

            @Override
            public void rightListener() {
                firstOpenDialog.dismiss();
                // Accepting is the only way into initFirstData, so none of the startup work runs
                // until the user agrees.
                initFirstData();
            }
        });
        firstOpenDialog.show();
    }

    private FirstOpenDialog firstOpenDialog;

    /**
     * 初始化数据
     */
    private void initFirstData() {
        // Started before any permission check, so it runs even if the user later denies every
        // permission.
        startService(new Intent(this, BaseDataService.class));
        // 初始化定位SDK

        if (ProductConfig.NEED_SDK()) {
            // Both result callbacks are empty, so a failed location SDK init does not stop
            // startup.
            LocationOpenApi.init(this, ClientAPI.APP_ID, ClientAPI.APP_SECURITY, ClientAPI.ENTER_PRISESENDER_CODE, ClientAPI.ENVIRONMENT, new OnResultListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(String code, String msg) {

                }
            });
        }
        String[] requiredPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Collects only the permissions not yet granted. If all five are already granted the list
        // stays empty and no request is made.
        ArrayList<String> applyPermission_list = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(Wl01AppContext.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                applyPermission_list.add(permission);
            }
        }
        if (applyPermission_list.size() > 0) {
            // The toast appears before the request dialog whenever at least one permission is
            // missing.
            Toast.makeText(Wl01AppContext.getContext(), "没有申请必要的权限，请到设置中心开放权限", Toast.LENGTH_SHORT).show();
            String[] permissionsToRequest = getNeedRequires(applyPermission_list);
            // Acp makes the system request and reports back through AcpListener1, which continues
            // startup either way.
            Acp.getInstance(this).request(new
                    AcpOptions.Builder()
                    .setPermissions(permissionsToRequest)
                    .build(), new AcpListener1());
        } else {
            // A result of 0 from checkNetworkConnection is treated as no connection. The version
            // check is skipped, navigation starts at once, and then the timeout message is shown.
            if (DeviceUtils.checkNetworkConnection(StartAppActivity.this) == 0) {
                jumpTo();
                showToastShort(getString(R.string.net_timeout_error));
            } else {
                checkVersion();
            }
        }
    }

    @NonNull
    private String[] getNeedRequires(ArrayList<String> applyPermission_list) {
        String[] permissions;
        if (applyPermission_list == null || applyPermission_list.size() == 0) {
            permissions = new String[]{};
        } else {
            permissions = new String[applyPermission_list.size()];
            for (int i = 0; i < applyPermission_list.size(); i++) {
                permissions[i] = applyPermission_list.get(i);
            }
        }
        return permissions;
    }

    /**
     * Continues startup after the Acp request. onGranted and onDenied do the same thing, so
     * denying permissions never stops the user from reaching the next screen.
     */
    class AcpListener1 implements AcpListener {

        @Override
        public void onGranted() {
            if (DeviceUtils.checkNetworkConnection(StartAppActivity.this) == 0) {
                jumpTo();
                showToastShort(getString(R.string.net_timeout_error));
            } else {
                checkVersion();
            }
        }

        @Override
        public void onDenied(List<String> permissions) {
            if (DeviceUtils.checkNetworkConnection(StartAppActivity.this) == 0) {
                jumpTo();
                showToastShort(getString(R.string.net_timeout_error));
            } else {
                checkVersion();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        Acp.getInstance(this).request(new
                AcpOptions.Builder()
                .setPermissions(permissions)
                .build(), new AcpListener1());
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true when the server version string differs in any way from the installed version
     * name, so a lower server version also counts. Example: installed 2.1.0 with server 2.1.1
     * gives true, and server 2.1.0 gives false. Returns false when the installed name cannot be
     * read.
     */
    public static boolean checkVersion(Context context, String version) {
        String name = ApkUtils.getVersionName(context);
        if (name == null) {
            return false;
        }
        return !version.equals(name);
    }

    /**
     * Exit from the splash screen used by every branch except a successful download. It stores a
     * flag through saveTOHOME and opens YinDaoActivity or HomeActivity depending on
     * isFirstOpenAPP. It then finishes this activity.
     */
    private void jumpTo() {
        KVActivitys kvAct = new KVActivitys(this);
        kvAct.saveTOHOME(1, 1);
        if (kvAct.isFirstOpenAPP(true)) {
            startActivity(YinDaoActivity.class);
        } else {
            startActivity(HomeActivity.class);
        }
        iActManage.finishActivity(StartAppActivity.this);
    }

    public void showUpdateDialog(BaseResponse response) {
        // The response object is parsed again here, after VersionCall already parsed it to decide
        // that an update is needed.
        VersionCInfo info = response.getObj(VersionCInfo.class);
        dialog = new CustomDialogLogin(this);
        dialog.setTitleLeft();
        // A mandatory update offers only the update button, so this dialog gives no way to skip to
        // the next screen. An optional update lets 否 continue with jumpTo and 是 start the
        // download.
        if (info.isMustupdate()) {
            dialog.showDialog("发现新版本", info.getDescriptions(), "更新", (v) -> {
                dialog.dismiss();
                update(info);
            });
        } else {
            dialog.showDialog(2, "发现新版本", info.getDescriptions(), "否", "是", (v) -> {
                dialog.dismiss();
                jumpTo();
            }, (v) -> {
                dialog.dismiss();
                update(info);
            });
        }
    }

    public void update(VersionCInfo info) {
        // When checkPermisssion returns false, no download happens and startup continues with
        // jumpTo.
        if (Permission.checkPermisssion(this, this, 1111, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The APK goes to the root of external storage under the fixed name
            // Version.ANDROID_APK.
            File file = new File(Environment.getExternalStorageDirectory(),
                    Version.ANDROID_APK);
            // An empty or missing download URL is reported as a failed update, and the user
            // continues without the update.
            if (TextUtils.isEmpty(info.getDownLoadUrl())) {
                showToastLong("更新失败");
                jumpTo();
            } else {
                ClientAPI.downloadFile(this, info.getDownLoadUrl(), file, new DownFileCallBack());
            }
        } else {
            jumpTo();
        }
    }

    public void showDownDialog() {
        // A new dialog is created for each download. Its 0 to 100 range matches the percent worked
        // out in onProgress, and back cannot cancel it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("正在下载...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMax(100);
        mProgressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing both dialogs here keeps them from outliving the activity, which jumpTo
        // finishes.
        if (dialog != null) {
            dialog.dismiss();
            dialog.destroy();
            dialog = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    private void checkVersion() {
        Map<String, Object> map = new HashMap<>();
        // Request parameter for the version endpoint; VersionCall handles the reply.
        map.put("type", 4);
        HttpServices.execute(this, new VersionCall(), HttpClient.getService(ApiService.class).getVersion(map));
    }

    /**
     * Routes on the version reply. The update dialog appears only when the reply succeeds, carries
     * version info, and that version differs from the installed one. A failed reply, missing info
     * or an equal version goes straight to jumpTo.
     */
    private class VersionCall implements CommCallBack<Map<String, Object>> {

        @Override
        public void onStart() {

        }

        @Override
        public void onCompleted() {
            popDialog.hide();
        }

        @Override
        public void onNext(Map<String, Object> response) {
            BaseResponse res = new BaseResponse(response);
            if (res.success) {
                VersionCInfo info = res.getObj(VersionCInfo.class);
                if (info != null) {
                    if (StartAppActivity.checkVersion(StartAppActivity.this, info.getVersion())) {
                        L.d(info.getVersion());
                        showUpdateDialog(res);
                    } else {
                        jumpTo();
                    }
                } else {
                    jumpTo();
                }
            } else {
                // On a failed reply the server message is shown after navigation has started.
                jumpTo();
                showToastShort(res.msg);
            }
        }

    }

    /**
     * Drives the progress dialog during the APK download: onStart creates it, onProgress updates
     * it, and onFinish and onFailure close it.
     */
    private class DownFileCallBack implements ClientAPIAbstract.MyFileCallBack {

        @Override
        public void onStart() {
            showDownDialog();
        }

        @Override
        public void onSuccess(File file) {
            // jumpTo is not called here, so after a successful download the installer takes over
            // and this activity is not finished.
            PackageUtils.installAPK(StartAppActivity.this, file);
        }

        @Override
        public void onProgress(long current, long total) {
            // Turns bytes into a percent, multiplying in long before dividing so large sizes do
            // not overflow. Example: current 3,000,000 of total 12,000,000 gives 300,000,000 /
            // 12,000,000 = 25.
            mProgressDialog.setProgress((int) ((current * 100) / total));
        }

        @Override
        public void onFailure(int code, String msg) {
            // A failed download falls back to normal startup, so the user is not left on the
            // splash screen.
            showToastShort(msg + getString(R.string.net_timeout_error));
            mProgressDialog.dismiss();
            jumpTo();
        }

        @Override
        public void onFinish() {
            mProgressDialog.dismiss();
        }

    }
}
