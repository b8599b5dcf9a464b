/*
 * Holds a summary of an order in transport: ids, route codes and city names, status, oms_flag and
 * bulkType. It implements Serializable, and since every field is a String or an int, a whole
 * instance can go through Java serialization.
 */
package com.meldarix.wlhy.vhc.entity;

import java.io.Serializable;

/**
 * 运输中的订单
 */
public class RunOrderDetail implements Serializable {
    private String id;
    private String no;
    private String fromcode;
    private String tocode;
    private String fromcity;
    private String tocity;
    private int status;
    private int oms_flag;
    private int bulkType;

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getFromcode() {
        return fromcode;
    }

    public String getTocode() {
        return tocode;
    }

    public String getFromcity() {
        return fromcity;
    }

    public String getTocity() {
        return tocity;
    }

    public int getStatus() {
        return status;
    }

    public int getOms_flag() {
        return oms_flag;
    }

    public int getBulkType() {
        return bulkType;
    }
}
