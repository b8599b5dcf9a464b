/*
 * Builds the car document screen. The shared car layout shows the vehicle ID from the vhcid
 * argument, and two picture items are added to its card list, one for the front and one for the
 * back of the licence. A tap on either hands the tapped PictureButton to ActivitysUtil.setPicture
 * with the host's static dialog, so the picked image lands on that button.
 */
package com.meldarix.wlhy.vhc.module.carordriver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseFragment;
import com.meldarix.wlhy.vhc.common.util.ActivitysUtil;
import com.meldarix.wlhy.vhc.common.widget.PictureButton;
import com.meldarix.wlhy.vhc.module.carordriver.ModCarCardsActivity;

/**
 * 车辆证件相片：车辆ID，行驶证正页和副页，点击用宿主的 GalleryDialog 拍照或选图(有图时可删除)，结果显示在点中的图上
 */
public class MCarCardFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car, container, false);
        LinearLayout ll_cards = view.findViewById(R.id.ll_cards);
        ((TextView) view.findViewById(R.id.tv_car_msg)).setText("车辆ID：" + getArguments().getString("vhcid"));
        addCard(inflater, ll_cards, R.string.scr_car_card_front, R.string.scr_car_card_front_tips);
        addCard(inflater, ll_cards, R.string.scr_car_card_back, R.string.scr_car_card_back_tips);
        return view;
    }

    private void addCard(LayoutInflater inflater, LinearLayout parent, int name, int tips) {
        View item = inflater.inflate(R.layout.item_cert_pic, parent, false);
        PictureButton button = item.findViewById(R.id.vhc_licence);
        button.setText(getString(name));
        // The last argument is true once the button holds a value, which lets the dialog offer
        // deletion; ModCarCardsActivity.dialog must be set before any tap.
        button.setOnClickListener(v -> ActivitysUtil.setPicture(ModCarCardsActivity.dialog, button,
                R.drawable.scr_car_card, tips, !button.getValue().isEmpty()));
        parent.addView(item);
    }
}
