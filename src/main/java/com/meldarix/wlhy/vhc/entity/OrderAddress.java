/*
 * Describes one loading or unloading stop with its time text, address and coordinates; gpsx and
 * gpsy read 0.0 when missing, so an absent point looks like 0,0.
 */
package com.meldarix.wlhy.vhc.entity;

import java.io.Serializable;

/**
 * 装卸地址；type 0 = 装货
 */
public class OrderAddress implements Serializable {
    private int type;
    private String deli_time;
    private String address;
    private double gpsx;
    private double gpsy;

    public int getType() {
        return type;
    }

    public String getDeli_time() {
        return deli_time;
    }

    public String getAddress() {
        return address;
    }

    public double getGpsx() {
        return gpsx;
    }

    public double getGpsy() {
        return gpsy;
    }
}
