/*
 * Runs the app's main screen: a FragmentTabHost with one tab per MainTab value, plus startup
 * checks for logged-in users and guests. initData starts the ACK alarm, clears saved notifications
 * and starts BaseDataService. For a logged-in user it then reads cached config, may prompt for
 * identity certification or the UserMajorSDK real-name and vehicle authorization flow, and fetches
 * the vehicle's departure status. Pending-tip counts are fetched through a 500 ms debounced
 * Handler, triggered from onStart, tab changes and the refreshtips broadcast. The result updates
 * the badge on the ROB_GOODS tab and MeFragment. On each resume, a share token copied to the
 * clipboard is decoded, looked up on the server and shown in GetShareDialog.
 */
package com.meldarix.wlhy.vhc;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.fragment.app.FragmentTabHost;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.AckAlarm;
import com.meldarix.wlhy.vhc.common.util.DeviceUtils;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.common.util.ShareUtil;
import com.meldarix.wlhy.vhc.common.util.StringUtils;
import com.meldarix.wlhy.vhc.common.widget.TabIndicator;
import com.meldarix.wlhy.vhc.common.widget.dialog.CustomDialog1;
import com.meldarix.wlhy.vhc.common.widget.dialog.GetShareDialog;
import com.meldarix.wlhy.vhc.constant.Constant;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVActivitys;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVUsers;
import com.meldarix.wlhy.vhc.engine.BaseInfoManager;
import com.meldarix.wlhy.vhc.engine.VhcStatusManager;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.BasicConfig;
import com.meldarix.wlhy.vhc.entity.MainTab;
import com.meldarix.wlhy.vhc.entity.PendingTip;
import com.meldarix.wlhy.vhc.entity.ShareOrder;
import com.meldarix.wlhy.vhc.entity.SpecialConfig;
import com.meldarix.wlhy.vhc.entity.UserInfo;
import com.meldarix.wlhy.vhc.entity.VhcStatus;
import com.meldarix.wlhy.vhc.entity.ZjLocToken;
import com.meldarix.wlhy.vhc.fragment.MeFragment;
import com.meldarix.wlhy.vhc.module.carordriver.MyCarActivity;
import com.meldarix.wlhy.vhc.module.im.Notifications;
import com.meldarix.wlhy.vhc.module.order.OrderActivity;
import com.meldarix.wlhy.vhc.module.person.CertifyIdActivity;
import com.meldarix.wlhy.vhc.services.BaseDataService;
import com.meldarix.wlhy.vhc.timeselector.Utils.TextUtil;
import com.sinoiov.majorcstm.sdk.auth.listener.UserMajorCallbackListener;
import com.sinoiov.majorcstm.sdk.auth.utils.UserMajorSDK;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnTabChangeListener so that every tab switch schedules a pending-tip refresh.
 */
