/*
 * Lists the driver's orders and opens each one on the matching page. The list loads on every
 * onResume and whenever the refresh_tran_push broadcast arrives. getOrders replaces the orders
 * field with the reply and builds a new adapter on it, and the row click reads that same field.
 * openOrder picks the target activity and extras from the order's status and vehicle fields.
 */
package com.meldarix.wlhy.vhc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseFragment;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.constant.Constant;
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.LateOrder;
import com.meldarix.wlhy.vhc.entity.MyUser;
import com.meldarix.wlhy.vhc.module.adapter.LateOrderListAdapter;
import com.meldarix.wlhy.vhc.module.order.OrderActivity;
import com.meldarix.wlhy.vhc.module.order.OrderTranActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单页：司机的订单，收到运单推送时刷新
 */
public class MyOrderFragment extends BaseFragment {

    private ListView lv_list;
    private List<LateOrder> orders = new ArrayList<>();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.meldarix.wlhy.vhc.refresh_tran_push".equals(intent.getAction())) {
                getOrders();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by the unregister in onDestroy; doing it in onCreate rather than onCreateView
        // keeps a single registration across view rebuilds.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.meldarix.wlhy.vhc.refresh_tran_push"));
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list, container, false);
        ((TextView) view.findViewById(R.id.tv_title_bar_title)).setText(R.string.main_tab_order);
        view.findViewById(R.id.iv_title_bar_cancel).setVisibility(View.GONE);
        lv_list = view.findViewById(R.id.lv_list);
        lv_list.setEmptyView(view.findViewById(R.id.tv_empty));
        lv_list.setOnItemClickListener((parent, v, position, id) -> {
            if (ClickUtils.isFastClick()) return;
            // The position is valid for orders because the adapter was built on this same list.
            openOrder(orders.get(position));
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getOrders();
    }

    /**
     * 竞价失败或已取消的订单按"不接单"打开，已成交(运输中15、待运输20及以后)的打开运单页，其余按推荐订单打开
     */
    private void openOrder(LateOrder order) {
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("orderid", order.getId());
        intent.putExtra("status", order.getStatus());
        // A negative status, or a vhc that is set and differs from quote_vhc (for example vhc A
        // with quote_vhc B), opens OrderActivity with orderfrom 3. An empty vhc skips the
        // comparison.
        if (order.getStatus() < 0 || (!TextUtils.isEmpty(order.getVhc()) && !order.getVhc().equals(order.getQuote_vhc()))) {
            intent.putExtra("orderfrom", 3);
        } else if (order.getStatus() >= Constant.OrderState.ORDER_ONWAY) {
            intent.setClass(getActivity(), OrderTranActivity.class);
        }
        startActivity(intent);
    }

    private void getOrders() {
        MyUser user = MyUserManager.getInstance(getActivity()).getUser();
        // With no logged-in user nothing is requested, and the list keeps its last content.
        if (user == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("vhcId", user.getUserInfo().getVhcId());
        map.put("userId", user.getUserInfo().getUserId());
        HttpServices.execute(getActivity(), new CommCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Map<String, Object> objectMap) {
                BaseResponse response = new BaseResponse(objectMap);
                if (response.success) {
                    List<LateOrder> list = response.getObjList(LateOrder.class);
                    // A null list becomes empty, so the adapter and the empty view still work.
                    orders = list == null ? new ArrayList<>() : list;
                    lv_list.setAdapter(new LateOrderListAdapter(getActivity(), orders));
                } else {
                    // On failure the old list and adapter stay, and only the server message is
                    // shown.
                    Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, HttpClient.getService(ApiService.class).lstMyOrder(map));
    }
}
