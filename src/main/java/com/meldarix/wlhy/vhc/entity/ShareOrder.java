/*
 * Holds only a shared order's id, with a getter.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 分享的订单
 */
public class ShareOrder {
    private String id;

    public String getId() {
        return id;
    }
}
