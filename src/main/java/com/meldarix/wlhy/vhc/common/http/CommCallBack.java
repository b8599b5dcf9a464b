/*
 * Listener that HttpServices.execute drives through one request.
 */
package com.meldarix.wlhy.vhc.common.http;

/**
 * 网络请求回调，onStart 在调用线程，onNext/onCompleted 在主线程
 */
public interface CommCallBack<T> {
    void onStart();

    void onCompleted();

    void onNext(T value);
}