public class HomeActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    private FragmentTabHost mTabHost;

    private CustomDialog1 dialog1;
    private KVActivitys kvAct;
    private GetShareDialog getShareDialog;
    /**
     * Order count from the last successful pending-tip response, 0 until one arrives; MeFragment
     * gets a true order tip when it is above 0.
     */
    private int mOrderTipCount;

    /**
     * Set from the ZjLocToken app id when vehicle authorization is needed, or from a successful
     * SDK real-name result; sent by zjRealNameInfoSave and passed to startVehicleAuthActivity.
     */
    private String appUserId;
    private String accessToken = "";
    /**
     * Auth type codes that showZjLocDialog and zjRealNameInfoSave use to choose between the
     * real-name (0) and vehicle (1) paths.
     */
    private final int RealName_Auth = 0;
    private final int Vehicle_Auth = 1;

    private UserInfo userInfo;
    private String vno;
    /**
     * Token lifetime from the SDK vehicle result, sent to the server as expTime.
     */
    private int ttl;
    /**
     * Kept so onDestroy can remove it from the SDK singleton; stays null when there is no user or
     * zjRealNameTag is false.
     */
    private UserMajorCallbackListener callBackListener;
    /**
     * Both flags default to false and are set only by getConfig.
     */
    private boolean isEnableEsign;
    private boolean zjRealNameTag;


    public int getmOrderTipCount() {
        return mOrderTipCount;
    }

    public HomeActivity() {
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
    }

    /**
     * The tab host is set up before the tabs are added. kvAct is created here, and onStart reads
     * it, so this must run before onStart.
     */
    @Override
    public void initUI() {
        initTabHost();
        initTab();
        kvAct = new KVActivitys(this);
        dialog1 = new CustomDialog1(this);
        getShareDialog = new GetShareDialog(this);
        getShareDialog.setOnClickDetailListener(new GetShareDialog.OnClickDetailListener() {
            @Override
            public void onClickDetail(ShareOrder shareOrder) {
                getShareDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("orderid", shareOrder.getId());
                // orderfrom 2 marks the order as opened from a shared order.
                bundle.putInt("orderfrom", 2);
                bundle.putBoolean("is_opt_price", false);//非转单
                startActivity(OrderActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Two stored flags: index 0 requests a network check and index 1 a GPS check. Each flag is
        // reset to 0 after its dialog shows, so each prompt appears once per time the flag is set.
        int[] tohome = kvAct.getTOHOME();
        if (tohome[0] == 1 && DeviceUtils.checkNetworkConnection(this) == 0) {
            showNetDialog();//无网络
            kvAct.saveTOHOME(0, tohome[1]);
        }
        if (tohome[1] == 1 && !DeviceUtils.isOPenGps(this)) {
            showGpsDialog();//未开定位
            // Re-reads index 0 instead of reusing tohome[0], because the network branch above may
            // already have cleared it; reusing the old copy would write 1 back.
            kvAct.saveTOHOME(kvAct.getTOHOME()[0], 0);
        }
        refreshPendingTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a share token copied in another app is picked up when the
        // user returns.
        listenerClipBoard();
    }

    @Override
    public void initData() {
        // 启动ACK定时广播
        AckAlarm.startAckBroadcast(this, 60, "com.meldarix.wlhy.vhc.receiver.ACK", 2000, 0);
        // 清理通知
        clearNoticse();
        // 后台基础数据服务
        Intent intent = new Intent(this, BaseDataService.class);
        // Tells the service whether a user is logged in.
        intent.putExtra("islogin", myuser != null);
        startService(intent);
        if (myuser != null) {
            userInfo = myuser.getUserInfo();
            startLocation(true);
            // Must run before the two checks below, because only getConfig sets isEnableEsign and
            // zjRealNameTag.
            getConfig();
            if (isEnableEsign && !userInfo.isVerified()) {
                jumpToCerify();
            }
            if (zjRealNameTag) {
                // The token lookup may open a dialog that launches an SDK auth screen; that
                // screen's results come back through the listener registered below.
                getZjLocToken();
                callBackListener = new UserMajorCallbackListener() {
                    @Override
                    public void onGetTicket(String jsapi_ticket, String expires_in, String appid) {

                    }

                    @Override
                    public void onRealNameAuthResult(String result) {
                        // Gson parses the JSON into a raw Map, so numbers come back as Double;
                        // status "1001" is treated as success, and any other status shows
                        // errorMsg.
                        Map realname = GsonUtils.fromJson(result, Map.class);
                        if (realname.get("status").toString().equals("1001")) {
                            appUserId = realname.get("appUserId").toString();
                            // Saves using the logged-in user's plate together with the appUserId
                            // just received.
                            zjRealNameInfoSave(RealName_Auth);
                        } else {
                            showToastShort(realname.get("errorMsg").toString());
                        }
                    }

                    @Override
                    public void onVehicleAuthResult(String result) {
                        Map vehicleAuth = GsonUtils.fromJson(result, Map.class);
                        if (vehicleAuth.get("status").toString().equals("1001")) {
                            vno = vehicleAuth.get("vno").toString();
                            accessToken = vehicleAuth.get("accessToken").toString();
                            // The lifetime arrives as a Double and is truncated to int; for
                            // example, 7200.0 becomes 7200.
                            ttl = ((Double) vehicleAuth.get("ttl")).intValue();
                            // Saves using the plate (vno) returned by the SDK rather than the
                            // user's stored plate.
                            zjRealNameInfoSave(Vehicle_Auth);
                        } else {
                            showToastShort(vehicleAuth.get("errorMsg").toString());
                        }
                    }

                    @Override
                    public void onCheckVehicleAuthInfoResult(String val) {

                    }

                    @Override
                    public void onShareToMiniProgramResult(String val) {
                        // Opens the release build of the mini program through the IWXAPI open SDK.
                        IWXAPI api = WXAPIFactory.createWXAPI(HomeActivity.this, "YOUR_WECHAT_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);

                    }
                };
                UserMajorSDK.getInstance().addCallbackListener(callBackListener);
            }

            // The first-login flag is cleared at once, so the confirm-vehicle dialog appears only
            // once. A vhcId of 0 means no running vehicle is assigned.
            if (myuser.isFirstLogin()) {
                myuser.setFirstLogin(false);
                if (userInfo.getVhcId() != 0) {
                    // Either button dismisses the dialog and fetches the vehicle status; the
                    // second also opens MyCarActivity with status 1 first.
                    dialog1.showDialog2("请确认车辆", "当前运行车辆：" + userInfo.getPlate()
                            + "\n修改请点击【我的车辆】", "取消", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            getVhcStatus();//获取车辆出发状态
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putInt("status", 1);
                            startActivity(MyCarActivity.class, bundle);
                            getVhcStatus();//获取车辆出发状态
                        }
                    });
                } else {
                    showNoVhcDialog();
                }
            } else {
                if (userInfo.getVhcId() != 0) {
                    getVhcStatus();//获取车辆出发状态
                } else {
                    showNoVhcDialog();
                }
            }

        } else {
            // Guest path: nothing user-specific is fetched; the user is only offered login.
            checkLogin();
        }
    }

    /**
     * Reads config cached by BaseInfoManager. Each section is null-checked, so a missing section
     * leaves the flags false and Constant.SERVICE_PHONE unchanged. The global service phone is
     * overwritten here, and isEnableEsign is also persisted through kvUser.
     */
    private void getConfig() {
        if (myuser == null || userInfo == null) {
            return;
        }
        // 电子签章配置信息
        BasicConfig basicConfig = BaseInfoManager.getBasicConfig(this);
        SpecialConfig specialConfig = BaseInfoManager.getSpecialConfig(this);
        if (specialConfig != null && specialConfig.getFunc() != null) {
            Constant.SERVICE_PHONE = specialConfig.getFunc().getServicePhone();
        }
        if (basicConfig != null) {
            BasicConfig.ESignConfig eSignConfig = basicConfig.geteSignConfig();
            BasicConfig.CompanyConfig companyConfig = basicConfig.getCompanyConfig();
            if (eSignConfig != null) {
                isEnableEsign = eSignConfig.isEnableEsign();
                kvUser.saveEnableEsign(isEnableEsign);
            }
            if (companyConfig != null) {
                zjRealNameTag = companyConfig.isZjRealNameTag();
            }
        }
    }

    private void jumpToCerify() {
        // Uses its own dialog instance rather than dialog1, so later prompts in initData that
        // reuse dialog1 do not replace it.
        CustomDialog1 dialog = new CustomDialog1(this);
        dialog.showDialog2("温馨提示", getString(R.string.enableesign_msg_no), "取消", "前往认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(CertifyIdActivity.class);
            }
        });

    }

    /**
     * Asks the server for the stored location-auth token for the current plate. There are three
     * outcomes: with no token or an empty app id, the user is sent to real-name auth. If the token
     * names another plate or is no longer valid, the app id is kept and vehicle auth is offered.
     * Otherwise nothing is shown.
     */
    private void getZjLocToken() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("plate", userInfo.getPlate());
        HttpServices.execute(this, new CommCallBack<Map<String, Object>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Map<String, Object> stringObjectMap) {
                BaseResponse baseResponse = new BaseResponse(stringObjectMap);
                if (baseResponse.success) {
                    ZjLocToken zjLocToken = GsonUtils.fromJson(baseResponse.data, ZjLocToken.class);
                    if (zjLocToken == null || TextUtil.isEmpty(zjLocToken.getAppId())) {
                        showZjLocDialog(RealName_Auth);
                    } else {
                        if (!zjLocToken.getName().equals(userInfo.getPlate()) || !zjLocToken.isValid()) {
                            appUserId = zjLocToken.getAppId();
                            showZjLocDialog(Vehicle_Auth);
                        }
                    }
                } else {
                    showToastShort(baseResponse.msg);
                }
            }
        }, HttpClient.getService(ApiService.class).getZjLocToken(map));
    }

    /**
     * Sends one of two payload shapes. Real-name sends appUserId and the user's plate; vehicle
     * sends appUserId, accessToken, expTime and the SDK plate. Success is silent, and failure
     * shows the server message.
     */
    private void zjRealNameInfoSave(int authType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        if (authType == RealName_Auth) {
            map.put("plate", userInfo.getPlate());
        } else {
            map.put("accessToken", accessToken);
            map.put("expTime", ttl);
            map.put("plate", vno);
        }
        HttpServices.execute(this, new CommCallBack<Map<String, Object>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Map<String, Object> stringObjectMap) {
                BaseResponse baseResponse = new BaseResponse(stringObjectMap);
                if (!baseResponse.success) {
                    showToastShort(baseResponse.msg);
                }
            }
        }, HttpClient.getService(ApiService.class).zjRealNameInfoSave(map));
    }

    private void checkLogin() {
        // tish_dialog comes from BaseActivity; its right button text is set before the dialog is
        // shown.
        tish_dialog.setButtonRight("确定");
        showConfirmDialog("未登录", "登录后即可抢单，是否现在登录？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needLogin();//登录
                hideDialog();
            }
        });
    }

    /**
     * Notification ids are stored as one comma-separated string. For example, "12,abc,7" cancels
     * 12 and 7 and skips "abc". The stored list is deleted even when it was empty.
     */
    private void clearNoticse() {
        String ids;
        KVUsers kvU = new KVUsers(this);
        ids = kvU.getNoticeS();
        if (!ids.equals("")) {
            String[] spIds = ids.split(",");
            if (spIds != null) {
                for (String id : spIds) {
                    if (StringUtils.isNumber(id)) {
                        Notifications.cancelNotifyId(this, Integer.parseInt(id));
                    }
                }
            }
        }
        kvU.delNoticeS();
    }

    /**
     * 检测车辆出发开始状态
     */
    private void getVhcStatus() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("vhcId", userInfo.getVhcId());
        HttpServices.execute(this, new CommCallBack<Map<String, Object>>() {

            @Override
            public void onStart() {
                popDialog.show(HomeActivity.this);
            }

            @Override
            public void onCompleted() {
                popDialog.hide();
            }

            @Override
            public void onNext(Map<String, Object> stringObjectMap) {
                BaseResponse baseResponse = new BaseResponse(stringObjectMap);
                if (baseResponse.success) {
                    VhcStatus vs = baseResponse.getObj(VhcStatus.class);
                    VhcStatusManager.setVs(vs);
                    VhcStatusManager.openActivity(HomeActivity.this);
                } else {
                    showToastShort(baseResponse.msg);
                }
            }
        }, HttpClient.getService(ApiService.class).getVhcStatus(map));
    }

    // 用于监听剪切板
    private void listenerClipBoard() {
        // Only plain-text clips are considered, and only the first item is read.
        ClipboardManager mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (mClipboard == null) {
            return;
        }
        if (!mClipboard.hasPrimaryClip()) {
            return;
        }
        ClipDescription description = mClipboard.getPrimaryClipDescription();
        if (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return;
        }

        ClipData data = mClipboard.getPrimaryClip();
        ClipData.Item item = data.getItemAt(0);
        if (item.getText() != null) {
            String clipboardStr = item.getText().toString();
            // The token is the text between the last two "$" signs. For example, "copy $Ab12$
            // open" gives "Ab12"; with fewer than two "$" signs, nothing happens.
            int last = clipboardStr.lastIndexOf("$");
            if (last != -1) {
                String sub = clipboardStr.substring(0, last);
                int front = sub.lastIndexOf("$");
                if (front != -1) {
                    sub = sub.substring(front + 1);
                    // The decoded token must be exactly "orderId,userId"; any other field count is
                    // ignored.
                    String str = ShareUtil.decodeOrder(sub);
                    if (str != null) {
                        String[] strings = str.split(",");
                        if (strings.length == 2) {
                            getShareInfo(mClipboard, strings[0], strings[1]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles only a successful response with non-empty data; failures are silent and leave the
     * clipboard unchanged.
     */
    private void getShareInfo(final ClipboardManager mClipboard, String id, String userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_Id", userId);
        map.put("id", id);

        HttpServices.execute(this, new CommCallBack<Map<String, Object>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Map<String, Object> stringObjectMap) {
                BaseResponse baseResponse = new BaseResponse(stringObjectMap);
                if (baseResponse.success && !TextUtils.isEmpty(baseResponse.data)) {
                    hideDialog();//隐藏弹框(解析过程弹框消失)
                    // Clears the clipboard by writing empty text, so the same token is not
                    // processed again on the next resume.
                    mClipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
                    ShareOrder shareOrder = GsonUtils.fromJson(baseResponse.data, ShareOrder.class);
                    getShareDialog.setShareMessage(shareOrder);
                    getShareDialog.show();
                }
            }
        }, HttpClient.getService(ApiService.class).getShareOrderDetail(map));

    }

    /**
     * Needs both myuser and userInfo, so guests never request tips. Responses reach the screen
     * only through the tab badge and MeFragment.
     */
    private void getPendingTip() {
        if (myuser == null || userInfo == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("vhcId", userInfo.getVhcId());

        HttpServices.execute(this, new CommCallBack<Map<String, Object>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Map<String, Object> stringObjectMap) {
                BaseResponse baseResponse = new BaseResponse(stringObjectMap);
                if (baseResponse.success) {
                    PendingTip pendingTip = GsonUtils.fromJson(baseResponse.getData(), PendingTip.class);
                    if (pendingTip != null) {
                        // Tab views are indexed in MainTab order, matching the order in which
                        // initTab adds them.
                        TabIndicator tabIndicator = (TabIndicator) mTabHost.getTabWidget().getChildTabViewAt(MainTab.ROB_GOODS.getIdx());
                        // The badge shows the recommended count and is hidden at 0 or below.
                        if (pendingTip.getRecommand() > 0) {
                            tabIndicator.getTv_msgnum().setVisibility(View.VISIBLE);
                            tabIndicator.getTv_msgnum().setText(String.valueOf(pendingTip.getRecommand()));
                        } else {
                            tabIndicator.getTv_msgnum().setVisibility(View.GONE);
                        }
                        mOrderTipCount = pendingTip.getOrder();
                        // FragmentTabHost tags each fragment with its tab tag, and initTab uses
                        // the class simple name as that tag, so this lookup finds the Me tab's
                        // fragment once it has been created.
                        MeFragment fragment = (MeFragment) getSupportFragmentManager().findFragmentByTag(MeFragment.class.getSimpleName());
                        if (fragment != null) {
                            fragment.setOrderTip(mOrderTipCount > 0 ? true : false);
                        }
                    }
                }
            }
        }, HttpClient.getService(ApiService.class).pendingTip(map));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Time of the last unconfirmed back press; 0 means none yet.
     */
    private long exit_time = 0;

    /**
     * The first back press, or one 2000 ms or more after the last, shows a toast and returns
     * without calling super, so the screen stays open. For example, presses at 10000 and 11500 ms
     * exit, while presses at 10000 and 12500 ms show the toast again. A confirmed press finishes
     * every activity through iActManage.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 两秒内再次按返回键才退出
            if (exit_time <= 0 || System.currentTimeMillis() - exit_time >= 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exit_time = System.currentTimeMillis();
                return false;
            }
            iActManage.finishAll();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setup must run before any addTab; fragments are placed in R.id.homeTabContent.
     */
    private void initTabHost() {
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.homeTabContent);
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * Adds one tab per MainTab value, tagged with its fragment class's simple name. Theme icons
     * replace the resource icons for indices 0, 1 and 2, but only when both the normal and the
     * selected icon exist.
     */
    private void initTab() {
        for (MainTab mainTab : MainTab.values()) {
            TabHost.TabSpec tab = mTabHost.newTabSpec(mainTab.getClz().getSimpleName());

            TabIndicator indicator = new TabIndicator(this);
            indicator.setMyText(mainTab.getResIcon(), mainTab.getResName());

            SpecialConfig aSpecialConfig = BaseInfoManager.getSpecialConfig(this);
            if (aSpecialConfig != null) {
                SpecialConfig.Theme aTheme = aSpecialConfig.getTheme();
                if (aTheme != null) {
                    if (mainTab.getIdx() == 0) {
                        if (aTheme.getHomeNormalIcon() != null && aTheme.getHomeSelectedIcon() != null) {
                            indicator.setMyIcon(aTheme.getHomeNormalIcon().getFilePath(), aTheme.getHomeSelectedIcon().getFilePath());
                        }
                    } else if (mainTab.getIdx() == 1) {
                        if (aTheme.getOrderNormalIcon() != null && aTheme.getOrderSelectedIcon() != null) {
                            indicator.setMyIcon(aTheme.getOrderNormalIcon().getFilePath(), aTheme.getOrderSelectedIcon().getFilePath());
                        }
                    } else if (mainTab.getIdx() == 2) {
                        if (aTheme.getMeNormalIcon() != null && aTheme.getMeSelectedIcon() != null) {
                            indicator.setMyIcon(aTheme.getMeNormalIcon().getFilePath(), aTheme.getMeSelectedIcon().getFilePath());
                        }
                    }
                }
            }

            tab.setIndicator(indicator);
            mTabHost.addTab(tab, mainTab.getClz(), null);
        }
        // Removes the dividers between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }


    /**
     * Every message, whatever its code, triggers one pending-tip fetch; only code 0 is ever sent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getPendingTip();
        }
    };

    @Override
    public void onTabChanged(String tabId) {
        refreshPendingTip();
    }

    /**
     * 延迟500ms刷新待处理提示，合并短时间内的多次刷新
     */
    private void refreshPendingTip() {
        // Dropping the queued message makes bursts collapse. For example, calls at 0 and 200 ms
        // give a single fetch at 700 ms.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * 显示通知gps窗
     */
    private void showGpsDialog() {
        // The button opens GPS settings through DeviceUtils, then closes the dialog.
        dialog1.showDialog("设置GPS", "请在 设置 > 定位服务 中打开定位", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.openGPS(HomeActivity.this);
                dialog1.dismiss();
            }
        });
    }

    /**
     * 显示通知网络窗
     */
    private void showNetDialog() {
        // The button opens network settings through DeviceUtils, then closes the dialog.
        dialog1.showDialog("设置网络", "请在 设置 > 移动网络 中开启网络", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.openWifi(HomeActivity.this);
                dialog1.dismiss();
            }
        });
    }

    /**
     * 显示无车辆提示
     */
    private void showNoVhcDialog() {
        // Only informational; getVhcStatus is not called on this path.
        dialog1.showDialog("没有运行车辆", "请联系车主添加您为运行车辆", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
    }

    /**
     * 显示中交位置认证提示
     */
    private void showZjLocDialog(int authType) {
        // The message and confirm label follow authType. Confirm launches the SDK real-name
        // screen, or the vehicle screen with the appUserId stored by getZjLocToken.
        String msg = "";
        String succeed = "";
        if (authType == RealName_Auth) {
            msg = getString(R.string.real_name_auth);
            succeed = "前往认证";
        } else {
            msg = getString(R.string.vehicle_auth);
            succeed = "前往授权";
        }
        dialog1.showDialog2("温馨提示", msg, "取消", succeed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                if (authType == RealName_Auth) {
                    UserMajorSDK.getInstance().startRealNameAuthActivity(HomeActivity.this);
                } else {
                    UserMajorSDK.getInstance().startVehicleAuthActivity(HomeActivity.this, appUserId);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so UMShareAPI receives the outcomes of share flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any broadcast with the refreshtips action triggers a debounced tip refresh.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.meldarix.wlhy.vhc.refreshtips".equals(intent.getAction())) {
                refreshPendingTip();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldarix.wlhy.vhc.refreshtips");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver, releases UMShareAPI, and removes the listener that initData
        // added to the SDK singleton.
        unregisterReceiver(mReceiver);
        super.onDestroy();
        UMShareAPI.get(this).release();
        if (callBackListener != null) {
            UserMajorSDK.getInstance().removeCallbackListener(callBackListener);
        }
    }
}
