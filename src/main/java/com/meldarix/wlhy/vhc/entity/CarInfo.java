/*
 * Describes one of the user's vehicles, with the drivers tied to it in the cars list. isOperate is
 * the only field with a setter, so it can be changed locally while the other fields are only read.
 */
package com.meldarix.wlhy.vhc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的车辆；isOwner 1 = 车主
 */
public class CarInfo implements Serializable {
    private int vhcId;
    private List<CarDriver> cars;
    private boolean isOperate;
    private String plate;
    /**
     * level holds a number and level_name its text, both kept as received.
     */
    private int level;
    private String level_name;
    private int isOwner;
    private int status;

    public int getVhcId() {
        return vhcId;
    }

    public List<CarDriver> getCars() {
        return cars;
    }

    public boolean getIsOperate() {
        return isOperate;
    }

    public void setIsOperate(boolean isOperate) {
        this.isOperate = isOperate;
    }

    public String getPlate() {
        return plate;
    }

    public int getLevel() {
        return level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public int getStatus() {
        return status;
    }
}
