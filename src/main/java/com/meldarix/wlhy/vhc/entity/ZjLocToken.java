/*
 * Holds an app id, a name and a valid flag for vehicle location access, read through getters.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 车辆位置授权
 */
public class ZjLocToken {
    private String appId;
    private String name;
    private boolean valid;

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return valid;
    }
}
