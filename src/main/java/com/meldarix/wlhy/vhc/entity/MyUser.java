/*
 * Groups the user's profile and driver identity into one object that MyUserManager writes out as
 * JSON and reads back.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 登录的用户：用户信息与其司机身份，由 MyUserManager 保存
 */
public class MyUser {
    private UserInfo userInfo;
    private transient boolean firstLogin; // 只在本次登录的进程里为 true，不随用户保存
    /**
     * Set at login to a CarDriver that carries only the driver id.
     */
    private CarDriver cDriver;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public CarDriver getcDriver() {
        return cDriver;
    }

    public void setcDriver(CarDriver cDriver) {
        this.cDriver = cDriver;
    }
}
