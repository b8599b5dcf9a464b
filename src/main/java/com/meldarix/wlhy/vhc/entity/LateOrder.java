/*
 * Holds one row of the order list with getters only. It carries ids, a status code and its text,
 * vehicle and quote text, route cities and streets, the cargo description and times, almost all
 * kept as strings.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 我的订单列表项
 */
public class LateOrder {
    /**
     * The order id is a string while chg_id is an int, so the two cannot be compared directly.
     */
    private String id;
    /**
     * Both the numeric status and its name text are carried, so a row can show the name as
     * received.
     */
    private int status;
    private String status_name;
    private String vhc;
    private String quote_vhc;
    private int chg_id;
    private String fromcity;
    private String tocity;
    private String from_street;
    private String to_street;
    private String detail;
    private String goostype;
    private String models;
    private String weightDes;
    private String mileage;
    private String no;
    /**
     * Delivery time is a raw string; any formatting or date parsing has to happen in the caller.
     */
    private String deli_time;
    private String shipper_no;
    private String agentName;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getVhc() {
        return vhc;
    }

    public String getQuote_vhc() {
        return quote_vhc;
    }

    public int getChg_id() {
        return chg_id;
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

    public String getDetail() {
        return detail;
    }

    public String getGoostype() {
        return goostype;
    }

    public String getModels() {
        return models;
    }

    public String getWeightDes() {
        return weightDes;
    }

    public String getMileage() {
        return mileage;
    }

    public String getNo() {
        return no;
    }

    public String getDeli_time() {
        return deli_time;
    }

    public String getShipper_no() {
        return shipper_no;
    }

    public String getAgentName() {
        return agentName;
    }
}
