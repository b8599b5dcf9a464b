/*
 * Describes one driver attached to a vehicle. Only isDefaultDriver and driverId can be set in
 * code, and MyUserManager creates one holding just the driverId at login. It is Serializable, so
 * it can be written out together with CarInfo.
 */
package com.meldarix.wlhy.vhc.entity;

import java.io.Serializable;

/**
 * 车辆的司机；driverStatus 3 = 审核通过
 */
public class CarDriver implements Serializable {
    private boolean isDefaultDriver;
    private String mobile;
    private String driverName;
    private int driverId;
    private int driverStatus;
    private int id;

    public boolean getIsDefaultDriver() {
        return isDefaultDriver;
    }

    public void setIsDefaultDriver(boolean isDefaultDriver) {
        this.isDefaultDriver = isDefaultDriver;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDriverName() {
        return driverName;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getDriverStatus() {
        return driverStatus;
    }

    public int getId() {
        return id;
    }
}
