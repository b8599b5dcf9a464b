/*
 * Holds one order's details and turns a few of them into display text. Most fields have only
 * getters; amount and quite_status are the only ones with setters. The text helpers share two
 * private pieces. isBid picks the quote wording or the freight wording from transname, and price
 * renders any amount with two decimals and the yuan sign. GoodOwner, AgentRight, DepositOrd and
 * WxPayOrderStatus are nested value holders. Like the outer class, they implement Serializable,
 * because Java serialization needs every non-null object an OrderInfo refers to to be serializable
 * as well.
 */
package com.meldarix.wlhy.vhc.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * 订单详情；transname BID_VHC = 单价预抢，ASSIGN_VHC = 抢单
 */
public class OrderInfo implements Serializable {
    private String id;
    private String no;
    private String transname;
    private double amount;
    private double action_Amount;
    private int quite_status;
    private int ordMode;
    private String remark;
    private String shipper_no;
    private String goodsDes;
    private String goodTypeRatio_text;
    private String cargo_value;
    private String mileage;
    private String unfit;
    private String error;
    /**
     * Read through getMissCarInfo, which turns null into an empty string.
     */
    private String action_plate;
    private String volume;
    private String weight;
    private String length;
    private String broad;
    private List<String> goods;
    private List<OrderAddress> orderAddress;
    private OrderCharge charge;
    private double gpsx;
    private double gpsy;
    private double unit_price;
    private int shipperId;
    private int oilCardType;
    private String q_Id;
    private int q_lockflag;
    private int o_lockflag;
    private String cancelTime;
    private String cancelTimeRange;
    private GoodOwner goodOwner;
    private AgentRight agentRight;
    private DepositOrd depositOrd;
    private WxPayOrderStatus wxPayOrderStatus;

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getTransname() {
        return transname;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAction_Amount() {
        return action_Amount;
    }

    public int getQuite_status() {
        return quite_status;
    }

    public void setQuite_status(int quite_status) {
        this.quite_status = quite_status;
    }

    public int getOrdMode() {
        return ordMode;
    }

    public String getRemark() {
        return remark;
    }

    public String getShipper_no() {
        return shipper_no;
    }

    public String getGoodsDes() {
        return goodsDes;
    }

    public String getGoodTypeRatio_text() {
        return goodTypeRatio_text;
    }

    public String getCargo_value() {
        return cargo_value;
    }

    public String getMileage() {
        return mileage;
    }

    public String getUnfit() {
        return unfit;
    }

    public String getError() {
        return error;
    }

    public String getAction_plate() {
        return action_plate;
    }

    public String getVolume() {
        return volume;
    }

    public String getWeight() {
        return weight;
    }

    public String getLength() {
        return length;
    }

    public String getBroad() {
        return broad;
    }

    public List<String> getGoods() {
        return goods;
    }

    public List<OrderAddress> getOrderAddress() {
        return orderAddress;
    }

    public OrderCharge getCharge() {
        return charge;
    }

    public double getGpsx() {
        return gpsx;
    }

    public double getGpsy() {
        return gpsy;
    }

    public double getUnit_price() {
        return unit_price;
    }

    public int getShipperId() {
        return shipperId;
    }

    public int getOilCardType() {
        return oilCardType;
    }

    public String getQ_Id() {
        return q_Id;
    }

    public int getQ_lockflag() {
        return q_lockflag;
    }

    public int getO_lockflag() {
        return o_lockflag;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getCancelTimeRange() {
        return cancelTimeRange;
    }

    public GoodOwner getGoodOwner() {
        return goodOwner;
    }

    public AgentRight getAgentRight() {
        return agentRight;
    }

    public DepositOrd getDepositOrd() {
        return depositOrd;
    }

    public WxPayOrderStatus getWxPayOrderStatus() {
        return wxPayOrderStatus;
    }

    /**
     * True only for a non-null transname equal to BID_VHC ignoring case, so bid_vhc also counts. A
     * null transname makes every text helper fall back to the freight wording.
     */
    private boolean isBid() {
        return transname != null && "BID_VHC".equals(transname.toUpperCase());
    }

    /**
     * Locale.CHINA keeps the decimal separator a dot, with exactly two decimals and no grouping,
     * before the yuan sign is appended; 1234.5 gives 1234.50元.
     */
    private static String price(double amount) {
        return String.format(Locale.CHINA, "%.2f元", amount);
    }

    // 接单确认框里的金额文字
    public String getGoodUpPrice(double amount) {
        // Uses the argument, not the amount field. With transname BID_VHC and 3000 the result is
        // 您的报价：3000.00元; otherwise it is 运费：3000.00元.
        return (isBid() ? "您的报价：" : "运费：") + price(amount);
    }

    // 已报价后底部的说明
    public CharSequence getOrderBottomText(double amount) {
        // Same choice as getGoodUpPrice but with no colon after the label, so a bid with 3000
        // gives 您的报价3000.00元，请等待货主确认; the value built is a String.
        return (isBid() ? "您的报价" : "运费") + price(amount) + "，请等待货主确认";
    }

    // 抢到此单的车辆
    public String getMissCarInfo() {
        // Never returns null, so callers can show the result directly.
        return action_plate == null ? "" : action_plate;
    }

    public String getFormatActionAmount() {
        // This and getMyAmount both go through price, so the two amounts always share one format.
        return price(action_Amount);
    }

    public String getMyAmount() {
        return price(amount);
    }

    // beforeQuote: 报价前的提示；否则接在“已报价”之后。纯数字按分钟计
    public String getCancelTimeText(boolean beforeQuote, String time) {
        // Null, empty or whitespace-only input gives an empty string, so no half-built sentence
        // reaches the screen.
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        // The whole trimmed value must be digits for the unit to be added: 30 and " 30 " both
        // become 30分钟, while 2小时 or 1.5 is kept as written.
        String t = time.trim().matches("\\d+") ? time.trim() + "分钟" : time.trim();
        // With time 30, beforeQuote true gives 报价后30分钟内可撤销报价 and false gives （撤销期限：30分钟）.
        return beforeQuote ? "报价后" + t + "内可撤销报价" : "（撤销期限：" + t + "）";
    }

    public static class GoodOwner implements Serializable {
        private String shipperName;
        private float rate;

        public String getShipperName() {
            return shipperName;
        }

        public float getRate() {
            return rate;
        }
    }

    public static class AgentRight implements Serializable {
        private int agentId;
        private String agentName;
        private boolean orderRule;
        private boolean payRule;

        public int getAgentId() {
            return agentId;
        }

        public String getAgentName() {
            return agentName;
        }

        public boolean isOrderRule() {
            return orderRule;
        }

        public boolean isPayRule() {
            return payRule;
        }
    }

    public static class DepositOrd implements Serializable {
        private boolean depositTag;
        private double amt;

        public boolean isDepositTag() {
            return depositTag;
        }

        public double getAmt() {
            return amt;
        }
    }

    public static class WxPayOrderStatus implements Serializable {
        private int value;
        private String name;

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
