/*
 * Holds two int counts, recommand and order, read through getters only.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 待处理提示数
 */
public class PendingTip {
    private int recommand;
    private int order;

    public int getRecommand() {
        return recommand;
    }

    public int getOrder() {
        return order;
    }
}
