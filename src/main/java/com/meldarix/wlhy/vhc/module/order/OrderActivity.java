/*
 * Shows one freight order to a driver's vehicle account and lets the driver bid a unit price, take
 * a fixed-price order, withdraw a bid or decline the order. Each request goes through HttpServices
 * with a ConnectServer tagged by a CallBackType value, and doSucess or doFail handles the reply
 * according to that tag. Accepting is a chain of steps: btn_ok fetches account info, DoneOrder
 * validates and shows the accept dialog, OKClicktion checks e-signing and deposit payment, and
 * confirm sends either the fixed-price quote or a quote-limit check that is followed by the bid.
 * onStart calls getOrder, and initOrder rebuilds the page from the order it returns. setActivity,
 * setOrderState, setOrderCancel and setShowArea decide which of the bid, after-bid and missed
 * panels is visible. Fields such as activity_type, order_info, needPay, isSignFinish and the GPS
 * values carry state between these callbacks, and a signing result can also arrive through an
 * EventBus subscriber.
 */
package com.meldarix.wlhy.vhc.module.order;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.esign.esignsdk.EsignSdk;
import com.esign.esignsdk.data.AuthEvent;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.Wl01AppContext;
import com.meldarix.wlhy.vhc.baidu.lbs.LocationInfo;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.common.util.IActivityManager;
import com.meldarix.wlhy.vhc.common.util.KeyBoardUtils;
import com.meldarix.wlhy.vhc.common.util.NameUtils;
import com.meldarix.wlhy.vhc.common.util.StringUtil;
import com.meldarix.wlhy.vhc.common.util.StringUtils;
import com.meldarix.wlhy.vhc.common.widget.OrderAddressView2;
import com.meldarix.wlhy.vhc.common.widget.dialog.MapChooseDialog;
import com.meldarix.wlhy.vhc.common.widget.dialog.OrderAcceptDialog;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVActivitys;
import com.meldarix.wlhy.vhc.engine.BaseInfoManager;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.BasicConfig;
import com.meldarix.wlhy.vhc.entity.OrderAddress;
import com.meldarix.wlhy.vhc.entity.OrderCharge;
import com.meldarix.wlhy.vhc.entity.OrderInfo;
import com.meldarix.wlhy.vhc.entity.VhcAccountInfo;
import com.meldarix.wlhy.vhc.module.goodowner.GoodOwnerActivity;
import com.meldarix.wlhy.vhc.module.oil.MyOilCardListActivity;
import com.meldarix.wlhy.vhc.module.person.CertifyIdActivity;
import com.meldarix.wlhy.vhc.module.setting.ProtocolActivity;
import com.meldarix.wlhy.vhc.pay.EditBankInfoActivity;
import com.meldarix.wlhy.vhc.timeselector.Utils.TextUtil;
import com.meldarix.wlhy.vhc.wxapi.PayChooseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members inherited from BaseActivity: myuser, kvUser, iActManage, tish_dialog,
 * popDialog, getLocCallBack, startLocation, hideDialog, the toast helpers and the startActivity
 * overloads that take a class, a bundle or a request code.
 */
public class OrderActivity extends BaseActivity {

    /**
     * Must be checked before a unit-price bid gets past DoneOrder; grab-mode orders skip this
     * check entirely.
     */
    private CheckBox agreementchx;
    private TextView agreementtxt;
    //icon
    private ImageView iv_click_detail;
    private ImageView iv_arrow_1;
    private ImageView iv_arrow_2;

    /**
     * initOrder sets this to a zero-distance placeholder, and setGpsOrder overwrites it once a
     * location fix arrives.
     */
    private TextView tv_order_bar_title; //距离(车货匹配)
    private TextView tv_runorder_no;
    private TextView tv_shipper_no;
    private LinearLayout ll_shipper_no;
    private TextView tv_runorder_goods;
    private TextView tv_runorder_goods_cargo;
    private LinearLayout order_cost;
    private LinearLayout ll_pay;
    private TextView tv_goods_detail;
    private TextView tv_detail_1;
    private TextView tv_detail_2;
    /**
     * Hidden for orders opened from search and when the agent holds the order-taking right.
     */
    private LinearLayout btn_detail_hide; //明细信息
    private RatingBar rtb_tv_goodowner_lv;
    private TextView tv_runorder_car;
    private TextView tv_runorder_des;
    private TextView tv_once_price_beizhu;
    private TextView tv_once_price;
    /**
     * Shown together with tv_carnet_permission when the order has a non-zero unit price, or when
     * the agent rights include the pay right.
     */
    private TextView tv_car_net_ishide;
    private TextView tv_beizhu;
    private TextView tv_price;
    private TextView tv_goodowner_name;
    private Button btn_refuse;
    private Button btn_cancel;
    private RelativeLayout rl_order_ok;
    private RelativeLayout rl_order_cancel;
    private LinearLayout view_order_fee;
    private LinearLayout agent_layout;
    /**
     * Used instead of the two-line address block when the order has more than two addresses.
     */
    private OrderAddressView2 orderAddressView;
    private RelativeLayout rl_price;
    private TextView tv_runorder_daoshou;
    //单配送
    private LinearLayout ll_one_address;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_from_address;
    private TextView tv_end_address;
    /**
     * Tapping it toggles view_pay and flips both arrow icons; initOrder shows it only when the
     * order carries charge details.
     */
    private LinearLayout ll_arrow;
    private LinearLayout ll_order_miss;
    private LinearLayout ll_miss_car;
    private LinearLayout ll_miss_price;
    private TextView tv_miss_price;  //不接单  车货匹配 成交价
    private TextView tv_miss_car;
    private TextView tv_miss_my_price;   //不接单  车货匹配 我的报价
    private TextView tv_miss_cancel;
    private TextView three_protocol;
    private LinearLayout view_pay;
    private TextView tv_pay;
    private TextView tv_carnet_permission;
    private MapChooseDialog mapChooseDialog;
    /**
     * Order coordinates copied from each fetched OrderInfo before the location request starts;
     * setGpsOrder uses gpsy as latitude and gpsx as longitude.
     */
    private double gpsx;
    private double gpsy;
    private LinearLayout fl_order_operate;
    private TextView agent_name;
    private Button btn_ok;

    private EditText edt_price;
    private TextView tv_price_pre;

    private ArrayList<View> contact_views = new ArrayList<View>();
    // 报价成功关闭
    protected OrderAcceptDialog orderAcceptDialog;
    /**
     * initOrder sets this to 1 when transname is BID_VHC in any letter case and to 2 otherwise.
     * DoneOrder, confirm, setActivity, setOrderCancel and the reply handlers all branch on it.
     */
    private int activity_type = 1; // 1：单价预抢 2:抢单
    /**
     * Comes from the orderid extra, stays an empty string when the intent carries no extras, and
     * is sent with every order request made here.
     */
    private String order_id = "";
    /**
     * Comes from the orderfrom extra, one of ComeFrom, and defaults to ORDER_RECOMMEND. It decides
     * which detail endpoint getOrder calls and which panels setActivity shows.
     */
    private int from_status = 0;
    /**
     * Comes from the status extra; in the missed panel a negative value hides the winning vehicle
     * and price rows and shows the cancel note instead.
     */
    private int miss_order_state = 0; // 不接单状态
    private OrderInfo order_info = new OrderInfo();
    /**
     * Comes from the is_opt_price extra with a default of true; when false, initOrder hides the
     * shipper row and the whole operation bar.
     */
    private boolean isOptPrice = true; // 是否可以操作

    private int vhcId;
    private int userId;
    private VhcAccountInfo accountInfo = new VhcAccountInfo();
    /**
     * isEnableEsign comes from kvUser, isVerify from the user info and isSignAuth from the basic
     * config. Signing is required before acceptance only when the first two are true and
     * isSignAuth is false.
     */
    private boolean isEnableEsign;
    private boolean isVerify;
    private boolean isSignAuth;
    /**
     * Set true when the sign-flow request returns status 2 or the signing SDK reports success, and
     * set false when the sign-flow request fails. In the signing case TYPE_CONFIRM refuses to
     * proceed while it is false.
     */
    private boolean isSignFinish;
    /**
     * Deposit amount that handOrderPay copies from the order's deposit info; it appears both in
     * the deposit label and in the pay prompt.
     */
    private double amt;

    private static final int LOC_TYPE_COMM = 0;
    private static final int LOC_TYPE_ROBBING = 1;
    /**
     * Request code for PayChooseActivity; onActivityResult goes on to confirm only when this code
     * comes back with RESULT_OK.
     */
    private static final int WXPAY_SUCCESS = 1001;
    private int locType = LOC_TYPE_COMM;
    /**
     * handOrderPay sets this when the order's deposit info carries the deposit tag; nothing in
     * this class sets it back to false, so it stays true for the rest of the screen's life.
     */
    private boolean needPay = false;

    /**
     * Action codes given to OKClicktion so that one listener class serves every dialog button;
     * each value selects one branch of its switch.
     */
    private interface OKClikeType {
        public static final int TYPE_REFUSE = 0; // 不感兴趣
        public static final int TYPE_CONFIRM = 1; // 报价确认
        public static final int TYPE_CONCEL = 2; // 取消报价
        public static final int TYPE_NBANK_CONTINUE = 4; // 假如银行卡之后继续接单
        public static final int TYPE_ADD_BANK = 3; // 添加银行卡
        public static final int TYPE_OIL_DEFAULT = 5; // 油卡操作
        public static final int TYPE_CERITIFY = 7; // 添加认证
        public static final int TYPE_PAY = 8;   //审批结束后支付
        public static final int TYPE_SIGN = 9;   //数字签名
    }

    protected LocationInfo mLocationInfo;

