/*
 * Holds one bank card with getters and no setters, so its fields are filled by a JSON parser
 * rather than by code here. Being Serializable, it can be put into an Intent or Bundle.
 */
package com.meldarix.wlhy.vhc.entity;

import java.io.Serializable;

/**
 * 银行卡
 */
public class BankItemInfo implements Serializable {
    private String bank_icon;
    private String bank;
    private String card_no;
    private String card_user;
    /**
     * status and flag are plain ints that read 0 when never set.
     */
    private int status;
    private int flag;
    private String province;
    private String city;
    private String card_site;

    public String getBank_icon() {
        return bank_icon;
    }

    public String getBank() {
        return bank;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getCard_user() {
        return card_user;
    }

    public int getStatus() {
        return status;
    }

    public int getFlag() {
        return flag;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCard_site() {
        return card_site;
    }
}
