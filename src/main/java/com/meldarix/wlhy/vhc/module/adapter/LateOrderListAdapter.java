/*
 * Binds one LateOrder to a recycled item_order row, using the mContext and mData that
 * GenericityMuAdapter provides. getListItemView inflates the layout only when no view is passed
 * in, looks up the children through ViewHolder.get, then fills each field from the order at the
 * given position. Streets, goods type, failure detail, shipper number and agent are shown only
 * when their text is non-empty and are hidden otherwise, so each bind sets their visibility again.
 * The status text and colour are chosen from the vehicle fields, the status name and the status
 * code, in a fixed order in which the last colour check wins.
 */
package com.meldarix.wlhy.vhc.module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.GenericityMuAdapter;
import com.meldarix.wlhy.vhc.common.util.StringUtils;
import com.meldarix.wlhy.vhc.common.util.ViewHolder;
import com.meldarix.wlhy.vhc.constant.Constant;
import com.meldarix.wlhy.vhc.engine.MappingManager;
import com.meldarix.wlhy.vhc.entity.LateOrder;
import com.meldarix.wlhy.vhc.timeselector.Utils.TextUtil;

import java.util.List;

public class LateOrderListAdapter extends GenericityMuAdapter<LateOrder> {


    public LateOrderListAdapter(Context context, List<LateOrder> data) {
        super(context, data);
    }