    /**
     * Tags carried by each ConnectServer so that doSucess and doFail know which request a reply
     * belongs to; every request here creates a new ConnectServer with one of these values.
     */
    private interface CallBackType {
        public static final int CALL_BACK_RUFUSE = 0;
        public static final int CALL_BACK_ACCESPT = 1;
        public static final int CALL_BACK_GET = 2;
        public static final int CALL_BACK_GET_RANKING = 3;
        public static final int CALL_BACK_CONCEL = 4;
        public static final int CALL_BACK_GET_MAXMAN = 5;
        public static final int CALL_BACK_GET_ACCOUNT = 6;
        public static final int CALL_BACK_GET_EXECUTE_URL = 7;
        public static final int CALL_BACK_GET_SIGN_FLOWS = 8;
    }

    /**
     * Values expected in the orderfrom extra. getOrder fetches only for the first three, and
     * ORDER_RESEARCH also turns the refuse button into a plain close.
     */
    public interface ComeFrom {
        public static final int ORDER_RECOMMEND = 1; // 推荐
        public static final int ORDER_RESEARCH = 2; // 搜索
        public static final int ORDER_MISS = 3;    //不接单
        public static final int ORDER_FINISH = 4;  //已派完
    }

    /**
     * States passed to setOrderState and setOrderCancel. ORDER_ENABLE and ORDER_ENABLE_TIMEOUT
     * keep the bid panel; the others show the after-bid panel unless the screen was opened from
     * the missed list.
     */
    private interface PlaceState {
        public static final int ORDER_ENABLE = 1; // 1：可抢
        public static final int ORDER_ENABLE_TIMEOUT = 2; // 2:可抢（已报过价，当前轮次报价时间已经结束)
        public static final int ORDER_UNENABLE_OK_OTHER = 3; // 3:不可抢 （有其他车辆抢单成功
        public static final int ORDER_UNENABLE_OK_ME = 4; // 4:不可抢（我成功抢单）
        public static final int ORDER_UNENABLE_NO = 5; // 5:不可抢（我报了价格）
        public static final int ORDER_UNENABLE_NO_TIMEOUT = 6; // 6:不可抢（我未报过价格，时间已经超时）
        public static final int ORDER_UNENABLE_NO_HALF = 7; // 7:不可抢（我报了价格(单价预抢)）
        public static final int ORDER_UNENABLE_UNDINED = 8; // 未归档
    }

    /**
     * Arguments for setShowArea, which shows the bid, after-bid or missed panel, or none of them
     * for AREA_ORDER_HIDES.
     */
    public interface PlaceArea {
        public static final int AREA_ORDER_PRE = 1; // 抢单按钮区域
        public static final int AREA_ORDER_AFTER = 2; // 不可抢单信息也布局
        public static final int AREA_ORDER_MISS = 3; // 冻结不可抢单信息也布局
        public static final int AREA_ORDER_HIDES = 4; // 运单隐藏了
    }

