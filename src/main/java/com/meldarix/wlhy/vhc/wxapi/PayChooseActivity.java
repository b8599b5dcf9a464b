/*
 * Runs a deposit payment for one waybill order through WeChat Pay. It shows the order number and
 * amount, asks the backend for signed prepay data, and hands that data to the WeChat SDK. A
 * broadcast with the pay-result action starts a Timer that polls the backend for the order's
 * payment status, and onStart also checks the status once. A status value of 2 switches the screen
 * to the success layout, stops the polling and turns the button into a confirm that returns
 * RESULT_OK. Both network calls share one callback class, tagged with a call type that routes the
 * parsed response to doSucess or doFail.
 */
package com.meldarix.wlhy.vhc.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.meldarix.wlhy.vhc.constant.Constant;
import com.meldarix.wlhy.vhc.engine.BaseInfoManager;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.BasicConfig;
import com.meldarix.wlhy.vhc.entity.OrderInfo;
import com.meldarix.wlhy.vhc.entity.WxPayConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * @ClassName: PayChooseActivity 
 * @Description: 运单押金微信支付界面
 */
public class PayChooseActivity extends BaseActivity {

	private TextView tv_no;
	private TextView tv_title_bar_title;
	private TextView tv_amt;
	private Button btn_ok;
	private OrderInfo orderInfo;
	private LinearLayout ll_wxpay;
	private LinearLayout ll_wxpay_success;
	private WxPayConfig wxPayConfig;
	private IWXAPI iwxapi;
	private BasicConfig.DataServiceConfig dataServiceConfig;
	private OrderInfo.WxPayOrderStatus wxPayOrderStatus;
	/**
	 * Null until the first pay-result broadcast arrives; each later broadcast cancels the old
	 * timer and stores a new one, and it is also cancelled on success and in onDestroy.
	 */
	Timer refreshTimer;
	/**
	 * These tags are passed to ConnectServer so doSucess and doFail know which request a response
	 * belongs to.
	 */
	final int GET_WXPAY_DATA = 0;// 请求微信支付信息
	final int GET_WXPAY_STATUS = 1;// 请求微信支付结果

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_choose);
	}

	@Override
	public void initUI() {
		tv_no = this.findViewById(R.id.tv_no);
		tv_amt = this.findViewById(R.id.tv_amt);
		btn_ok = this.findViewById(R.id.btn_ok);
		ll_wxpay = this.findViewById(R.id.ll_wxpay);
		ll_wxpay_success = this.findViewById(R.id.ll_wxpay_success);

		this.findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
		tv_title_bar_title = this.findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("押金支付");

		btn_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The starting intent must carry a Serializable OrderInfo under "order" that has a deposit
		// order; without extras or a deposit order, the following lines throw and the screen
		// cannot open.
		orderInfo = (OrderInfo) this.getIntent().getExtras().getSerializable("order");
		tv_no.setText(orderInfo.getNo());
		tv_amt.setText(orderInfo.getDepositOrd().getAmt() + "元");
		BasicConfig basicConfig = BaseInfoManager.getBasicConfig(this);
		if (null != basicConfig) {
			// dataServiceConfig stays null when no basic config is stored; getPayInfoData then
			// sends no open id and access key, and the server refuses the request.
			dataServiceConfig = basicConfig.getDataServiceConfig();
		}
		// The receiver is registered here and unregistered in onDestroy, so it listens for the
		// whole life of the activity.
		initFilter();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when the activity becomes visible again, for example after returning
		// from the WeChat app, so the status is checked again without waiting for the broadcast.
		getWxPayStatus();
	}

	/** 
	 * @Description: 获取微信支付基本信息
	 */
	private void getPayInfoData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openId", dataServiceConfig == null ? null : dataServiceConfig.getOpenId());
		params.put("accessKey", dataServiceConfig == null ? null : dataServiceConfig.getAccessKey());
		params.put("tradeNo", orderInfo.getNo());
		params.put("amount", orderInfo.getDepositOrd().getAmt());
		params.put("payDescription", "运单押金支付");
		HttpServices.execute(this,
				new ConnectServer(
						GET_WXPAY_DATA),
				HttpClient.getService(ApiService.class)
						.getPayInfoData(params));
	}

	@Override
	public void onClick(View view) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.iv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		case R.id.btn_ok:
			// The button has two roles: before status 2 is seen it starts a payment, and after
			// that it closes the screen with RESULT_OK.
			if (null != wxPayOrderStatus && wxPayOrderStatus.getValue() == 2) {
				this.setResult(RESULT_OK);
				iActManage.finishActivity(this);
			} else {
				getPayInfoData();
			}
			break;
		default:
			break;
		}
	}

	private void WxPrePay(WxPayConfig wxPayConfig) {
		// The app id from the server is written to the shared Constant field, so any code that
		// reads Constant.wxpay_appid later sees this value.
		Constant.wxpay_appid = wxPayConfig.getAppId();
		// A new IWXAPI is created and registered with the app id on every payment attempt.
		iwxapi = WXAPIFactory.createWXAPI(this, null); //初始化微信api
		iwxapi.registerApp(Constant.wxpay_appid); //注册appid
		PayReq request = new PayReq();
		request.appId = Constant.wxpay_appid;
		request.partnerId = wxPayConfig.getPartnerid();
		request.prepayId = wxPayConfig.getPrepay_id();
		request.packageValue = wxPayConfig.getPackage_sign();
		request.nonceStr = wxPayConfig.getNoncestr();
		request.timeStamp = wxPayConfig.getTimestamp();
		request.sign = wxPayConfig.getSignature();
		iwxapi.sendReq(request);//发送调起微信的请求
	}

	/** 
	 * @Description: 获取微信支付结果
	 */
	private void getWxPayStatus() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("no", orderInfo.getNo());
		HttpServices.execute(this,
				new ConnectServer(
						GET_WXPAY_STATUS),
				HttpClient.getService(ApiService.class)
						.getWxPayStatus(params));
	}

	private void doSucess(int type, BaseResponse baseResponse) {
		switch (type) {
		case GET_WXPAY_DATA:
			// Each prepay field parsed here is copied one to one onto the PayReq in WxPrePay,
			// which then opens WeChat.
			wxPayConfig = GsonUtils.fromJson(baseResponse.getData(),
					WxPayConfig.class);
			WxPrePay(wxPayConfig);

			break;
		case GET_WXPAY_STATUS:
			wxPayOrderStatus = GsonUtils.fromJson(baseResponse.getData(),
					OrderInfo.WxPayOrderStatus.class);
			// Only value 2 counts as paid; any other value leaves the layout unchanged, and a
			// running timer keeps polling.
			if (null != wxPayOrderStatus && wxPayOrderStatus.getValue() == 2) {
				if (null != refreshTimer) refreshTimer.cancel();
				// Hides the loading dialog that the broadcast receiver showed when polling began.
				popDialog.hide();
				ll_wxpay_success.setVisibility(View.VISIBLE);
				ll_wxpay.setVisibility(View.GONE);
				btn_ok.setText("确定");
			}
			break;
		default:
			break;
		}

	}

	private void doFail(int type, BaseResponse baseResponse) {
		switch (type) {
		case GET_WXPAY_DATA:
			this.showToastLong("获取支付信息出错，请重试");
			break;
		case GET_WXPAY_STATUS:
			// With polling active, a failing status call shows this toast on every attempt, about
			// every 3 seconds; a null response shows nothing.
			if (null != baseResponse) this.showToastShort(baseResponse.msg);

			break;

		default:
			break;
		}

	}

	private class ConnectServer implements CommCallBack<Map<String, Object>> {
		/**
		 * Fixed at construction so one callback instance always routes to the same branch of
		 * doSucess or doFail.
		 */
		int call_type = 0;

		ConnectServer(int call_type) {
			this.call_type = call_type;
		}

		public void onStart() {
			// Every request, including each timer poll, shows the loading dialog while it is in
			// flight.
			PayChooseActivity.this.popDialog.show(PayChooseActivity.this, 1);

		}

		public void onCompleted() {
			PayChooseActivity.this.popDialog.hide();

		}

		public void onNext(Map<String, Object> value) {

			BaseResponse br = new BaseResponse(value);
			// The success flag of the wrapped response, not the transport result, decides which
			// handler runs.
			if (br.success) {
				doSucess(call_type, br);
			} else {
				doFail(call_type, br);
			}

		}
	}

	/** 
	 * 初始化广播
	 */
	private void initFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.meldarix.wlhy.vhc.get_wxpay_result");
		registerReceiver(mReceiver, filter);
	}

	/** 
	 * 广播接收者
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			String action = intent.getAction();
			if ("com.meldarix.wlhy.vhc.get_wxpay_result".equals(action)) {
				// 每3秒查询一次支付结果
				if (null != refreshTimer) refreshTimer.cancel();
				refreshTimer = new Timer();
				// Polls the payment status every 3000 ms, starting at once, with a new task for each
				// result; the earlier polling stops. Polling stops when status value 2 arrives or
				// the activity is destroyed.
				refreshTimer.schedule(timerTask(), 0, 3000);
				popDialog.show(PayChooseActivity.this, 1);
			}
		}
	};
	TimerTask timerTask() { return new TimerTask() {
		public void run() {

			// Runs on the Timer's own background thread rather than the main thread; each run
			// starts a new status request.
			getWxPayStatus();
		}
	}; }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mReceiver) unregisterReceiver(mReceiver);
		// Cancelling the timer here stops polls from firing after the activity is gone.
		if (null != refreshTimer) refreshTimer.cancel();
	}

}
