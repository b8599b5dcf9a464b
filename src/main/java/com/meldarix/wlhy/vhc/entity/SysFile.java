/*
 * Holds a server file's id and filePath; SpecialConfig uses it for the logo and tab icons.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 服务器上的文件
 */
public class SysFile {
    private String id;
    private String filePath;

    public String getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }
}
