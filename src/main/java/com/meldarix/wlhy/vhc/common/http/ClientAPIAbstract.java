/*
 * Declares MyFileCallBack, the listener ClientAPI.downloadFile drives from onStart to onFinish for
 * one download.
 */
package com.meldarix.wlhy.vhc.common.http;

import java.io.File;

/**
 * 文件下载回调的定义
 */
public abstract class ClientAPIAbstract {

    public interface MyFileCallBack {
        void onStart();

        void onSuccess(File file);

        void onProgress(long current, long total);

        void onFailure(int code, String msg);

        void onFinish();
    }
}
