/*
 * Binds PushOrder rows into goods_item_order views for a list whose mode is fixed by the type
 * given to the constructor. getListItemView reuses convertView when one is given and fills the
 * route, goods, mileage and shipper fields for every row. For PUSHORDER lists it also fills the
 * price, action label, bulk tag and agent block, and it attaches a click listener that opens a
 * detail screen. The listener finds its order again through the position stored as the view id, so
 * it reads mData at click time instead of keeping the order that was bound.
 */
package com.meldarix.wlhy.vhc.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.GenericityMuAdapter;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.common.util.StringUtils;
import com.meldarix.wlhy.vhc.common.util.ViewHolder;
import com.meldarix.wlhy.vhc.entity.PushOrder;
import com.meldarix.wlhy.vhc.module.order.OrderActivity;
import com.meldarix.wlhy.vhc.module.order.ScanOrderActivity;
import com.meldarix.wlhy.vhc.timeselector.Utils.TextUtil;

import java.util.List;

public class OrderListAdapter extends GenericityMuAdapter<PushOrder> {

    /**
     * List mode from OrderType, set once in the constructor; only PUSHORDER turns on the price,
     * status, agent and click handling below.
     */
    private int orderType;

    public OrderListAdapter(Context context, List<PushOrder> data, int type) {
        super(context, data);
        orderType = type;
    }

    private int imgIds[] = {R.drawable.point_0aa5f8, R.drawable.point_5ad173, R.drawable.point_6996ea, R.drawable.point_fb7e06, R.drawable.point_ffba15};

