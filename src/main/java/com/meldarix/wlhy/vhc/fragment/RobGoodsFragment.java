/*
 * Lists orders recommended to the current vehicle. Each onResume sends the logged-in user's
 * vehicle id. A successful reply is wrapped in a new OrderListAdapter of type PUSHORDER, and the
 * fragment keeps no copy of the list itself. With no user nothing is requested, and a failed reply
 * keeps the current adapter and shows the server message.
 */
package com.meldarix.wlhy.vhc.fragment;

import android.os.Bundle;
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
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.MyUser;
import com.meldarix.wlhy.vhc.entity.PushOrder;
import com.meldarix.wlhy.vhc.module.adapter.OrderListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 货源页：推荐给当前车辆的订单，行点击由 OrderListAdapter 处理
 */
public class RobGoodsFragment extends BaseFragment {

    private ListView lv_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list, container, false);
        ((TextView) view.findViewById(R.id.tv_title_bar_title)).setText(R.string.main_tab_goods);
        view.findViewById(R.id.iv_title_bar_cancel).setVisibility(View.GONE);
        lv_list = view.findViewById(R.id.lv_list);
        // The empty view shows whenever the list has no rows, including before the first reply,
        // when no adapter is set yet.
        lv_list.setEmptyView(view.findViewById(R.id.tv_empty));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次显示都重新加载，报价或抢单后返回可看到新状态
        getOrders();
    }

    private void getOrders() {
        MyUser user = MyUserManager.getInstance(getActivity()).getUser();
        // Returns silently when no one is logged in, leaving the list as it was.
        if (user == null) return;
        Map<String, Object> map = new HashMap<>();
        // Only vhcId is sent, unlike the order tab, which also sends userId.
        map.put("vhcId", user.getUserInfo().getVhcId());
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
                    List<PushOrder> orders = response.getObjList(PushOrder.class);
                    // A null list becomes an empty one, so the adapter reports zero rows and
                    // tv_empty appears.
                    lv_list.setAdapter(new OrderListAdapter(getActivity(), orders == null ? new ArrayList<>() : orders,
                            OrderListAdapter.OrderType.PUSHORDER));
                } else {
                    // On failure the previous adapter stays in place.
                    Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, HttpClient.getService(ApiService.class).lstPushOrder(map));
    }
}
