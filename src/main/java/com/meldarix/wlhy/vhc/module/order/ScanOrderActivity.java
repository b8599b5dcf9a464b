/*
 * Shows a bulk order found by the number passed in the intent and lets the driver accept it.
 * initData requests the detail, and ConnectServer sends each response to doSucess or doFail by
 * call type. A successful detail response replaces omsOrder and initOrder fills the screen. The OK
 * button runs acceptOrder, and its success triggers makeDealDzOrder; that success may start the
 * location SDK upload and then offers a jump to OrderTranActivity. The pickup and unload times are
 * kept linked through the order's one-way time, and isOperate records manual edits so checkTime
 * knows whether it may correct a past pickup time.
 */
package com.meldarix.wlhy.vhc.module.order;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.common.util.IActivityManager;
import com.meldarix.wlhy.vhc.common.widget.dialog.MapChooseDialog;
import com.meldarix.wlhy.vhc.constant.ProductConfig;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.BulkOrder;
import com.meldarix.wlhy.vhc.module.goodowner.GoodOwnerActivity;
import com.meldarix.wlhy.vhc.timeselector.TimeSelector;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanOrderActivity extends BaseActivity {
    private MapChooseDialog mapChooseDialog;
    /**
     * Last time field the user picked: 0 for pickup, 1 for unload. timeShow's parameter of the
     * same name hides it.
     */
    private int type;
    private Button btn_ok;
    private TextView tv_title_bar_title;
    private String order_no = "";
    private TextView tv_shipper_name; //货主名称
    private TextView tv_start_time; //开始时间
    private TextView tv_from_address;  //装货地址
    private TextView tv_mileage;
    private TextView tv_end_time;
    private TextView tv_end_address;
    private TextView tv_unitPrice;
    private TextView tv_handlingCharge;
    /**
     * An empty placeholder until the detail response replaces it. initOrder and every later
     * request read nested objects from it.
     */
    private BulkOrder omsOrder=new BulkOrder();
    TimeSelector timeSelector;
    /**
     * One pattern, at minute precision, is used to display, parse, compare and send both times.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Becomes true once the user picks a time from the selector and is never cleared here. After
     * that, checkTime rejects a past pickup time instead of correcting it.
     */
    private boolean isOperate;
    private LinearLayout view_goods;
    private TextView tv_no;
    private TextView tv_singleWeight;
    private TextView tv_customerName;
    private LinearLayout agent_layout;
    private TextView agent_name;
    private TextView tv_bulkType;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_order);
    }

    @Override
    public void initUI() {
        tv_shipper_name= findViewById(R.id.tv_shipper_name);
        tv_start_time= findViewById(R.id.tv_start_time);
        tv_from_address= findViewById(R.id.tv_from_address);
        tv_mileage= findViewById(R.id.tv_mileage);
        tv_end_time= findViewById(R.id.tv_end_time);
        tv_end_address= findViewById(R.id.tv_end_address);
        tv_singleWeight = findViewById(R.id.tv_singleWeight);
        tv_unitPrice= findViewById(R.id.tv_unitPrice);
        tv_handlingCharge = findViewById(R.id.tv_handlingCharge);
        tv_no = findViewById(R.id.tv_no);
        tv_customerName = findViewById(R.id.tv_customerName);
        view_goods = findViewById(R.id.view_goods);
        btn_ok= findViewById(R.id.btn_ok);
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        findViewById(R.id.view_goodowner).setOnClickListener(this);
        tv_title_bar_title= findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("订单详情");


        btn_ok.setOnClickListener(this);
        agent_layout = findViewById(R.id.agent_layout);
        agent_name = findViewById(R.id.agent_name);
        tv_bulkType = findViewById(R.id.tv_bulkType);
    }

    @Override
    public void initData() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // This needs the intent to carry extras with "order_no".
        order_no=getIntent().getExtras().getString("order_no");
        // The request is asynchronous, so the screen is filled only when the success callback runs
        // initOrder.
        getOrder();
        mapChooseDialog=new MapChooseDialog(ScanOrderActivity.this);
        startLocation(false);
    }

    private void getOrder() {
        HashMap<String,Object> params = new HashMap<>();
        params.put("no",order_no);
        HttpServices.execute(this,new ConnectServer(CallBackType.CALL_BACK_GET),
                HttpClient.getService(ApiService.class).omsOrderDetailForDz(params));
    }

    private void initOrder(){
        BulkOrder.Order order=omsOrder.getOrder();
        addressMsg(order);
        tv_no.setText(order_no);
        if(order.getCustomer() != null)
        {
            tv_customerName.setText(order.getCustomer().getName());
        } else {
            tv_customerName.setText("无");
        }
        // Unlike the customer, the shipper is read without a null check.
        tv_shipper_name.setText(order.getShipper().getName());
        // Pickup defaults to now, and handleTime derives the unload time from it.
        String start_time = format.format(new Date());
        tv_start_time.setText(start_time);
        handleTime(start_time, 0);
        // One drawable instance is shared by both time fields. Its bounds must be set because
        // setCompoundDrawables does not size it.
        Drawable drawable = getResources().getDrawable(R.drawable.edit);
        drawable.setBounds(0, 0, 45, 45);
        tv_start_time.setCompoundDrawables(null, null, drawable, null);
        tv_start_time.setCompoundDrawablePadding(10);
        tv_start_time.setOnClickListener(this);

        tv_end_time.setCompoundDrawables(null, null, drawable, null);
        tv_end_time.setCompoundDrawablePadding(10);
        tv_end_time.setOnClickListener(this);

        String mileage = omsOrder.getOrder().getMileage();
        // An empty mileage shows as "0公里".
        tv_mileage.setText((TextUtils.isEmpty(mileage)?0:mileage) + "公里");   //物流公里数
        tv_unitPrice.setText(omsOrder.getUnitPrice() + "元");

        String handlingCharge = omsOrder.getHandlingCharge();

        tv_handlingCharge.setText((TextUtils.isEmpty(handlingCharge) ? 0 : handlingCharge) + "元");

        // A bulk type of value 0 means weight in 吨. Any other value, or a missing type, means
        // volume in 方, and the goods rows below read the volume fields instead.
        BulkOrder.BulkType bulkType = omsOrder.getBulkType();
        String unit;
        if(bulkType != null && bulkType.getValue() == 0)
        {
            unit = "吨";
        } else {
            unit = "方";
        }

        List<BulkOrder.Goods> goods = omsOrder.getGoods();

        LayoutInflater inflater = getLayoutInflater();
        // The container is made visible inside the loop, so an empty goods list leaves it as the
        // layout defines it.
        for(BulkOrder.Goods gd : goods)
        {
            view_goods.setVisibility(View.VISIBLE);
            View v = inflater.inflate(R.layout.omsorder_goods_item, null);
            TextView goods_name = v.findViewById(R.id.tv_goods_name);
            TextView unitWorth = v.findViewById(R.id.tv_unitWorth);
            TextView tv_goods_detail = v.findViewById(R.id.tv_goods_detail);
            goods_name.setText(gd.getGoods_name());
            unitWorth.setText(gd.getUnitWorth()+"元");

            if(bulkType != null && bulkType.getValue() == 0)
            {
                tv_goods_detail.setText(gd.getGoods_name() + " " + "总共" + gd.getWeight() + unit + "，剩余"
                        + gd.getWeightValid() + unit);
            } else {
                tv_goods_detail.setText(gd.getGoods_name() + " " + "总共" + gd.getVolume() + unit + "，剩余"
                        + gd.getVolumeValid() + unit);
            }
            view_goods.addView(v);
        }

        // The agent row is shown only when the agent's name is non-empty.
        BulkOrder.Bulk bulk = omsOrder.getBulk();
        if(bulk.getAgentVhc() != null && !TextUtils.isEmpty(bulk.getAgentVhc().getName())) {
            agent_layout.setVisibility(View.VISIBLE);
            agent_name.setText("该运单由[" + bulk.getAgentVhc().getName() + "]代为收款");
        } else {
            agent_layout.setVisibility(View.GONE);
        }

        tv_bulkType.setText("单车" + unit + "位：");
        tv_singleWeight.setText(omsOrder.getSingleWeight() + unit);

    }
    /**
     * Each address shows region plus address. Only when gpsX is non-zero does it get a location
     * icon, a "gpsX,gpsY" tag and a click handler, so a clicked address always carries a tag.
     */
    private void addressMsg(BulkOrder.Order order){
        BulkOrder.Address loadAddr=order.getLoadAddr();
        Drawable drawable= getResources().getDrawable(R.drawable.location_click);
        tv_from_address.setText(loadAddr.getRegion()+loadAddr.getAddress());
        if (loadAddr.getGpsX()!=0){
            tv_from_address.setTag(loadAddr.getGpsX()+","+loadAddr.getGpsY());
            drawable.setBounds(0, 0, 60, 60);
            tv_from_address.setCompoundDrawables(null, null, drawable, null);
            tv_from_address.setOnClickListener(this);
        }
        BulkOrder.Address unload=order.getUnloadAddr();
        tv_end_address.setText(unload.getRegion()+unload.getAddress());
        if (unload.getGpsX()!=0){
            tv_end_address.setTag(unload.getGpsX()+","+unload.getGpsY());
            drawable.setBounds(0, 0, 60, 60);
            tv_end_address.setCompoundDrawables(null, null, drawable, null);
            tv_end_address.setOnClickListener(this);
        }
    }
    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped for every view routed here.
        if(ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.btn_ok:
                acceptOrder();
                break;
            case R.id.tv_start_time:
                type=0;
                timeShow( (TextView)v,type);
                break;
            case R.id.tv_end_time:
                type=1;
                timeShow( (TextView)v,type);
                break;
            case R.id.tv_end_address:
            case R.id.tv_from_address:
                // This tag is the "gpsX,gpsY" string set in addressMsg.
                String latlng_str= (String) v.getTag();
                mapChooseDialog.show(latlng_str);
                break;
            case R.id.view_goodowner:
                Bundle bundle = new Bundle();
                bundle.putInt("shipper_id", omsOrder.getOrder().getShipper().getId());
                startActivity(GoodOwnerActivity.class, bundle);
                break;
        }
    }

    /**
     * Seeds the selector with the field's current text. A chosen time is written to the field,
     * marks the times as manually edited and recomputes the opposite field.
     */
    private void timeShow(final TextView view, final int type){
        Date date = null;
        try {
            date = format.parse(view.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String date_str=format.format(date);
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                view.setText(time);
                isOperate = true;
                handleTime(time, type);
            }
        }, date_str, "2050-1-1 24:00");
        String title="";
        if (type==0){
            title="请选择提货时间";
        }else {
            title="请选择卸货时间";
        }
        timeSelector.setTitle(title);
        timeSelector.setIsLoop(true);
        timeSelector.show();
    }

    /**
     * Links the two times by the order's one-way duration in hours. Type 0 adds it to a new pickup
     * time to set the unload time; type 1 subtracts it from a new unload time to set the pickup
     * time. For example, unload 18:00 with oneWayTime 1.5 gives pickup 16:30.
     */
    private void handleTime(String time, int type){
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        double oneWayTime = omsOrder.getOneWayTime();
        // A zero duration leaves the opposite field unchanged.
        if(omsOrder.getOneWayTime() == 0)
        {
            return;
        }
        if(type == 0)//提货时间
        {
            // Hours become milliseconds: 2.5 × 3,600,000 = 9,000,000 ms, so a pickup at 08:00
            // gives an unload time of 10:30.
            long t = date.getTime() + new Double((oneWayTime*60.0*60.0*1000.0)).longValue();
            tv_end_time.setText(format.format(new Date(t)));
        } else { //卸货时间
            long t = date.getTime() - new Double((oneWayTime*60.0*60.0*1000.0)).longValue();
            tv_start_time.setText(format.format(new Date(t)));
        }

    }

    /**
     * These values choose the branch in doSucess and doFail. ACCEPT and MAKEDEAL always run in
     * that order, because the second request is sent only from the first one's success.
     */
    private interface CallBackType {
        /**
         * 获取订单详情
         */
        int CALL_BACK_GET = 0;
        /**
         * 预接单
         */
        int CALL_BACK_ACCEPT = 1;
        /**
         * 确认接单
         */
        int CALL_BACK_MAKEDEAL = 2;
    }

    private class ConnectServer implements CommCallBack<Map<String, Object>> {

        int call_type = 0;

        ConnectServer(int call_type) {
            this.call_type = call_type;
        }

        /**
         * popDialog is the loading indicator; it is shown at the start of every request and hidden
         * again in onCompleted.
         */
        @Override
        public void onStart() {
            popDialog.show(ScanOrderActivity.this, 1);
        }

        @Override
        public void onCompleted() {
            popDialog.hide();
        }

        @Override
        public void onNext(Map<String, Object> obj) {
            // Wraps the raw response map; its success flag decides which handler runs.
            BaseResponse response = new BaseResponse(obj);
            if (response.success) {
                doSucess(call_type, response);
            } else {
                doFail(call_type, response);
            }
        }

    }

    /**
     * 创建订单
     */
    private void acceptOrder() {  //先判断当前时间 是否小于提货时间，小于则刷新当前时间为提货时间
        // checkTime may rewrite both time fields, so it must run before they are read into the
        // request.
        if(!checkTime())
        {
            showToastLong("提货时间不能早于当前时间");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("bulk", omsOrder.getBulk().getId());
        params.put("vhc", myuser.getUserInfo().getVhcId());
        // Coordinates are sent only when a location fix exists; otherwise the request omits gpsx
        // and gpsy.
        if (mLocationInfo!=null){
            params.put("gpsx", mLocationInfo.getLongitude());
            params.put("gpsy", mLocationInfo.getLatitude());
        }
        // Both times are sent as the displayed yyyy-MM-dd HH:mm text.
        params.put("deliTime", tv_start_time.getText().toString());
        params.put("arriTime", tv_end_time.getText().toString());
        HttpServices.execute(this,new ConnectServer(CallBackType.CALL_BACK_ACCEPT),
                HttpClient.getService(ApiService.class).acceptDzOrderForApp(params));
    }

    /**
     * A pickup time not earlier than now passes. A past time that the user never edited is reset
     * to now, the unload time is recomputed and the check passes. A past time that the user did
     * edit fails. Because the text has minute precision, "10:05" parses as 10:05:00, so at
     * 10:05:30 it counts as past and takes the reset path.
     */
    private boolean checkTime(){
        Date nowDate = new Date();
        Date deliDate = null;
        try {
            deliDate = format.parse(tv_start_time.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(deliDate.getTime() >= nowDate.getTime())
        {
            return true;
        } else { //小于 需要判断是否进行过提货时间 卸货时间 的手动修改，如果有则无法提交，如果没有，则手动改变提货时间为当前时间
            if(!isOperate)
            {
                String start_time = format.format(new Date());
                tv_start_time.setText(start_time);
                handleTime(start_time, 0);
                return true;
            } else {
                return false;
            }
        }
    }

    private void makeDealDzOrder(int tdOrderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", tdOrderId);
        HttpServices.execute(this,new ConnectServer(CallBackType.CALL_BACK_MAKEDEAL),
                HttpClient.getService(ApiService.class).makeDealDzOrder(params));
    }

    private void doSucess(int callType, BaseResponse response) {
        switch (callType) {
            case CallBackType.CALL_BACK_GET:
                // The detail replaces the placeholder order before initOrder reads it.
                omsOrder = GsonUtils.fromJson(response.getData(), BulkOrder.class);
                initOrder();
                break;
            case CallBackType.CALL_BACK_ACCEPT: {
                // The id comes back as numeric text and is cut to an int, so "123.0" becomes 123.
                double tdOrderIdDouble = Double.parseDouble(response.data);
                int tdOrderId = Double.valueOf(tdOrderIdDouble).intValue();
                makeDealDzOrder(tdOrderId);
                break;
            }
            case CallBackType.CALL_BACK_MAKEDEAL: {
                double tdOrderIdDouble = Double.parseDouble(response.data);
                // The id in this response is the one passed on to OrderTranActivity.
                final int orderId = Double.valueOf(tdOrderIdDouble).intValue();

                showToastLong("接单成功");
                // The location SDK upload runs only when the product config asks for it.
                if(ProductConfig.NEED_SDK()) {
                    LocationApiStart();
                }

                // Navigation and closing this screen happen only when the dialog's confirm button
                // is tapped.
                showTiShiDialog(1, "提示", "接单成功，点击确认将跳转到运作单详情",
                        new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderid", "" + orderId);
                                startActivity(OrderTranActivity.class, bundle);
                                iActManage.finishActivity(ScanOrderActivity.this);
                            }
                        }, "确认");
                break;
            }
        }
    }

    /**
     * For every call type a failure only shows the server message; the screen's state and the
     * order stay as they were.
     */
    private void doFail(int callType, BaseResponse response) {
        switch (callType) {
            case CallBackType.CALL_BACK_GET:
                if (response != null) {
                    showToastShort(response.msg);
                }
                break;
            case CallBackType.CALL_BACK_ACCEPT:
                if (response != null) {
                    showToastShort(response.msg);
                }
                break;
            case CallBackType.CALL_BACK_MAKEDEAL: {
                if (response != null) {
                    showToastShort(response.msg);
                }
                break;
            }
        }
    }

    /**
     * Shows a loading indicator over the current activity and starts the SDK with a single
     * shipping note; both callbacks hide the indicator.
     */
    private void LocationApiStart() {
        popDialog.show(IActivityManager.getCurrentAct());
        LocationOpenApi.start(this, getShippingNoteInfo(), new OnResultListener() {
            @Override
            public void onSuccess() {
                popDialog.hide();
                showToastShort("货物启运上传成功");
            }

            @Override
            public void onFailure(String code, String msg) {
                popDialog.hide();
                showToastShort(msg);
            }
        });
    }

    private ShippingNoteInfo[] getShippingNoteInfo() {
        ShippingNoteInfo model = new ShippingNoteInfo();
        model.setShippingNoteNumber(omsOrder.getOrder().getNo());
        model.setSerialNumber("0000");
        model.setStartCountrySubdivisionCode(getFromCode());
        model.setEndCountrySubdivisionCode(getToCode());
        return new ShippingNoteInfo[]{model};
    }

    /**
     * The start code comes only from the load city; a missing city or code gives an empty string.
     */
    private String getFromCode() {
        BulkOrder.Address.Region city = omsOrder.getOrder()
                .getLoadAddr().getCity();
        return (city == null || TextUtils.isEmpty(city.getCode())) ? "" : city.getCode();
    }

    /**
     * The end code prefers the unload district, falls back to the unload city, and then to an
     * empty string.
     */
    private String getToCode() {
        //卸货城区码
        BulkOrder.Address.Region district = omsOrder.getOrder()
                .getUnloadAddr().getDistrict();
        if (district == null || TextUtils.isEmpty(district.getCode())) {
            BulkOrder.Address.Region city = omsOrder.getOrder()
                    .getUnloadAddr().getCity();
            return (city == null || TextUtils.isEmpty(city.getCode())) ? "" : city.getCode();
        }
        return district.getCode();
    }
}
