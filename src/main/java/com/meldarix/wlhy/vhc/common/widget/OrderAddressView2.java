/*
 * Vertical block showing a load time, a list of load addresses, an unload time, a list of unload
 * addresses and a mileage, each formatted through a string resource. The two times are also kept
 * as raw strings for their getters, while addresses and mileage are display only. setStartAddress
 * and setEndAddress rebuild their container from scratch on each call.
 */
package com.meldarix.wlhy.vhc.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;

import java.util.List;

/**
 * 多段地址：装货时间、装货地址列表、卸货时间、卸货地址列表、里程
 */
public class OrderAddressView2 extends LinearLayout {

    /**
     * Both times start as "" so the getters return empty, not null, before any setter runs.
     */
    private String startTime = "";
    private String endTime = "";
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_mileage;
    private LinearLayout ll_start;
    private LinearLayout ll_end;

    public OrderAddressView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.w_view_order_address, this);
        tv_start_time = findViewById(R.id.w_oa_start_time);
        tv_end_time = findViewById(R.id.w_oa_end_time);
        tv_mileage = findViewById(R.id.w_oa_mileage);
        ll_start = findViewById(R.id.w_oa_start_list);
        ll_end = findViewById(R.id.w_oa_end_list);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String time) {
        startTime = time;
        // The stored value is the raw time; only the displayed text goes through the resource
        // format.
        tv_start_time.setText(getContext().getString(R.string.w_oa_start_time, time));
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String time) {
        endTime = time;
        tv_end_time.setText(getContext().getString(R.string.w_oa_end_time, time));
    }

    public void setStartAddress(List<String> list) {
        setAddress(ll_start, list, R.string.w_oa_start);
    }

    public void setEndAddress(List<String> list) {
        setAddress(ll_end, list, R.string.w_oa_end);
    }

    private void setAddress(LinearLayout layout, List<String> list, int format) {
        // Old rows are removed first so a repeated call replaces rather than appends; an empty
        // list leaves the container empty, and a null list throws in the loop.
        layout.removeAllViews();
        for (String address : list) {
            TextView tv = new TextView(getContext());
            // Each address fills the resource's format argument, one TextView per address.
            tv.setText(getContext().getString(format, address));
            tv.setTextColor(0xFF212121);
            // Padding values are raw pixels, not dp.
            tv.setPadding(0, 4, 0, 4);
            layout.addView(tv);
        }
    }

    public void setMileage(String mileage) {
        tv_mileage.setText(getContext().getString(R.string.w_oa_mileage, mileage));
    }
}
