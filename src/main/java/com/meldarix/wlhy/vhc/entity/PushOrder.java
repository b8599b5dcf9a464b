/*
 * Holds one row of the recommended-goods list. It covers the order id and number, route cities and
 * streets, cargo type, weight text, vehicle models, agent details and the bidding state. Fields
 * are read only through getters and carry no logic. RobGoodsFragment loads a list of these and
 * hands it to OrderListAdapter with the PUSHORDER type.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 推荐货源列表项；oms_flag 1 = 大宗订单
 */
public class PushOrder {
    private String id;
    private int status;
    private String no;
    private int oms_flag;
    private String goostype;
    private String weightDes;
    private String models;
    private String deli_time;
    private String fromcity;
    private String tocity;
    private String from_street;
    private String to_street;
    private String mileage;
    private String shipper_no;
    private String agent_name;
    private String agent_status;
    private String transname;
    private int agent;
    /**
     * bidPrice is a plain flag; transname is also kept, and nothing here derives one from the
     * other.
     */
    private boolean bidPrice;
    /**
     * amount is text while unit_price is a double, so a caller that computes with the amount must
     * parse it first.
     */
    private String amount;
    /**
     * q_status is kept apart from status, and the two are never combined here.
     */
    private int q_status;
    private double unit_price;
    private int bulkType;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getNo() {
        return no;
    }

    public int getOms_flag() {
        return oms_flag;
    }

    public String getGoostype() {
        return goostype;
    }

    public String getWeightDes() {
        return weightDes;
    }

    public String getModels() {
        return models;
    }

    public String getDeli_time() {
        return deli_time;
    }

    public String getFromcity() {
        return fromcity;
    }

    public String getTocity() {
        return tocity;
    }

    public String getFrom_street() {
        return from_street;
    }

    public String getTo_street() {
        return to_street;
    }

    public String getMileage() {
        return mileage;
    }

    public String getShipper_no() {
        return shipper_no;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public String getAgent_status() {
        return agent_status;
    }

    public String getTransname() {
        return transname;
    }

    public int getAgent() {
        return agent;
    }

    public boolean isBidPrice() {
        return bidPrice;
    }

    public String getAmount() {
        return amount;
    }

    public int getQ_status() {
        return q_status;
    }

    public double getUnit_price() {
        return unit_price;
    }

    public int getBulkType() {
        return bulkType;
    }
}
