/*
 * Shows the 我的 tab: an order tip marker and two rows that open the vehicle page and the bank card
 * page. On view creation it asks the hosting HomeActivity for its order tip count and shows the
 * marker when the count is above zero. setOrderTip can change the marker later. Clicks pass
 * through ClickUtils.isFastClick first, so a quick double tap does not open a page twice.
 */
package com.meldarix.wlhy.vhc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldarix.wlhy.vhc.HomeActivity;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseFragment;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.module.carordriver.MyCarActivity;
import com.meldarix.wlhy.vhc.pay.EditBankInfoActivity;

/**
 * 我的：订单提示，我的车辆和银行卡入口
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private View tv_order_tip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        tv_order_tip = view.findViewById(R.id.tv_order_tip);
        view.findViewById(R.id.tv_my_car).setOnClickListener(this);
        view.findViewById(R.id.tv_bank).setOnClickListener(this);
        // HomeActivity 在本页创建前算好的提示数
        setOrderTip(getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).getmOrderTipCount() > 0);
        return view;
    }

    public void setOrderTip(boolean show) {
        // tv_order_tip is null until onCreateView runs, so an earlier call is ignored; the marker
        // then takes the count when the view is created.
        if (tv_order_tip != null) {
            tv_order_tip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tv_my_car:
                startActivity(new Intent(getActivity(), MyCarActivity.class));
                break;
            case R.id.tv_bank:
                startActivity(new Intent(getActivity(), EditBankInfoActivity.class));
                break;
        }
    }
}
