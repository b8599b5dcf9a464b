/*
 * Inflates the shared car layout and, when the arguments carry a car_info object, writes its plate
 * and a readable status text into the message view.
 */
package com.meldarix.wlhy.vhc.module.carordriver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseFragment;
import com.meldarix.wlhy.vhc.engine.MappingManager;
import com.meldarix.wlhy.vhc.entity.CarInfo;

/**
 * 车辆基本信息：车牌和车辆状态(car_info 为空时不显示)
 */
public class MBaseMsgFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car, container, false);
        // Arguments must be set by whoever creates the fragment; without a car_info entry the
        // layout's own text stays in place.
        CarInfo carInfo = (CarInfo) getArguments().getSerializable("car_info");
        if (carInfo != null) {
            ((TextView) view.findViewById(R.id.tv_car_msg)).setText("车牌号：" + carInfo.getPlate()
                    + "\n车辆状态：" + MappingManager.getVhcStatus(carInfo.getStatus()));
        }
        return view;
    }
}
