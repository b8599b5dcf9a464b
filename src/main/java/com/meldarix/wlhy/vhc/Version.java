/*
 * Packaging constants: project name and the APK file name used for update downloads.
 */
package com.meldarix.wlhy.vhc;

/**
 * 项目的一些打包常量
 */
public interface Version {

    String ANDROID_NAME = "wl01-app-android-car";
    String ANDROID_APK = "vhc_dev.apk";

}
