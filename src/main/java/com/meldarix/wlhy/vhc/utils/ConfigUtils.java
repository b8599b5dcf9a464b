/*
 * Supplies the login authorization page's UI configuration, built from the builder's defaults with
 * no option set.
 */
package com.meldarix.wlhy.vhc.utils;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class ConfigUtils {

    /**
     * 一键登录授权页的界面配置
     */
    public static ShanYanUIConfig getCJSConfig(Context context) {
        return new ShanYanUIConfig.Builder().build();
    }
}
