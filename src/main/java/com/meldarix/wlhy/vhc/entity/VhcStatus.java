/*
 * Holds two int codes, driver_status and vhc_status, with getters and no mapping of their own.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 车辆出发状态：driver_status 见 MappingManager.getDriverStatus，vhc_status 见 getVhcStatus（0 = 未认证）
 */
public class VhcStatus {
    private int driver_status;
    private int vhc_status;

    public int getDriver_status() {
        return driver_status;
    }

    public int getVhc_status() {
        return vhc_status;
    }
}