    /**
     * 毫秒数转换为 天/小时/分/秒 文本
     */
    private String formatTime(long millis) {
        // The long division by 86400000 truncates before Math.floor runs, giving whole days; each
        // remainder is then split into hours, minutes and seconds. For 90061000 ms this gives 1
        // day with 3661000 ms left, then 1 hour with 61000 ms left, then 1 minute and 1 second.
        double days = Math.floor(millis / 86400000L);
        double rest = millis - days * 1000.0 * 60.0 * 60.0 * 24.0;
        double hours = Math.floor(rest / 3600000.0);
        double restOfHour = rest - hours * 1000.0 * 60.0 * 60.0;
        double minutes = Math.floor(restOfHour / 60000.0);
        double seconds = Math.floor((restOfHour - minutes * 1000.0 * 60.0) / 1000.0);
        // Days and hours are left out when they are zero, but minutes and seconds are always
        // written. So 90061000 becomes 1天1小时1分1秒 and 5000 becomes 0分5秒.
        String text = days != 0 ? (int) days + "天" : "";
        if (hours != 0) {
            text = text + (int) hours + "小时";
        }
        return text + (int) minutes + "分" + (int) seconds + "秒";
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order);
    }

    @Override
    public void initUI() {
        agent_layout = findViewById(R.id.agent_layout);
        agent_name = findViewById(R.id.agent_name);
        rl_price = findViewById(R.id.rl_price);
        btn_detail_hide = findViewById(R.id.btn_detail_hide);
        order_cost = findViewById(R.id.order_cost);
        tv_car_net_ishide = findViewById(R.id.tv_car_net_ishide);
        tv_runorder_no = findViewById(R.id.tv_runorder_no);

        tv_shipper_no = findViewById(R.id.tv_shipper_no);
        ll_shipper_no = findViewById(R.id.ll_shipper_no);
        tv_runorder_goods_cargo = findViewById(R.id.tv_runorder_goods_cargo);
        //单配送
        ll_one_address = findViewById(R.id.ll_one_address);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_from_address = findViewById(R.id.tv_from_address);
        tv_mileage = findViewById(R.id.tv_mileage);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_end_address = findViewById(R.id.tv_end_address);

        fl_order_operate = findViewById(R.id.fl_order_operate);
        tv_order_bar_title = findViewById(R.id.tv_order_bar_title);
        rtb_tv_goodowner_lv = findViewById(R.id.rtb_tv_goodowner_lv);
        rl_order_ok = findViewById(R.id.rl_order_ok);

        btn_refuse = findViewById(R.id.btn_refuse);
        btn_ok = findViewById(R.id.btn_ok);
        edt_price = findViewById(R.id.edt_price);
        tv_price_pre = findViewById(R.id.tv_price_pre);
        tv_once_price = findViewById(R.id.tv_once_price);
        tv_once_price_beizhu = findViewById(R.id.tv_once_price_beizhu);

        agreementchx = findViewById(R.id.agreementchx);
        tv_cancel_time = findViewById(R.id.tv_cancel_time);
        agreementtxt = findViewById(R.id.agreementtxt);
        // The protocol link opens ProtocolActivity with the loaded order's id; the fast-click
        // check stops a double tap from opening it twice.
        agreementtxt.setText(Html.fromHtml("阅读诚信协议"));
        agreementtxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        //阅读诚信协议
        agreementtxt.setOnClickListener(v -> {
            if (!ClickUtils.isFastClick() && order_info != null) {
                Intent intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("orderid", order_info.getId());
                this.startActivity(intent);
            }
        });

        rl_order_cancel = findViewById(R.id.rl_order_cancel);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_beizhu = findViewById(R.id.tv_beizhu);
        tv_price = findViewById(R.id.tv_price);
        tv_order_state = findViewById(R.id.tv_order_state);

        ll_order_miss = findViewById(R.id.rl_order_miss);
        ll_miss_car = findViewById(R.id.ll_miss_car);
        ll_miss_price = findViewById(R.id.ll_miss_price);
        tv_miss_price = findViewById(R.id.tv_miss_price);
        tv_miss_car = findViewById(R.id.tv_miss_car);
        tv_miss_my_price = findViewById(R.id.tv_miss_my_price);
        tv_miss_cancel = findViewById(R.id.tv_miss_cancel);

        tv_runorder_goods = findViewById(R.id.tv_runorder_goods);
        tv_runorder_car = findViewById(R.id.tv_runorder_car);
        tv_runorder_des = findViewById(R.id.tv_runorder_des);
        tv_goodowner_name = findViewById(R.id.tv_goodowner_name);

        // Tapping the error layout goes through onClick and calls getOrder again as a retry.
        findViewById(R.id.layout_error).setOnClickListener(this);//点击加载失败布局图片
        orderAddressView = findViewById(R.id.orderAddressView);
        view_order_fee = findViewById(R.id.view_order_fee);
        view_pay = findViewById(R.id.view_pay);

        tv_runorder_daoshou = findViewById(R.id.tv_runorder_daoshou);
        three_protocol = findViewById(R.id.three_protocol);
        three_protocol.setOnClickListener(this);

        findViewById(R.id.btn_title_bar_cancel).setOnClickListener(this);
        findViewById(R.id.view_goodowner).setOnClickListener(this);//货主
        btn_refuse.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // The watcher warns while the user types, and DoneOrder checks the same rules again when
        // the bid is submitted.
        edt_price.addTextChangedListener(new textWatcher());

        findViewById(R.id.btn_title_bar_save).setOnClickListener(this);

        // 点击空白隐藏键盘
        findViewById(R.id.layout_msg).setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        KeyBoardUtils.closeKeybord(edt_price, IActivityManager.getCurrentAct());
                        return false;
                    }
                }
        );

        agent_layout = findViewById(R.id.agent_layout);
        tv_carnet_permission = findViewById(R.id.tv_carnet_permission);
        tv_goods_detail = findViewById(R.id.tv_goods_detail);
        iv_click_detail = findViewById(R.id.iv_click_detail);
        tv_detail_1 = findViewById(R.id.tv_detail_1);
        tv_detail_2 = findViewById(R.id.tv_detail_2);
        tv_goods_detail.setOnClickListener(this);
        iv_click_detail.setOnClickListener(this);

        ll_arrow = findViewById(R.id.ll_arrow);
        iv_arrow_1 = findViewById(R.id.iv_arrow_1);
        iv_arrow_2 = findViewById(R.id.iv_arrow_2);
        ll_arrow.setOnClickListener(this);
        tv_pay = findViewById(R.id.tv_pay);
        ll_pay = findViewById(R.id.ll_pay);
    }

    private void initIndicator() {
    }

    @Override
    public void initData() {
        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the screen opens; it appears only
        // once the price field is focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//避有些人键盘滑上去遮挡效果

        orderAcceptDialog = new OrderAcceptDialog(this);
        // With no extras, order_id stays empty and the other values keep their field defaults.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            order_id = bd.getString("orderid");
            from_status = bd.getInt("orderfrom", ComeFrom.ORDER_RECOMMEND);
            miss_order_state = bd.getInt("status");
            isOptPrice = bd.getBoolean("is_opt_price", true);
        }
        // The vehicle and user ids are cached here because most request maps below send them.
        vhcId = myuser.getUserInfo().getVhcId();
        userId = myuser.getUserInfo().getUserId();
        mapChooseDialog = new MapChooseDialog(this);

        isEnableEsign = kvUser.getEnableEsign();
        isVerify = myuser.getUserInfo().isVerified();
        initIndicator();
        // getConfig has to run before the check below because it sets isSignAuth; otherwise
        // isSignAuth would keep its default of false.
        getConfig();
        // The EventBus subscription and the sign-flow status request happen only in the signing
        // case, so that processResult can receive the SDK's signing result.
        if (isEnableEsign && isVerify && !isSignAuth) {
            EventBus.getDefault().register(this);
            getSignflows();
        }
        // The callback stores the fix before calling setGpsOrder, which reads mLocationInfo, and
        // it relies on gpsx and gpsy having been set by the order fetch, which starts the location
        // request.
        getLocCallBack(locationInfo -> {
            mLocationInfo = locationInfo;
            setGpsOrder();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The order is fetched on every start, so coming back from the bank, pay, certify or
        // protocol screens shows fresh data.
        getOrder();
    }

    /*
     *获取基础配置项 判断是否需要自签 设置自签状态
     * */
    private void getConfig() {
        // Leaves isSignAuth unchanged when the config or its signing section is missing.
        BasicConfig basicConfig = BaseInfoManager.getBasicConfig(this);
        if (basicConfig != null) {
            BasicConfig.ESignConfig eSignConfig = basicConfig.geteSignConfig();
            if (eSignConfig != null) {
                isSignAuth = eSignConfig.isSignAuth();
            }
        }
    }

    /**
     * Recommended and shared orders are fetched as recommended orders, missed orders as missed
     * ones. For any other orderfrom value, no request is sent and the screen keeps its layout
     * defaults.
     */
    private void getOrder() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", order_id);
        if (from_status == ComeFrom.ORDER_RECOMMEND || from_status == ComeFrom.ORDER_RESEARCH) {
            map.put("vhcId", myuser.getUserInfo().getVhcId());
            HttpServices.execute(this, new ConnectServer(CallBackType.CALL_BACK_GET),
                    HttpClient.getService(ApiService.class).getPushOrderDetail(map)
            );
        } else if (from_status == ComeFrom.ORDER_MISS) {
            // Missed orders also send userId; putting orderId again only replaces the value
            // already under that key.
            map.put("vhcId", myuser.getUserInfo().getVhcId());
            map.put("userId", myuser.getUserInfo().getUserId());
            map.put("orderId", order_id);
            HttpServices.execute(this, new ConnectServer(CallBackType.CALL_BACK_GET),
                    HttpClient.getService(ApiService.class).getFailOrderDetail(map)
            );
        }
    }

    //获取自签相关信息
    private void getSignflows() {
        // ConnectServer shows no loading dialog for this tag. doSucess parses the reply's data as
        // an int, and a value of 2 sets isSignFinish.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", order_id);
        map.put("vhcId", myuser.getUserInfo().getVhcId());
        HttpServices.execute(this, new ConnectServer(CallBackType.CALL_BACK_GET_SIGN_FLOWS),
                HttpClient.getService(ApiService.class).getSignflows(map)
        );
    }

    /**
     * Fills the whole detail page from one order: it stores the order, picks bid or grab mode,
     * fills goods, addresses and fees, then the agent section. It runs after every successful
     * fetch and again after a bid is withdrawn, so the fee list is cleared before rows are added
     * again.
     */
    private void initOrder(OrderInfo orderInfo) {
        if (orderInfo != null) {
            order_info = orderInfo;
            //ord_mode=5 或 15 时不显示货主
            if (myuser != null && order_info.getOrdMode() != 5 && order_info.getOrdMode() != 15) {
                // The shipper row is also hidden when myuser is null.
                findViewById(R.id.view_goodowner).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.view_goodowner).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(order_info.getRemark())) {
                tv_runorder_des.setVisibility(View.GONE);
            } else {
                tv_runorder_des.setVisibility(View.VISIBLE);
            }
            // 判断 transname 字段的值，单价预抢对应的值为 BID_VHC，抢单对应值为 ASSIGN_VHC。
            if (null != orderInfo.getTransname() && "BID_VHC".equals(orderInfo.getTransname().toUpperCase())) {
                // toUpperCase makes the BID_VHC match ignore letter case; a null or different
                // transname falls into grab mode, where setActivity receives the actual amount
                // instead of the bid amount.
                activity_type = 1;  //transname = BID_VHC 单价预抢
                setActivity(order_info.getAmount());
                btn_ok.setText(getString(R.string.order_btn_ok_price));
            } else  // transname = ASSIGN_VHC   抢单
            {
                activity_type = 2;
                setActivity(order_info.getAction_Amount());
                btn_ok.setText(getString(R.string.order_btn_ok));
            }
            // Placeholder text until setGpsOrder computes the real distance from the device
            // location.
            tv_order_bar_title.setText("距您0公里");
            tv_runorder_no.setText(order_info.getNo());

            // The shipper number row is only ever made visible here, so when the number is empty
            // the layout's own visibility applies.
            if (!TextUtil.isEmpty(order_info.getShipper_no())) {
                ll_shipper_no.setVisibility(View.VISIBLE);
                tv_shipper_no.setText(order_info.getShipper_no());
            }
            // With goodsDes 钢材, no ratio text, volume 10 and weight 20, the line reads 钢材 followed
            // by four spaces and 10方/20吨, because the empty ratio still adds its surrounding
            // spaces.
            tv_runorder_goods.setText(
                    order_info.getGoodsDes() + "  " + String.format("%1$s  %2$s方/%3$s吨",
                            (order_info.getGoodTypeRatio_text() == null ? "" : order_info.getGoodTypeRatio_text()),
                            order_info.getVolume(), order_info.getWeight()));
            // An empty cargo value shows as 0元 and an empty mileage as 0公里, so neither field ever
            // shows blank.
            tv_runorder_goods_cargo.setText((StringUtils.isEmpty(order_info.getCargo_value()) ? "0" : order_info.getCargo_value()) + "元");
            tv_mileage.setText((TextUtils.isEmpty(order_info.getMileage()) ? 0 : order_info.getMileage()) + "公里");
            tv_runorder_des.setText(order_info.getRemark());
            tv_runorder_car.setText(String.format(getString(R.string.order_text_sugest_car), order_info.getLength(), order_info.getBroad()));

            // With goods A,1 then B,2 then C,3, tv_detail_1 shows A   1 and tv_detail_2 shows B
            // 2 and C   3 on separate lines with a trailing newline. Commas become three spaces,
            // and the expand toggle appears only when there is more than one entry.
            if (order_info.getGoods() != null && !order_info.getGoods().isEmpty()) {  //明细货物
                StringBuffer stringBuffer = new StringBuffer();
                if (order_info.getGoods().size() == 1) {
                    tv_goods_detail.setVisibility(View.GONE);
                    iv_click_detail.setVisibility(View.GONE);
                } else {
                    tv_goods_detail.setVisibility(View.VISIBLE);
                    iv_click_detail.setVisibility(View.VISIBLE);
                }
                tv_detail_1.setText(order_info.getGoods().get(0).replace(",", "   "));
                for (int i = 1; i < order_info.getGoods().size(); i++) {
                    stringBuffer.append(order_info.getGoods().get(i) + "\n");
                }
                tv_detail_2.setText(stringBuffer.toString().replace(",", "   "));
            }


            // The car-type divider follows the text formatted just above, so it hides only when
            // that formatted string is empty.
            if (!StringUtils.isEmpty(tv_runorder_car.getText())) {
                findViewById(R.id.tv_runorder_car_dv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_runorder_car_dv).setVisibility(View.GONE);
            }

            // The shipper name is passed through NameUtils.replaceNameX before display; an empty
            // name leaves the view's previous text.
            if (order_info.getGoodOwner() != null) {
                if (!TextUtils.isEmpty(order_info.getGoodOwner().getShipperName())) {
                    tv_goodowner_name.setText(NameUtils.replaceNameX(order_info.getGoodOwner().getShipperName()));
                }

            }
            if (order_info.getGoodOwner() != null) {
                rtb_tv_goodowner_lv.setRating(order_info.getGoodOwner().getRate());
            }

            addAddressList();

            // This runs after the mode and area setup above, so it overrides any visibility that
            // setActivity gave to the operation bar.
            if (!isOptPrice) {
                findViewById(R.id.view_goodowner).setVisibility(View.GONE);
                fl_order_operate.setVisibility(View.GONE);
            }
            // 判断车型
            if (!TextUtils.isEmpty(orderInfo.getUnfit())) {
                // A non-empty unfit text is shown in the hint dialog while the page still loads
                // normally.
                showTiShiDialog(getString(R.string.hint), orderInfo.getUnfit());
            }

            // The fee panel starts visible and may be hidden further down when there are no charge
            // details.
            view_order_fee.setVisibility(View.VISIBLE);
            if (orderInfo.getAction_Amount() > 0) { //实到金额
                // The actual amount row appears only for a positive value; zero or a negative
                // value hides it.
                tv_runorder_daoshou.setText(StringUtils.formatPriceAnd(orderInfo.getAction_Amount()));
                tv_runorder_daoshou.setVisibility(View.VISIBLE);
            } else {
                tv_runorder_daoshou.setVisibility(View.GONE);
            }

            // 费用明细
            if (view_pay.getChildCount() > 0) {
                // Cleared first because initOrder can run more than once on the same screen;
                // otherwise the fee rows would be added twice.
                view_pay.removeAllViews();
            }
            if (orderInfo.getCharge() != null) {
                OrderCharge charge = orderInfo.getCharge();
                Map<String, OrderCharge.Step> stepMap = charge.getAll();
                Map<String, List<OrderCharge.StepDtl>> step = charge.getStep();
                LayoutInflater inflater = getLayoutInflater();
                // One row is inflated per entry of getAll(), showing the step name and total; its
                // detail text comes from the getStep() list under the same key.
                for (Map.Entry<String, OrderCharge.Step> entry : stepMap.entrySet()) {
                    String key = entry.getKey();
                    OrderCharge.Step item = entry.getValue();
                    View itemView = inflater.inflate(R.layout.order_pay_detail_item, null);
                    TextView tv = itemView.findViewById(R.id.tv_charge);//item的合计
                    TextView tv_mx = itemView.findViewById(R.id.tv_charge_mx);//每个item具体的优惠信息
                    tv.setText(item.getStepName() + "：" + item.getAmount() + "元");
                    // Each key of getAll() is expected to have a list in getStep(), because its
                    // size is read directly.
                    List<OrderCharge.StepDtl> stepDtlsList = step.get(key);
                    String tv_mxStr = "";
                    // Detail lines are joined with newlines and no trailing newline; two details X
                    // 5 and Y 3 give X：5元, a line break, then Y：3元.
                    for (int i = 0; i < stepDtlsList.size(); i++) {
                        tv_mxStr = tv_mxStr + stepDtlsList.get(i).getTypeName() + "：" + stepDtlsList.get(i).getAmount() + "元";
                        if (i < stepDtlsList.size() - 1) {
                            tv_mxStr = tv_mxStr + "\n";
                        }
                    }
                    tv_mx.setText(tv_mxStr);
                    view_pay.addView(itemView);
                }

                charge.getAll();
                ll_arrow.setVisibility(View.VISIBLE);
            } else {
                // Without charge details the arrow and the protocol link are hidden. The fee panel
                // stays only for grab orders whose actual amount is positive.
                ll_arrow.setVisibility(View.GONE);
                three_protocol.setVisibility(View.GONE);
                if (orderInfo.getTransname() != null && "BID_VHC".equals(orderInfo.getTransname().toUpperCase())) {  //单价预抢时不显示 费用明细
                    view_order_fee.setVisibility(View.GONE);
                } else {  //抢单时费用明细根据实到金额是否为0去判断
                    if (orderInfo.getAction_Amount() <= 0) {
                        view_order_fee.setVisibility(View.GONE);
                    } else {
                        view_order_fee.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        //经纪人相关
        if (orderInfo.getAgentRight() != null) {
            // Runs for every call; with no agent rights the agent row is hidden, and an agentId of
            // 0 or less leaves its visibility as it was.
            if (orderInfo.getAgentRight().getAgentId() > 0) {  //经纪人是否显示
                agent_layout.setVisibility(View.VISIBLE);
                agent_name.setText(orderInfo.getAgentRight().getAgentName());
            }
            if (orderInfo.getUnit_price() != 0) {  //显示车联网
                tv_car_net_ishide.setVisibility(View.VISIBLE);
                tv_carnet_permission.setVisibility(View.VISIBLE);
            } else { //==0   判断是否接单和收款
                // The list records the order right as 1 and the pay right as 5. Holding both hides
                // every price entry, cancel and cost element and labels the rights as 接单 收款;
                // holding only the order right hides the price entry and labels it 接单.
                List<String> sheetRules = new ArrayList<>();
                if (orderInfo.getAgentRight().isOrderRule()) {  //是否有接单权
                    sheetRules.add("1");
                }
                if (orderInfo.getAgentRight().isPayRule()) {  //是否有收款权
                    sheetRules.add("5");
                }
                if (sheetRules.contains("1") && sheetRules.contains("5")) {
                    btn_detail_hide.setVisibility(View.GONE);
                    tv_once_price_beizhu.setVisibility(View.GONE);
                    edt_price.setVisibility(View.GONE);
                    tv_price_pre.setVisibility(View.GONE);
                    rl_order_cancel.setVisibility(View.GONE);
                    three_protocol.setVisibility(View.GONE);
                    order_cost.setVisibility(View.GONE);
                    tv_car_net_ishide.setVisibility(View.VISIBLE);
                    tv_carnet_permission.setVisibility(View.VISIBLE);
                    tv_carnet_permission.setText("/接单 收款");
                } else if (sheetRules.contains("1")) {
                    btn_detail_hide.setVisibility(View.GONE);
                    tv_once_price_beizhu.setVisibility(View.GONE);
                    edt_price.setVisibility(View.GONE);
                    tv_price_pre.setVisibility(View.GONE);
                    rl_order_cancel.setVisibility(View.GONE);
                    tv_carnet_permission.setVisibility(View.VISIBLE);
                    tv_carnet_permission.setText("/接单");
                } else if (sheetRules.contains("0") || sheetRules.contains("5")) {
                    // Only the codes 1 and 5 are ever added to the list above, so this branch
                    // shows the 收款 label when the pay right is held alone.
                    if (!sheetRules.contains("0")) {
                        tv_car_net_ishide.setVisibility(View.VISIBLE);
                        tv_carnet_permission.setVisibility(View.VISIBLE);
                        tv_carnet_permission.setText("/收款");
                    }
                }
            }
        } else {
            agent_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据运单状态设置报价区域
     */
    private void setActivity(double amount) {
        // Branch order matters. Status 0 outside the missed list opens bidding. Any other status
        // except 1 outside the missed list is treated as ended. Every missed-list order goes to
        // the other-vehicle state. Status 1 with an error text shows the bid with its cancel
        // window, and status 1 without one shows a plain placed bid.
        if (order_info.getQuite_status() == 0 && from_status != ComeFrom.ORDER_MISS) {
            if (activity_type == 1) {
                tv_once_price.setVisibility(View.GONE);
                tv_once_price_beizhu.setVisibility(View.GONE);
                tv_price_pre.setVisibility(View.VISIBLE);
                edt_price.setVisibility(View.VISIBLE);
            } else {
                tv_once_price.setVisibility(View.GONE);
                tv_once_price_beizhu.setVisibility(View.VISIBLE);
                tv_price_pre.setVisibility(View.GONE);
                edt_price.setVisibility(View.GONE);
                // The pattern always keeps two decimals, so 1234.5 is written as 1234.50 and 0 as
                // 0.00.
                DecimalFormat format = new DecimalFormat("#0.00");
                tv_once_price.setText(getString(R.string.order_once_price_pre) + format.format(amount));
            }
            if (from_status == ComeFrom.ORDER_RECOMMEND) {
                btn_refuse.setText("不感兴趣");
                // This comparison is exact, unlike the case-insensitive check in initOrder, so
                // only the upper-case value hides the refuse button.
                if ("ASSIGN_VHC".equals(order_info.getTransname())) {
                    btn_refuse.setVisibility(View.GONE);
                }
            } else if (from_status == ComeFrom.ORDER_RESEARCH) {
                // Search entries hide the detail and price rows and set the OK button's left
                // margin to zero so it lines up on its own.
                btn_detail_hide.setVisibility(View.GONE);
                rl_price.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) btn_ok.getLayoutParams()).leftMargin = 0;
            }
            setShowArea(PlaceArea.AREA_ORDER_PRE);
            setButton(true);
        } else if (order_info.getQuite_status() != 1 && from_status != ComeFrom.ORDER_MISS) {
            // The state text for this case comes from getThishi, based on the order's quite
            // status.
            setOrderCancel(amount, "", PlaceState.ORDER_UNENABLE_UNDINED);
        } else if (from_status == ComeFrom.ORDER_MISS) {
            setOrderState(PlaceState.ORDER_UNENABLE_OK_OTHER, amount, "");
        } else if (order_info != null && !TextUtils.isEmpty(order_info.getError())) {
            setOrderCancel(amount, order_info.getError(), PlaceState.ORDER_UNENABLE_NO_HALF);
        } else {
            setOrderCancel(amount, "", PlaceState.ORDER_UNENABLE_NO);
        }
    }

    /**
     * All three controls are enabled whatever the flag is; the flag only switches the price hint
     * and the dark or grey colours. Search entries keep the refuse button dark because there it
     * only closes the screen.
     */
    private void setButton(boolean enable) {
        btn_refuse.setEnabled(true);
        btn_ok.setEnabled(true);
        edt_price.setEnabled(true);
        if (enable) {
            edt_price.setHint(getString(R.string.order_edt_price_hint));
            tv_price_pre.setTextColor(getResources().getColor(R.color.black_333333));
            btn_refuse.setTextColor(getResources().getColor(R.color.black_585858));
        } else {
            edt_price.setHint("");
            tv_price_pre.setTextColor(getResources().getColor(R.color.grey_cfcfcf));
            btn_refuse.setTextColor(getResources().getColor(R.color.grey_cfcfcf));
        }
        if (from_status == ComeFrom.ORDER_RESEARCH) {
            btn_refuse.setEnabled(true);
            btn_refuse.setTextColor(getResources().getColor(R.color.black_585858));
        }
    }

    /**
     * 添加地址
     */
    private void addAddressList() {
        // With more than two addresses, loading entries (type 0) and unloading entries (any other
        // type) are gathered into two lists for the multi-stop view.
        if (order_info.getOrderAddress() != null && order_info.getOrderAddress().size() > 2) {  //地址是否超过两段
            //隐藏两段式 显示配送
            ll_one_address.setVisibility(View.GONE);
            orderAddressView.setVisibility(View.VISIBLE);
            //处理地址
            List<String> startList = new ArrayList<>();
            List<String> endList = new ArrayList<>();
            for (OrderAddress item : order_info.getOrderAddress()) {
                if (item.getType() == 0) {  //装货
                    if (TextUtils.isEmpty(orderAddressView.getStartTime())) {
                        // Only the first address of each kind sets the time, because the view's
                        // time is no longer empty afterwards. Deli_time must have at least 16
                        // characters for substring(0, 16).
                        orderAddressView.setStartTime(item.getDeli_time().substring(0, 16));
                    }
                    startList.add(item.getAddress());
                } else { //卸货
                    if (TextUtils.isEmpty(orderAddressView.getEndTime())) {
                        orderAddressView.setEndTime(item.getDeli_time().substring(0, 16));
                    }
                    endList.add(item.getAddress());
                }
            }
            orderAddressView.setStartAddress(startList);
            orderAddressView.setEndAddress(endList);
            orderAddressView.setMileage(order_info.getMileage());
        } else {
            //显示两段、 隐藏配送
            ll_one_address.setVisibility(View.VISIBLE);
            orderAddressView.setVisibility(View.GONE);
            // A null address list becomes an empty list, so the two-line block keeps its layout
            // defaults.
            for (OrderAddress addressInfo : order_info.getOrderAddress() == null ? new ArrayList<OrderAddress>() : order_info.getOrderAddress()) {

                Drawable drawable = getResources().getDrawable(R.drawable.location_click);

                if (addressInfo.getType() == 0) {
                    // Because these checks read the views' current text, a later initOrder call
                    // keeps the times and addresses set the first time, and only the first loading
                    // and first unloading entries are used.
                    if (TextUtils.isEmpty(tv_start_time.getText())) {
                        tv_start_time.setText(addressInfo.getDeli_time().substring(0, 16));
                        tv_from_address.setText(addressInfo.getAddress());
                        // The tag holds the coordinates as gpsx,gpsy, and onClick passes it to the
                        // map dialog when the address is tapped.
                        tv_from_address.setTag(addressInfo.getGpsx() + "," + addressInfo.getGpsy());

                        // setCompoundDrawables needs explicit bounds, so the location icon is
                        // sized to 60 by 60 pixels before it is attached.
                        drawable.setBounds(0, 0, 60, 60);
                        tv_from_address.setCompoundDrawables(null, null, drawable, null);
                        tv_from_address.setOnClickListener(this);
                    }
                } else {
                    if (TextUtils.isEmpty(tv_end_time.getText())) {
                        tv_end_time.setText(addressInfo.getDeli_time().substring(0, 16));
                        tv_end_address.setText(addressInfo.getAddress());
                        tv_end_address.setTag(addressInfo.getGpsx() + "," + addressInfo.getGpsy());

                        drawable.setBounds(0, 0, 60, 60);
                        tv_end_address.setCompoundDrawables(null, null, drawable, null);
                        tv_end_address.setOnClickListener(this);
                    }
                }
            }
        }
    }

    private void showAllView() {
        for (View view : contact_views)
            view.setVisibility(View.VISIBLE);
    }

    private TextView tv_order_state;
    private TextView tv_mileage;
    private TextView tv_cancel_time;

    /**
     * The fast-click check returns early so that a quick repeat tap does not send a second request
     * or open a second dialog.
     */
    @Override
    public void onClick(View v) {
        // 防双击
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_cancel:
                // Withdrawing a bid first asks for this vehicle's quote ranking; the confirmation
                // dialog is built from that reply in doSucess.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", order_id);
                map.put("vhcId", vhcId);
                HttpServices.execute(this, new ConnectServer(CallBackType.CALL_BACK_GET_RANKING),
                        HttpClient.getService(ApiService.class).getOrderQuoteRanking(map));
                break;
            case R.id.btn_ok:
                StatService.onEvent(Wl01AppContext.getContext(), "EVENT_PREVIEW_ORDERDETAIL", "运单详情预览");
                // This condition holds when signing is off or the user is verified. Otherwise the
                // certify prompt is shown, and its confirm button opens CertifyIdActivity.
                if ((isEnableEsign && isVerify) || !isEnableEsign) {
                    getAccountInfo();
                } else {
                    showConfirmDialog(getString(R.string.hint), getString(R.string.enableesign_msg_no),
                            getString(R.string.order_dlg_btn_wait), getString(R.string.order_dlg_btn_continue),
                            new OKClicktion(OKClikeType.TYPE_CERITIFY));
                }
                break;
            case R.id.btn_refuse:
                // From search, the refuse button closes the screen without asking the server to
                // drop the order.
                if (from_status == ComeFrom.ORDER_RESEARCH)
                {
                    iActManage.finishActivity(this);

                    return;

                }
                showConfirmDialog(getString(R.string.hint), getString(R.string.order_dlg_msg_refuse), getString(R.string.order_dlg_btn_wait),
                        getString(R.string.order_dlg_btn_continue), new OKClicktion(OKClikeType.TYPE_REFUSE));
                break;
            case R.id.btn_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.btn_title_bar_save:
                startActivity(ProtocolActivity.class);
                break;
            case R.id.iv_click_detail:
            case R.id.tv_goods_detail:
                // The goods detail toggle switches tv_detail_2 between shown and hidden and turns
                // the arrow icon by 180 degrees.
                if (tv_detail_2.getVisibility() == View.GONE) {
                    tv_detail_2.setVisibility(View.VISIBLE);
                    tv_goods_detail.setText("收起");
                    iv_click_detail.setRotation(180f);
                } else {
                    tv_detail_2.setVisibility(View.GONE);
                    tv_goods_detail.setText("展开");
                    iv_click_detail.setRotation(0f);
                }
                break;
            case R.id.layout_error:
                getOrder();
                break;
            case R.id.three_protocol:  //三方协议
                // In the signing case the contract is fetched as a signing page through
                // getEsignTransContarct; otherwise the plain contract is shown in
                // ProtocolActivity.
                if (isEnableEsign && isVerify && !isSignAuth) {
                    getEsignTransContarct();
                } else {
                    Bundle bundle = new Bundle();
                    // Falls back to the id from the intent when no order has been loaded yet.
                    bundle.putString("orderid", order_info == null ? order_id : order_info.getId());
                    bundle.putString("protocol_type", "trans_contract_vhc");
                    startActivity(ProtocolActivity.class, bundle);
                }

                break;
            case R.id.ll_arrow:  //费用明细
                if (view_pay.getVisibility() == View.GONE) {
                    view_pay.setVisibility(View.VISIBLE);
                    iv_arrow_1.setImageResource(R.drawable.arrow_down);
                    iv_arrow_2.setImageResource(R.drawable.arrow_down);
                } else {
                    view_pay.setVisibility(View.GONE);
                    iv_arrow_1.setImageResource(R.drawable.arrow_up);
                    iv_arrow_2.setImageResource(R.drawable.arrow_up);
                }
                break;
            case R.id.view_goodowner:
                Bundle bundle = new Bundle();
                // The shipper id comes from the loaded order, so this row only makes sense after a
                // fetch has succeeded.
                bundle.putInt("shipper_id", order_info.getShipperId());
                startActivity(GoodOwnerActivity.class, bundle);
                break;
            case R.id.tv_from_address:
            case R.id.tv_end_address:
                // Only the two address views set as tap targets in addAddressList reach this, and
                // that method also sets their coordinate tags.
                mapChooseDialog.show((String) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * 处理完成接单支付的流程
     *
     * @param bank_info
     * @param pay_info
     */
    private void DoneOrder(String bank_info, String pay_info) {
        // Builds the amount line for the accept dialog. Grab orders use the order's fixed actual
        // amount; unit-price bids use the typed price, which must pass each check below first, and
        // any failure shows a toast and returns without a dialog.
        String get_info = "";

        if (activity_type == 2) // 抢单
        {
            get_info = order_info.getGoodUpPrice(order_info.getAction_Amount());
        } else {
            if (!agreementchx.isChecked()) {  //诚信协议
                showToastLong(getString(R.string.select_agreementcredibility));
                return;
            }
            // The price is rejected when it is empty, starts with a dot or starts with 00. So .5
            // and 00.5 fail while 0.5 passes this step, and checkRange2 then decides the allowed
            // range.
            String price = edt_price.getText().toString();
            if (TextUtils.isEmpty(price)) {
                showToastLong(getString(R.string.order_submit_empty_price));
                return;
            }
            // 避免00开头
            if (price.startsWith(".") || price.startsWith("00")) {
                showToastLong(getString(R.string.order_submit_wrong_price));
                return;
            }
            if (!StringUtils.checkRange2(price)) {
                showToastLong(getString(R.string.order_submit_wrong_price));
                return;
            }
            // A parse failure leaves the price at 0.0 instead of throwing, because the checks
            // above have already run.
            Double priceValue = 0.0;
            try {
                priceValue = Double.parseDouble(price);
            } catch (Exception e) {
            }
            get_info = order_info.getGoodUpPrice(priceValue);
        }

        // The dialog's right button leads to confirmation, and its other listeners open bank-card
        // editing and the oil-card list.
        showOrderAcceptDialog(getString(R.string.order_dlg_title),
                get_info, bank_info, pay_info, getString(R.string.order_dlg_btn_wait),
                getString(R.string.order_dlg_btn_continue), new OKClicktion(OKClikeType.TYPE_CONFIRM),
                new OKClicktion(OKClikeType.TYPE_ADD_BANK),
                new OKClicktion(OKClikeType.TYPE_OIL_DEFAULT));

    }

    private void showConfirmDialog(String text, String msg, String cacel_txt, String ok_txt, View.OnClickListener btn_ok) {
        // The shared dialog is dismissed before new text and listeners are set, so showing it
        // again replaces the previous content. The left button gets no listener here.
        tish_dialog.dismiss();
        tish_dialog.setTMessage(text, msg);
        tish_dialog.setButtonLeft(cacel_txt);
        tish_dialog.setButtonRight(ok_txt);
        tish_dialog.setBtnClickListener(null, btn_ok);
        tish_dialog.setTouchType(0);
        tish_dialog.setGravity(Gravity.CENTER);
        tish_dialog.setMainTop(0);
        tish_dialog.show();
    }

    private void showConfirmDialog(String text, String msg, String cacel_txt, String ok_txt, View.OnClickListener btn_cancel,
                                   View.OnClickListener btn_ok) {
        tish_dialog.dismiss();
        tish_dialog.setTMessage(text, msg);
        tish_dialog.setButtonLeft(cacel_txt);
        tish_dialog.setButtonRight(ok_txt);
        tish_dialog.setBtnClickListener(btn_cancel, btn_ok);
        tish_dialog.setTouchType(0);
        tish_dialog.setGravity(Gravity.CENTER);
        tish_dialog.setMainTop(0);
        tish_dialog.show();
    }

    // 报价成功
    private void showOrderAcceptDialog(String title, String amount, String bank_info, String pay_info, String cacel_txt,
                                       String ok_txt, View.OnClickListener confirmListener, View.OnClickListener addBankListener, View.OnClickListener oilCardListener) {
        // Dismissed first for the same reason as tish_dialog, since a single instance serves every
        // accept prompt.
        orderAcceptDialog.dismiss();
        orderAcceptDialog.setTMessage(title, amount, bank_info, pay_info);
        orderAcceptDialog.setButtonLeft(cacel_txt);
        orderAcceptDialog.setButtonRight(ok_txt);
        orderAcceptDialog.setBtnClickListener(null, confirmListener, addBankListener, oilCardListener);
        orderAcceptDialog.setTouchType(0);
        orderAcceptDialog.show();
    }

    private void setShowArea(int area) {
        // Each of the first three areas shows exactly one of the bid, after-bid and missed panels;
        // AREA_ORDER_HIDES hides all three.
        if (area == PlaceArea.AREA_ORDER_PRE) {
            rl_order_ok.setVisibility(View.VISIBLE);
            rl_order_cancel.setVisibility(View.GONE);
            ll_order_miss.setVisibility(View.GONE);
            if (activity_type == 1) {
                // An empty cancel range hides the cancel-time line, but its text is still set;
                // grab mode always hides it.
                if (TextUtils.isEmpty(order_info.getCancelTimeRange())) {
                    tv_cancel_time.setVisibility(View.GONE);
                }
                tv_cancel_time.setText(order_info.getCancelTimeText(true, order_info.getCancelTimeRange()));
            } else {
                tv_cancel_time.setVisibility(View.GONE);
            }

        } else if (area == PlaceArea.AREA_ORDER_AFTER) {
            rl_order_ok.setVisibility(View.GONE);
            rl_order_cancel.setVisibility(View.VISIBLE);
            ll_order_miss.setVisibility(View.GONE);

        } else if (area == PlaceArea.AREA_ORDER_MISS) {
            rl_order_ok.setVisibility(View.GONE);
            rl_order_cancel.setVisibility(View.GONE);
            ll_order_miss.setVisibility(View.VISIBLE);

        } else if (area == PlaceArea.AREA_ORDER_HIDES) {
            rl_order_ok.setVisibility(View.GONE);
            rl_order_cancel.setVisibility(View.GONE);
            ll_order_miss.setVisibility(View.GONE);
        }
    }

    private void setOrderState(int state, double amount, String cancel_txt) {
        // ORDER_ENABLE and ORDER_ENABLE_TIMEOUT both keep the bid panel and differ only in the
        // flag passed to setButton. Any other state opens the missed panel for missed-list entries
        // and otherwise goes to setOrderCancel.
        if (state == PlaceState.ORDER_ENABLE) // 可抢
        {
            setShowArea(PlaceArea.AREA_ORDER_PRE);
            setButton(true);
        } else if (state == PlaceState.ORDER_ENABLE_TIMEOUT) // 可抢（已报价）
        {
            setShowArea(PlaceArea.AREA_ORDER_PRE);
            setButton(false);
        } else if (from_status == ComeFrom.ORDER_MISS) //不争取
        {
            // The winning vehicle and price rows appear only when the order has an action plate
            // and miss_order_state is not negative; otherwise the cancel note replaces them.
            setShowArea(PlaceArea.AREA_ORDER_MISS);
            if (TextUtils.isEmpty(order_info.getAction_plate()) || miss_order_state < 0) //未抢到的车辆车牌  和状态
            {
                ll_miss_car.setVisibility(View.GONE);
                ll_miss_price.setVisibility(View.GONE);
                tv_miss_cancel.setVisibility(View.VISIBLE);
            } else {
                ll_miss_car.setVisibility(View.VISIBLE);
                ll_miss_price.setVisibility(View.VISIBLE);
                tv_miss_cancel.setVisibility(View.GONE);
                tv_miss_car.setText(order_info.getMissCarInfo());
                tv_miss_price.setText(order_info.getFormatActionAmount());
            }
            tv_miss_my_price.setText(order_info.getMyAmount());
        } else {
            setOrderCancel(amount, cancel_txt, state);
        }
    }

    /**
     * 设置取消原因
     *
     * @param amount
     * @param cancel_txt
     * @param state
     */
    private void setOrderCancel(double amount, String cancel_txt, int state) {
        // Always switches to the after-bid panel, then sets the price line, note, state text,
        // colour and cancel button for the given state. States with no case leave the panel's
        // earlier contents.
        setShowArea(PlaceArea.AREA_ORDER_AFTER);
        switch (state) {
            case PlaceState.ORDER_UNENABLE_OK_ME: // 我抢成功
            {
                // The won state shows the price inside the note instead of the separate price line
                // and colours the state green.
                showAllView();
                tv_beizhu.setText(String.format(getString(R.string.order_text_had_done), StringUtil.setFormatText(0, amount + "")));
                tv_order_state.setText(getString(R.string.order_state_ok_me));
                tv_price.setVisibility(View.GONE);
                tv_beizhu.setVisibility(View.VISIBLE);
                tv_order_state.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);

                tv_order_state.setTextColor(getResources().getColor(R.color.order_green));
                tv_order_state.setTextSize(14);
            }
            break;
            case PlaceState.ORDER_UNENABLE_OK_OTHER: // 其他车辆抢成功
            {
                if (activity_type == 1) {
                    tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, amount + "")));
                } else {
                    tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, amount + "")));
                }
                tv_beizhu.setText(cancel_txt);
                tv_order_state.setText(getString(R.string.order_state_ok_other));
                tv_price.setVisibility(View.VISIBLE);
                tv_beizhu.setVisibility(View.VISIBLE);
                tv_order_state.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);

                tv_order_state.setTextColor(getResources().getColor(R.color.red_fc6165));
                tv_order_state.setTextSize(14);
            }
            break;
            case PlaceState.ORDER_UNENABLE_NO: // 我已报价
            {
                if (activity_type == 1) // 单价预抢
                {
                    tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, amount + "")));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));
                } else {
                    tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, amount + "")));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));
                }
                tv_price.setVisibility(View.VISIBLE);
                tv_beizhu.setVisibility(View.GONE);
                tv_order_state.setVisibility(View.VISIBLE);
                // When either lock flag is 1, the bid can no longer be withdrawn, so the cancel
                // button is hidden and the cancel-time text is appended.
                if (order_info.getQ_lockflag() == 1 || order_info.getO_lockflag() == 1) {

                    // Prefers the order's own cancel time and falls back to the cancel range when
                    // that is empty.
                    String cancelTimeRangeStr = TextUtils.isEmpty(order_info.getCancelTime()) ? order_info.getCancelTimeRange() : order_info.getCancelTime();
                    tv_order_state.setText(getString(R.string.order_state_no) + order_info.getCancelTimeText(false, cancelTimeRangeStr));
                    btn_cancel.setVisibility(View.GONE);
                    tv_order_state.setTextSize(14);
                } else {
                    tv_order_state.setText(getString(R.string.order_state_no));
                    btn_cancel.setVisibility(View.VISIBLE);
                }
                tv_order_state.setTextColor(getResources().getColor(R.color.grey_999999));//不可选
            }
            break;
            case PlaceState.ORDER_UNENABLE_UNDINED: // 未归档
            {
                if (activity_type == 1) // 单价预抢
                {
                    tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, amount + "")));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));
                } else {
                    tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, amount + "")));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));
                }
                // Statuses that getThishi does not list produce empty state text.
                tv_order_state.setText(getThishi(order_info.getQuite_status()));
                tv_price.setVisibility(View.VISIBLE);
                tv_beizhu.setVisibility(View.GONE);
                tv_order_state.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                tv_order_state.setTextColor(getResources().getColor(R.color.grey_999999));//不可选
                tv_order_state.setTextSize(14);

            }
            break;
            case PlaceState.ORDER_UNENABLE_NO_HALF: // 我已报价（单价预抢）
            {
                if (activity_type == 1) // 单价预抢
                {
                    tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, amount + "")));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));
                } else {
                    tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, amount + "")));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));
                }
                String cancelTimeRangeStr = TextUtils.isEmpty(order_info.getCancelTime()) ? order_info.getCancelTimeRange() : order_info.getCancelTime();

                tv_order_state.setText(getString(R.string.order_state_no) + order_info.getCancelTimeText(false, cancelTimeRangeStr));
                tv_price.setVisibility(View.VISIBLE);
                tv_beizhu.setVisibility(View.GONE);
                tv_order_state.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                tv_order_state.setTextColor(getResources().getColor(R.color.grey_999999));
                tv_order_state.setTextSize(14);
            }
            break;
            case PlaceState.ORDER_UNENABLE_NO_TIMEOUT: { // 我未报价，已超时
                // The timeout state reuses the other-vehicle state text and adds the timeout note,
                // coloured red.
                tv_beizhu.setText(getString(R.string.order_thishi_timeout));
                tv_order_state.setText(getString(R.string.order_state_ok_other));
                if (activity_type == 1) {
                    tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, amount + "")));
                } else {
                    tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, amount + "")));
                }
                tv_price.setVisibility(View.VISIBLE);
                tv_beizhu.setVisibility(View.VISIBLE);
                tv_order_state.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);

                tv_order_state.setTextColor(getResources().getColor(R.color.red_fc6165));
                tv_order_state.setTextSize(14);
            }
            break;
            default:
                break;
        }
    }


    /**
     * One listener per dialog button, parameterised by an OKClikeType value. It first hides the
     * base dialog and then runs the action for its type.
     */
    private class OKClicktion implements View.OnClickListener {
        int type = 0;

        OKClicktion(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // 防双击
            if (ClickUtils.isFastClick()) {
                return;
            }

            // Dismisses the shared dialog before acting, so the follow-up dialogs shown below do
            // not stack on top of it.
            hideDialog();
            switch (type) {
                case OKClikeType.TYPE_REFUSE: // 不感兴趣
                {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Declining uses the order's quote id, not order_id, and a successful reply
                    // closes the screen.
                    map.put("id", order_info.getQ_Id());
                    HttpServices.execute(OrderActivity.this, new ConnectServer(CallBackType.CALL_BACK_RUFUSE),
                            HttpClient.getService(ApiService.class).denyPushOrder(map));
                }
                break;
                case OKClikeType.TYPE_CONFIRM: // 接单
                {
                    // Acceptance is blocked until signing is finished in the signing case. The
                    // prompt's confirm button is a TYPE_SIGN listener that opens the signing page.
                    if (isEnableEsign && isVerify && !isSignAuth && !isSignFinish) {
                        orderAcceptDialog.dismiss();
                        showConfirmDialog(getString(R.string.hint), "此笔运单需要完成协议签署才可以接单，是否继续？",
                                getString(R.string.order_dlg_btn_wait), getString(R.string.order_dlg_btn_continue),
                                new OKClicktion(OKClikeType.TYPE_SIGN));
                    } else if (needPay && (order_info.getWxPayOrderStatus() == null || order_info.getWxPayOrderStatus().getValue() != 2)) {
                        // Next comes the deposit check: with a deposit required, only a pay status
                        // whose value is 2 lets acceptance go on; otherwise the user is asked to
                        // pay amt first.
                        orderAcceptDialog.dismiss();
                        showConfirmDialog(getString(R.string.hint), "此笔运单已被货主设置押金，需预先支付押金后才可以接单，押金金额为" + amt + "元，是否继续支付？", getString(R.string.order_dlg_btn_wait), getString(R.string.order_dlg_btn_continue), new OKClicktion(OKClikeType.TYPE_PAY));
                    } else {
                        confirm();
                    }
                }
                break;
                case OKClikeType.TYPE_CONCEL: { // 取消报价
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", order_id);
                    map.put("vhcId", vhcId);
                    map.put("userId", userId);
                    HttpServices.execute(OrderActivity.this, new ConnectServer(CallBackType.CALL_BACK_CONCEL),
                            HttpClient.getService(ApiService.class).cancelOrderQuote(map));
                }
                break;
                case OKClikeType.TYPE_CERITIFY:
                    startActivity(CertifyIdActivity.class);
                    break;
                case OKClikeType.TYPE_PAY:
                    // The whole order goes to PayChooseActivity, and a RESULT_OK for WXPAY_SUCCESS
                    // brings control back to confirm.
                    Bundle b = new Bundle();
                    b.putSerializable("order", order_info);
                    startActivityForResult(PayChooseActivity.class, WXPAY_SUCCESS, b);
                    break;
                case OKClikeType.TYPE_ADD_BANK: //
                {
                    // The order id is saved for the bank screen only when it is all digits,
                    // because Integer.parseInt would throw on anything else.
                    if (TextUtils.isDigitsOnly(order_id)) {
                        new KVActivitys(OrderActivity.this).saveComeFromOrder(Integer.parseInt(order_id));
                    }
                    startActivity(EditBankInfoActivity.class);
                }
                break;
                case OKClikeType.TYPE_OIL_DEFAULT: //
                {
                    Bundle bundle = new Bundle();
                    // Opens the oil-card list filtered by the order's oil card type.
                    bundle.putInt("oilCardType", order_info.getOilCardType());
                    startActivity(MyOilCardListActivity.class, bundle);
                }
                break;
                case OKClikeType.TYPE_SIGN: {
                    getEsignTransContarct();
                }
                break;
                default:
                    break;
            }

        }

    }

    /**
     * 显示错误页面
     *
     * @param isSuc
     */
    private void setNetView(boolean isSuc) {
        // Shows either the content layout or the error layout, never both.
        if (isSuc) {
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 关闭运单页面内容
     *
     * @param isSuc
     */
    private void setOrderClose(boolean isSuc) {
        // Unlike setNetView, passing false hides both layouts instead of showing the error view.
        if (isSuc) {
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        }

    }

    private void setGpsOrder() {
        // Needs mLocationInfo to be set, which the location callback does just before calling this
        // method.
        LatLng car_point = new LatLng(mLocationInfo.getLatitude(),
                mLocationInfo.getLongitude());
        LatLng order_point = new LatLng(gpsy, gpsx);
        //   需要计算经纬度点组成地图上的两个点之间的距离
        double distance = DistanceUtil.getDistance(car_point, order_point);//米
        // The distance in metres is turned into kilometres rounded half-up to one decimal, so
        // 12345 m shows as 距您12.3公里 and 12350 m as 12.4.
        BigDecimal bd = new BigDecimal(distance / 1000).setScale(1, RoundingMode.HALF_UP);
        tv_order_bar_title.setText("距您" + bd.doubleValue() + "公里");
    }

    /**
     * Handles a successful reply according to the tag of the request that produced it, and
     * sometimes starts the next request in the acceptance chain.
     */
    private void doSucess(int call_type, BaseResponse result) {
        switch (call_type) {
            case CallBackType.CALL_BACK_RUFUSE: // 拒绝
                iActManage.finishActivity(this);
                break;
            case CallBackType.CALL_BACK_ACCESPT: // 抢单 & 报价
                // Boolean.valueOf treats only true, in any letter case, as true; null or any other
                // data goes to doFail, which shows the server message.
                boolean isSucessData = Boolean.valueOf(result.getData());
                if (isSucessData) {
                    // A successful grab marks the order as won, sets the refresh flags for the
                    // push and transport lists, opens OrderTranActivity for this order, closes
                    // this screen and broadcasts a tips refresh.
                    if (activity_type == 2) // 抢单
                    {
                        showToastShort(getString(R.string.order_sucess_once));
                        setOrderState(PlaceState.ORDER_UNENABLE_OK_ME,
                                order_info.getAction_Amount(),
                                getString(R.string.order_state_ok_me));
                        //刷新推送列表
                        KVActivitys kvActivitys = new KVActivitys(this);
                        kvActivitys.saveRefreshPushOrder();
                        kvActivitys.saveRefreshTranPush();
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid", order_id);
                        startActivity(OrderTranActivity.class, bundle);
                        iActManage.finishActivity(this);
                        sendBroadcast(new Intent("com.meldarix.wlhy.vhc.refreshtips"));
                    } else // 预抢
                    {
                        // A successful unit-price bid sets the quote status to 1 locally and shows
                        // the typed price in the placed-bid state, using 0 when the field is
                        // empty.
                        order_info.setQuite_status(1);
                        KVActivitys kvActivitys = new KVActivitys(this);
                        kvActivitys.saveRefreshPushOrder();
                        kvActivitys.saveRefreshTranPush();
                        showToastLong(getString(R.string.order_sucess));
                        setOrderState(PlaceState.ORDER_UNENABLE_NO_HALF,
                                TextUtils.isEmpty(edt_price.getText().toString()) ? 0.0f
                                        : Float.parseFloat(edt_price.getText().toString()),
                                getString(R.string.order_state_ok_me));
                    }
                } else {
                    doFail(call_type, result);
                }
                break;
            case CallBackType.CALL_BACK_CONCEL: // 取消报价
                showToastShort("撤消报价成功");
                // Unit-price bids reset the amount to zero before initOrder rebuilds the page; the
                // cancel button and state text are set afterwards so they override what initOrder
                // and setActivity chose.
                if (activity_type == 1)
                    order_info.setAmount(0);
                initOrder(order_info);
                btn_cancel.setVisibility(View.GONE);
                tv_order_state.setText("已撤消报价");
                break;
            case CallBackType.CALL_BACK_GET: // 获得orderinfo
                // A reply without an order object shows the server message and the error layout
                // instead of the content.
                OrderInfo orderInfo = result.getObj(OrderInfo.class);
                if (orderInfo == null) {
                    showToastLong(result.msg);
                    setNetView(false);
                    return;
                }
                setNetView(true);
                // The coordinates are stored before startLocation so that the later setGpsOrder
                // callback measures against this order.
                gpsx = orderInfo.getGpsx();
                gpsy = orderInfo.getGpsy();
                initOrder(orderInfo);
                startLocation(false);
                // Runs after initOrder so that the deposit label is added to the finished page.
                handOrderPay(orderInfo);  //判断是否需要支付订单
                break;
            case CallBackType.CALL_BACK_GET_RANKING: // 判断是否可以取消
                // Defaults to 10, which adds no ranking prefix; data such as 2.0 is parsed as a
                // double and truncated to 2.
                int ranking = 10;
                if (!TextUtils.isEmpty(result.getData())) {
                    ranking = (int) Double.parseDouble(result.getData());
                }
                String cancel_pre = "";

                String cancel_end = getResources().getString(R.string.order_dlg_msg_canel);
                // The ranking prefix is added only for rankings 1, 2 or 3. For example, ranking 2
                // puts the formatted prefix in front of the cancel message.
                if (ranking < 4 && ranking > 0) {
                    cancel_pre = String.format(getResources().getString(R.string.order_dlg_msg_canel_pre), ranking + "");
                    cancel_end = cancel_pre + cancel_end;
                }
                showConfirmDialog(getString(R.string.hint), cancel_end, getString(R.string.order_dlg_btn_wait),
                        getString(R.string.order_dlg_btn_continue), new OKClicktion(OKClikeType.TYPE_CONCEL));
                break;
            case CallBackType.CALL_BACK_GET_MAXMAN:  //校验是否达到可抢车辆上限
                Permition permition = result.getObj(Permition.class);
                // An isDeny of 0 allows the bid, which is then sent with the raw text of the price
                // field; any other value goes to doFail and reports the vehicle limit.
                if (permition.getIsDeny() == 0) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("orderId", order_id);
                    map.put("amount", edt_price.getText().toString());
                    map.put("vhcId", vhcId);
                    map.put("userId", userId);
                    HttpServices.execute(this, new ConnectServer(CallBackType.CALL_BACK_ACCESPT),
                            HttpClient.getService(ApiService.class).quotePushOrder(map));
                } else {
                    doFail(call_type, result);
                }
                break;

            case CallBackType.CALL_BACK_GET_ACCOUNT: { //获取账户信息
                // Only a parsed account reaches DoneOrder; if the data cannot be turned into an
                // account, nothing more happens.
                accountInfo = GsonUtils.fromJson(result.getData(), VhcAccountInfo.class);
                if (accountInfo != null) {
                    DoneOrder(accountInfo.getEbank_info(), accountInfo.getCard_info());
                }
            }
            break;
            case CallBackType.CALL_BACK_GET_EXECUTE_URL:
                // The reply data is the signing page address, which EsignSdk opens in its own H5
                // screen.
                EsignSdk.getInstance().startH5Activity(this, result.getData());
                break;
            case CallBackType.CALL_BACK_GET_SIGN_FLOWS: {//获取自签相关信息
                // Any status other than 2 leaves isSignFinish unchanged.
                int status = Integer.parseInt(result.getData());
                if (status == 2) { //return_status
                    isSignFinish = true;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Works out from the fetched order whether a deposit is required and shows its amount and pay
     * status under the order.
     */
    private void handOrderPay(OrderInfo orderInfo) {
        OrderInfo.DepositOrd depositOrd = orderInfo.getDepositOrd();
        if (depositOrd != null && depositOrd.isDepositTag()) {
            needPay = true;
        }
        //显示支付
        if (needPay) {
            // With no pay status the label reads 待支付; otherwise it shows the status name returned
            // with the order.
            amt = depositOrd.getAmt();
            OrderInfo.WxPayOrderStatus status = orderInfo.getWxPayOrderStatus();
            String payStr;
            if (status == null) {
                payStr = "当前运单需要押金：" + amt + "元（待支付）";
            } else {
                payStr = "当前运单需要押金：" + amt + "元（" + status.getName() + "）";
            }
            tv_pay.setText(payStr);
            ll_pay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a failed reply according to the request tag; tags without their own case show the
     * server message when there is one.
     */
    private void doFail(int call_type, BaseResponse result) {
        switch (call_type) {
            case CallBackType.CALL_BACK_GET:
                setNetView(false);
                // Only replies with code 1002 show the server's own message; any other failure
                // uses the generic load-failed text.
                if (result != null && result.getCode() == 1002) {
                    showToastShort(result.msg);
                } else {
                    showToastShort(getString(R.string.order_get_failed));
                }
                break;
            case CallBackType.CALL_BACK_GET_MAXMAN:
                // doSucess also sends a non-zero isDeny here, and the message reports the allowed
                // vehicle count from the reply.
                Permition permition = result.getObj(Permition.class);
                showToastLong(String.format(getString(R.string.order_wrong_max), permition.getMaxCount() + ""));
                break;

            case CallBackType.CALL_BACK_GET_SIGN_FLOWS: {
                // A failed sign-flow request counts as unsigned, so TYPE_CONFIRM asks for signing
                // again.
                isSignFinish = false;
                break;
            }
            default:
                if (result != null)
                    showToastShort(result.msg);
                break;

        }
    }

    /**
     * Reply shape for the quote-limit check, read through result.getObj; isDeny decides whether
     * the bid is sent and maxCount fills the refusal message.
     */
    private class Permition {
        private int isDeny;
        private int maxCount;

        public int getIsDeny() {
            return isDeny;
        }

        public void setIsDeny(int isDeny) {
            this.isDeny = isDeny;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }
    }

    /**
     * Request callback shared by every call on this screen. It wraps the raw map in a BaseResponse
     * and sends it to doSucess or doFail according to the success flag and its call_type.
     */
    private class ConnectServer implements CommCallBack<Map<String, Object>> {
        int call_type = 0;

        ConnectServer(int call_type) {
            this.call_type = call_type;
        }

        @Override
        public void onStart() {
            // The background sign-flow check runs without the loading dialog, and onCompleted
            // skips hiding it for the same tag.
            if (call_type != CallBackType.CALL_BACK_GET_SIGN_FLOWS) popDialog.show(OrderActivity.this, 1);
        }

        @Override
        public void onCompleted() {
            if (call_type != CallBackType.CALL_BACK_GET_SIGN_FLOWS) popDialog.hide();

        }

        @Override
        public void onNext(Map<String, Object> result) {
            BaseResponse response = new BaseResponse(result);
            if (response.success) {
                doSucess(call_type, response);
            } else {
                doFail(call_type, response);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the accept dialog when the screen stops, so it is not left showing after the
        // user moves on.
        if (orderAcceptDialog != null && orderAcceptDialog.isShowing()) {
            orderAcceptDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before the base class tears the screen down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //获取最新的三方协议账户
    private void getAccountInfo() {
        Map<String, Object> params = new HashMap<>();
        // This request uses the key ord_id for the order, unlike the orderId key used by the other
        // requests.
        params.put("ord_id", order_id);
        params.put("vhcId", vhcId);
        HttpServices.execute(this, new ConnectServer(CallBackType.CALL_BACK_GET_ACCOUNT),
                HttpClient.getService(ApiService.class).getVhcAccountInfo(params));
    }

    private void getEsignTransContarct() {
        // The reply goes to CALL_BACK_GET_EXECUTE_URL, which opens the returned page in the
        // signing SDK. The request carries the contract type and the app scheme string.
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", order_id);
        params.put("vhcId", vhcId);
        params.put("type", "trans_contract_vhc");
        params.put("appScheme", "esign://facesdk");
        HttpServices.execute(this, new ConnectServer(CallBackType.CALL_BACK_GET_EXECUTE_URL),
                HttpClient.getService(ApiService.class).getEsignTransContarct(params));
    }

    /**
     * Sends the acceptance itself. Grab mode quotes the fixed actual amount directly; bid mode
     * first asks whether the quote limit has been reached, and the bid is sent from that reply.
     */
    private void confirm() {
        if (activity_type == 2) // 抢单
        {
            // startLocation is called with true and 51 before the grab quote is sent.
            startLocation(true, "51");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("orderId", order_id);
            map.put("userId", userId);
            map.put("vhcId", vhcId);
            map.put("quote", order_info.getAction_Amount());
            HttpServices.execute(this, new ConnectServer(CallBackType.CALL_BACK_ACCESPT),
                    HttpClient.getService(ApiService.class).onePriceQuote(map));
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("vhcId", vhcId);
            map.put("orderId", order_id);
            HttpServices.execute(this, new ConnectServer(CallBackType.CALL_BACK_GET_MAXMAN),
                    HttpClient.getService(ApiService.class).getOrderIsMaxQuote(map));
        }
    }

    /**
     * Receives the signing SDK's AuthEvent. Its result is JSON text with key and res fields, and
     * only key sign with res success marks signing as finished; malformed JSON is logged and the
     * flag stays as it was.
     */
    @Subscribe
    public void processResult(AuthEvent event) {
        try {
            JSONObject resultJson = new JSONObject(event.result);
            String key = resultJson.getString("key");
            String res = resultJson.getString("res");
            if (key.equals("sign") && res.equals("success")) {
                isSignFinish = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful deposit payment, confirm is called directly without going back
        // through the signing and deposit checks in OKClicktion.
        if (resultCode == RESULT_OK && requestCode == WXPAY_SUCCESS) {
            confirm();
        }
    }

    /**
     * Checks the price as it is typed, warning about a bad prefix or an out-of-range value without
     * blocking input.
     */
    class textWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field starts this callback again with empty text, which passes both
            // checks, so it does not loop.
            if (s.toString().startsWith(".") || s.toString().startsWith("00")) {
                showToastShort(getString(R.string.order_mod_wrong_input));
                edt_price.setText("");
                return;
            }
            // Empty text is excluded so that clearing the field does not trigger the range
            // warning.
            if (!StringUtils.checkRange2(s.toString()) && !TextUtils.isEmpty(s.toString())) {
                showToastShort(getString(R.string.order_mod_wrong_input_out));
            }
        }
    }

    /**
     * 返回各种运单结束之后的提示语
     *
     * @param quiteStatus 运单结束状态
     * @return
     */
    private String getThishi(int quiteStatus) {
        // Turns a final quote status into its end-state message; any status not listed, including
        // 0 and 1, gives an empty string.
        String showText = "";
        switch (quiteStatus) {
            case 5:
                showText = "本单已由您成交";
                break;
            case -1:
                showText = "已拒绝本单";
                break;
            case -2:
                showText = "已取消报价";
                break;
            case -3:
                showText = "已被其他车辆成交";
                break;
            case -4:
                showText = "您已有其他运单成交";
                break;
            case -5:
                showText = "超时未报价/抢单";
                break;
        }
        return showText;
    }
}