    private int imgIds[] = {R.drawable.point_0aa5f8, R.drawable.point_5ad173, R.drawable.point_6996ea, R.drawable.point_fb7e06, R.drawable.point_ffba15};
    @Override
    public View getListItemView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == convertView) {
            // A row is inflated only when there is none to recycle; otherwise an old view is
            // rebound, which is why each optional view below is set both visible and gone.
            view = View.inflate(mContext, R.layout.item_order, null);
        }
        TextView from_city = ViewHolder.get(view, R.id.tv_from);
        TextView to_city = ViewHolder.get(view, R.id.tv_to);
        TextView tv_from_street = ViewHolder.get(view, R.id.tv_from_street);
        TextView tv_to_street = ViewHolder.get(view, R.id.tv_to_street);
        TextView tv_type = ViewHolder.get(view, R.id.tv_type);
        TextView tv_des = ViewHolder.get(view, R.id.tv_des);
        TextView tv_models = ViewHolder.get(view, R.id.tv_models);
        TextView tv_status = ViewHolder.get(view, R.id.tv_status);
        TextView tvFailStatus = ViewHolder.get(view, R.id.tv_fail_status);
        TextView order_location = ViewHolder.get(view, R.id.order_location);
        TextView tv_order_no = ViewHolder.get(view, R.id.tv_order_no);
        TextView tv_time = ViewHolder.get(view, R.id.tv_time);
        LinearLayout agentLayout = ViewHolder.get(view, R.id.agent_layout);
        TextView agentName = ViewHolder.get(view, R.id.agent_name);
        TextView agentStatus = ViewHolder.get(view, R.id.agent_status);
        TextView ownerChange = ViewHolder.get(view, R.id.tv_owner_change);
        TextView omsFlag = ViewHolder.get(view, R.id.oms_count);
        LinearLayout llShipperNo = ViewHolder.get(view, R.id.ll_shipper_no);
        TextView tvShipperNo = ViewHolder.get(view, R.id.tv_shipper_no);
        LinearLayout llGoods = ViewHolder.get(view, R.id.ll_goods);
        View lineBottom = ViewHolder.get(view, R.id.line_bottom);
        // The order is read from mData by position, so position must lie in 0..mData.size()-1.
        final LateOrder order = mData.get(position);
        // Only the first entry of this array is read below, as a string resource id, and only on
        // the paths where status_name is empty.
        int orderState[] = MappingManager.getOrderState(order.getStatus());
        from_city.setText(order.getFromcity());
        to_city.setText(order.getTocity());
        // A null or empty street hides its line under the city, so rows without one take no space.
        if (!TextUtil.isEmpty(order.getFrom_street())) {
            tv_from_street.setVisibility(View.VISIBLE);
            tv_from_street.setText(order.getFrom_street());
        } else {
            tv_from_street.setVisibility(View.GONE);
        }
        if (!TextUtil.isEmpty(order.getTo_street())) {
            tv_to_street.setVisibility(View.VISIBLE);
            tv_to_street.setText(order.getTo_street());
        } else {
            tv_to_street.setVisibility(View.GONE);
        }

        // The colour is reset to the default green and the freight-change note cleared on every
        // bind. Only the paths below change them, so a recycled row carries neither red nor the
        // note over to the next order.
        tv_status.setTextColor(Color.parseColor("#1CC4AB"));
        ownerChange.setText("");
        // With no vhc value the status text is status_name, falling back to the mapped resource
        // when the name is empty; the colour stays green unless the check after these branches
        // turns it red.
        if (TextUtils.isEmpty(order.getVhc())) {
            if(TextUtils.isEmpty(order.getStatus_name())) {
                // orderState is an int array, so this calls setText(int), and the value is used as a
                // string resource id.
                tv_status.setText(orderState[0]);
            }else{
                tv_status.setText(order.getStatus_name());
            }
        } else {
            // getVhc is non-empty here, so equals cannot throw, and a null or different quote_vhc
            // goes to the red branch. A match shows the status as above, and when a status name
            // exists a positive chg_id adds the freight-change note.
            if (order.getVhc().equals(order.getQuote_vhc())) {
                if(TextUtils.isEmpty(order.getStatus_name())) {
                    tv_status.setText(orderState[0]);
                }else{
                    tv_status.setText(order.getStatus_name());
                    if (order.getChg_id() > 0) {
                        ownerChange.setText("(运费有变动)");
                    }else{
                        ownerChange.setText("");
                    }
                }
            } else {
                // A vhc that differs from quote_vhc is always red; a negative status shows
                // status_name, and zero or above shows the fixed 竞价失败 text. For example, status 3
                // with vhc A and quote_vhc B shows 竞价失败 in red.
                tv_status.setTextColor(Color.parseColor("#FF3F3C"));
                if(order.getStatus() < 0 ){
                    tv_status.setText(order.getStatus_name());
                }else{
                    tv_status.setText("竞价失败");
                }
            }
        }
        // Runs after the status branches and overrides their colour. Any status of zero or below,
        // or a refused receipt (26), is always shown red, even when a name was set in green.
        if(order.getStatus() <= 0 || order.getStatus() == Constant.OrderState.ORDER_BACK_REFUSE){
            tv_status.setTextColor(Color.parseColor("#FF3F3C"));
        }

        // The failure line appears only when detail text is set, and it is hidden again for orders
        // without one.
        if (TextUtils.isEmpty(order.getDetail())) {
            tvFailStatus.setVisibility(View.GONE);
        } else {
            tvFailStatus.setText(order.getDetail());
            tvFailStatus.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(order.getGoostype())) {
            tv_type.setVisibility(View.GONE);
        } else {
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText(order.getGoostype());
        }
        tv_models.setText(order.getModels());
        tv_des.setText(order.getWeightDes());
        // An empty mileage is shown as 0 instead of a blank.
        order_location.setText(StringUtils.isEmpty(order.getMileage()) ? "0" : order.getMileage());
        tv_order_no.setText(order.getNo());
        tv_time.setText(order.getDeli_time());

        if (!TextUtils.isEmpty(order.getShipper_no())) {
            llShipperNo.setVisibility(View.VISIBLE);
            tvShipperNo.setText(order.getShipper_no());
        } else {
            llShipperNo.setVisibility(View.GONE);
        }

        // Only the last position hides the bottom line, and GONE also removes the space it would
        // take.
        if (position == mData.size() - 1) {
            lineBottom.setVisibility(View.GONE);
        } else {
            lineBottom.setVisibility(View.VISIBLE);
        }

        // The agent block is shown or hidden by agentName alone.
        if (!TextUtil.isEmpty(order.getAgentName())) {
            agentLayout.setVisibility(View.VISIBLE);
            agentName.setText(order.getAgentName());
        } else {
            agentLayout.setVisibility(View.GONE);
        }

        // The OMS count is hidden on every row of this list, whatever the order holds.
        omsFlag.setVisibility(View.GONE);
        return view;
    }
}
