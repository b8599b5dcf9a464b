/*
 * Holds an update check result: a must-update flag, description text, download address and version
 * string, with getters only.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 版本信息
 */
public class VersionCInfo {
    private boolean mustupdate;
    private String descriptions;
    private String downLoadUrl;
    private String version;

    public boolean isMustupdate() {
        return mustupdate;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getVersion() {
        return version;
    }
}