    @Override
    public View getListItemView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == convertView) {
            // A row is inflated only when there is none to recycle, so every view set below must
            // be reset on each bind.
            view = View.inflate(mContext, R.layout.goods_item_order, null);
        }

        TextView from_city = ViewHolder.get(view, R.id.tv_from);
        TextView to_city = ViewHolder.get(view, R.id.tv_to);
        TextView tv_from_street = ViewHolder.get(view, R.id.tv_from_street);
        TextView tv_to_street = ViewHolder.get(view, R.id.tv_to_street);
        TextView tv_type = ViewHolder.get(view, R.id.tv_type);
        TextView tv_des = ViewHolder.get(view, R.id.tv_des);
        TextView tv_models = ViewHolder.get(view, R.id.tv_models);
        TextView order_location = ViewHolder.get(view, R.id.order_location);
        LinearLayout ll_price = ViewHolder.get(view, R.id.ll_price);
        TextView order_price = ViewHolder.get(view, R.id.order_opt);
        TextView tv_time = ViewHolder.get(view, R.id.tv_time);
        TextView tv_status = ViewHolder.get(view, R.id.tv_status);
        TextView price = ViewHolder.get(view, R.id.tv_price_name);
        LinearLayout agentLayout = ViewHolder.get(view, R.id.agent_layout);
        TextView agentName = ViewHolder.get(view, R.id.agent_name);
        TextView agentStatus = ViewHolder.get(view, R.id.agent_status);
        TextView bulk = ViewHolder.get(view, R.id.order_bulk);
        TextView omsFlag = ViewHolder.get(view, R.id.oms_count);
        LinearLayout llShipperNo = ViewHolder.get(view, R.id.ll_shipper_no);
        TextView tvShipperNo = ViewHolder.get(view, R.id.tv_shipper_no);

        View lineBottom = ViewHolder.get(view, R.id.line_bottom);
        // The last row hides its separator with INVISIBLE, which keeps the line's space in the
        // layout.
        if (position == mData.size() - 1) {
            lineBottom.setVisibility(View.INVISIBLE);
        }else{
            lineBottom.setVisibility(View.VISIBLE);
        }

        PushOrder order = mData.get(position);

        if(TextUtils.isEmpty(order.getGoostype())){
            tv_type.setVisibility(View.GONE);
        }else{
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText(order.getGoostype());
        }

        tv_des.setText(order.getWeightDes());
        tv_models.setText(order.getModels());
        tv_time.setText(order.getDeli_time());
        from_city.setText(order.getFromcity());
        to_city.setText(order.getTocity());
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

        // An empty mileage is shown as 0 instead of a blank.
        order_location.setText(StringUtils.isEmpty(order.getMileage()) ? "0" : order.getMileage());

        if (!TextUtils.isEmpty(order.getShipper_no())) {
            llShipperNo.setVisibility(View.VISIBLE);
            tvShipperNo.setText(order.getShipper_no());
        } else {
            llShipperNo.setVisibility(View.GONE);
        }


        // For any other type this whole block is skipped, so these views and the click listener
        // are not set on bind.
        if (orderType == OrderType.PUSHORDER) {
            // An agent value of 1 replaces the price area with the agent's name and status; any
            // other value shows the price area and hides the agent block.
            if(order.getAgent() == 1){
                ll_price.setVisibility(View.GONE);
                agentLayout.setVisibility(View.VISIBLE);
                agentName.setText(order.getAgent_name());
                agentStatus.setText(order.getAgent_status());
            }else {
                ll_price.setVisibility(View.VISIBLE);
                agentLayout.setVisibility(View.GONE);
                // Bid orders hide the price label and show an action in its place: status 0 asks
                // for a quote, and any other status says a quote was already given. Fixed-price
                // orders show the amount as ¥<amount>元.
                if (order.isBidPrice()){
                    price.setVisibility(View.GONE);
                    if (order.getStatus()==0){
                        order_price.setText("立即报价");
                    }else{
                        order_price.setText("您已报价");
                    }
                }else{
                    price.setVisibility(View.VISIBLE);
                    order_price.setText("¥"+order.getAmount()+"元");
                }
            }
            String status = "";
            // The action label comes from transname and q_status: BID_VHC with q_status above zero
            // reads 已报价, BID_VHC with exactly zero reads 报价, FIX_VHC reads 抢单, ASSIGN_VHC reads
            // 接单. Any other name, or a negative q_status on BID_VHC, leaves the label empty.
            if("BID_VHC".equals(order.getTransname()) && order.getQ_status() > 0 ){
                status = "已报价";
            }else if("BID_VHC".equals(order.getTransname()) && order.getQ_status() == 0 ){
                status = "报价";
            }else if("FIX_VHC".equals(order.getTransname())){
                status = "抢单";
            }else if("ASSIGN_VHC".equals(order.getTransname())){
                status = "接单";
            }
            tv_status.setText(status);
            // A non-zero unit price overrides the price and label set above. The label becomes
            // 运输单价, the price is per 吨 when bulkType is 0 and per 方 otherwise, the status is
            // forced to 接单, and the bulk tag is shown.
            if (order.getUnit_price() != 0) {
                price.setVisibility(View.VISIBLE);
                price.setText("运输单价");
                order_price.setText("¥" + order.getUnit_price() + "元/" + (order.getBulkType()==0?"吨":"方"));
                tv_status.setText("接单");
                bulk.setVisibility(View.VISIBLE);
                omsFlag.setVisibility(View.GONE);

            }else{
                price.setText("运费");
                bulk.setVisibility(View.GONE);
                omsFlag.setVisibility(View.GONE);
            }
            // The bulk tag text is chosen by oms_flag whether or not the tag is visible: 1 gives
            // 大宗订单, and anything else gives 大宗运单.
            if(order.getOms_flag() == 1){
                bulk.setText("(大宗订单)");
            }else{
                bulk.setText("(大宗运单)");
            }

            // The item's id holds its list position for the click handler
            view.setId(position);
            // A new listener is attached on every bind, replacing the one left on a recycled row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeat taps that ClickUtils.isFastClick reports as too quick are dropped, so
                    // one burst of taps opens one screen.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // The stored position is looked up in mData when the click happens, so the
                    // order is whatever sits at that index at that moment.
                    PushOrder order = mData.get(view.getId());
                    // An oms_flag of 1 opens ScanOrderActivity keyed by the order number; other
                    // orders open OrderActivity with the id and status as extras.
                    if(order.getOms_flag() == 1) {
                        Intent i = new Intent(mContext, ScanOrderActivity.class);
                        i.putExtra("order_no", order.getNo());
                        mContext.startActivity(i);
                    }else{
                        Intent i = new Intent(mContext, OrderActivity.class);
                        i.putExtra("orderid", order.getId());
                        i.putExtra("status", order.getStatus());
                        mContext.startActivity(i);
                    }
                }
            });
        }

        return view;
    }


    /**
     * Values for the type passed to the constructor.
     */
    public interface OrderType {
        int PUSHORDER = 0;
        int NEARORDER = 1;
    }
}
