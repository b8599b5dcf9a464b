/*
 * Read-only holder for one licence picture: code, guid, fileId, an int status and level, a boolean
 * fileStatus and a filePath. It exposes them through getters only, with no logic of its own.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 证照图片
 */
public class PictureItem {
    private String code;
    private String guid;
    private String fileId;
    private int status;
    private int level;
    private boolean fileStatus;
    private String filePath;

    public String getCode() {
        return code;
    }

    public String getGuid() {
        return guid;
    }

    public String getFileId() {
        return fileId;
    }

    public int getStatus() {
        return status;
    }

    public int getLevel() {
        return level;
    }

    public boolean getFileStatus() {
        return fileStatus;
    }

    public String getFilePath() {
        return filePath;
    }
}
