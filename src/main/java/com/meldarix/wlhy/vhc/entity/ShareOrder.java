package com.meldarix.wlhy.vhc.entity;

/**
 * 分享的订单
 */
public class ShareOrder {
    private String id;
    private String fromcity;
    private String tocity;
    private String goodsDes;

    public String getId() {
        return id;
    }

    public String getFromcity() {
        return fromcity;
    }

    public String getTocity() {
        return tocity;
    }

    public String getGoodsDes() {
        return goodsDes;
    }
}
