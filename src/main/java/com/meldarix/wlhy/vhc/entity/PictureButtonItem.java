/*
 * Keeps the state of one weighbridge-slip picture cell. It holds the server status and uuid it
 * came with, the image value and label, an id pair, and a local display state in intState. The
 * constructor sets intState from whether a value is present, and later steps move it through the
 * STATE_ constants with setIntState. status stays as given.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 磅单图片格子的数据
 */
public class PictureButtonItem {
    // intState：本地显示状态
    public static final int STATE_NEW = 0;      // 未选图片
    public static final int STATE_NONE = 1;     // 已选本地图片，未上传
    public static final int STATE_SUCEED = 2;   // 已上传
    public static final int STATE_FAIL = 3;     // 上传失败
    // status：服务器给出的图片状态（0 审核中，1 通过）
    public static final int PSTATE_NOT_PASS = 2;
    public static final int PSTATE_UPLOAD_FAIL = 3;

    private int status;
    private int intState;
    private String str_uuid;
    private String str_value;
    private String str_tv_text;
    /**
     * str_id and last_id start as empty strings rather than null, until a setter changes them.
     */
    private String str_id = "";
    private String last_id = "";

    /**
     * A null or empty value gives STATE_NEW and anything else gives STATE_SUCEED, so a cell built
     * from an existing file starts as uploaded. status is stored unchanged and never feeds
     * intState.
     */
    public PictureButtonItem(int status, String uuid, String value, String label) {
        this.status = status;
        this.str_uuid = uuid;
        this.str_value = value;
        this.str_tv_text = label;
        // 服务器上已有的图片直接显示，没有图片的显示标签
        this.intState = value == null || value.length() == 0 ? STATE_NEW : STATE_SUCEED;
    }

    public int getStatus() {
        return status;
    }

    public int getIntState() {
        return intState;
    }

    public void setIntState(int intState) {
        this.intState = intState;
    }

    public String getStr_uuid() {
        return str_uuid;
    }

    public String getStr_value() {
        return str_value;
    }

    public void setStr_value(String str_value) {
        this.str_value = str_value;
    }

    public String getStr_tv_text() {
        return str_tv_text;
    }

    public void setStr_tv_text(String str_tv_text) {
        this.str_tv_text = str_tv_text;
    }

    public String getStr_id() {
        return str_id;
    }

    public void setStr_id(String str_id) {
        this.str_id = str_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }
}
