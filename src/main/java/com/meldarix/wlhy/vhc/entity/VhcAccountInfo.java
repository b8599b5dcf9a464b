/*
 * Holds two text fields, ebank_info and card_info, with getters only.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 收款账户信息
 */
public class VhcAccountInfo {
    private String ebank_info;
    private String card_info;

    public String getEbank_info() {
        return ebank_info;
    }

    public String getCard_info() {
        return card_info;
    }
}
