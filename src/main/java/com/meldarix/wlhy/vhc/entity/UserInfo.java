/*
 * Holds the signed-in driver's profile: user, vehicle and driver ids, plate, level, verification
 * flag, contact numbers, real name and id card number. Some fields have setters so the record can
 * be updated in place; others are only read. MyOrderFragment sends getVhcId and getUserId with its
 * order request, and RobGoodsFragment sends getVhcId.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 登录用户（司机）信息
 */
public class UserInfo {
    /**
     * Ints default to 0 when never set, and a 0 here goes into the request maps unchanged.
     */
    private int userId;
    /**
     * Has a setter, so the vehicle sent with list requests can change for the same user.
     */
    private int vhcId;
    private int driverId;
    private String plate;
    private int level;
    private String level_name;
    private boolean verified;
    private String driver_mobile;
    private boolean msgTj;
    private String realName;
    private String idcardNo;
    private String name;
    private String password;
    private String mobile;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getDriverId() {
        return driverId;
    }

    public int getVhcId() {
        return vhcId;
    }

    public void setVhcId(int vhcId) {
        this.vhcId = vhcId;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public boolean isMsgTj() {
        return msgTj;
    }

    public void setMsgTj(boolean msgTj) {
        this.msgTj = msgTj;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
