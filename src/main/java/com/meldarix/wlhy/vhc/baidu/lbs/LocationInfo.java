/*
 * Read-only pair of latitude and longitude in degrees, built from an Android Location in
 * BaseActivity.setLocation.
 */
package com.meldarix.wlhy.vhc.baidu.lbs;

/**
 * 一次定位的结果
 */
public class LocationInfo {
    private double latitude;
    private double longitude;

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
