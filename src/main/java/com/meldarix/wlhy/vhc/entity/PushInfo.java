/*
 * Holds a car string and an int user id, with getters only.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 推送附加信息
 */
public class PushInfo {
    private String car;
    private int userId;

    public String getCar() {
        return car;
    }

    public int getUserId() {
        return userId;
    }
}
