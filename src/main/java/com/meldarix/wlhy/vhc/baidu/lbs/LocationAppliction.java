package com.meldarix.wlhy.vhc.baidu.lbs;

import android.app.Application;

/**
 * 应用的基类；定位由 BaseActivity 通过系统的 LocationManager 取得
 */
public class LocationAppliction extends Application {
}
