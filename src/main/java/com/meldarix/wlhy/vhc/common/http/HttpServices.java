/*
 * Bridges an rx Observable to a CommCallBack, moving each event onto the main looper through a
 * Handler.
 */
package com.meldarix.wlhy.vhc.common.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.meldarix.wlhy.vhc.R;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 执行请求：onStart 立即回调，请求在后台线程，结果在主线程；失败时提示网络超时并仍回调 onCompleted
 */
public class HttpServices {

    public static <T> void execute(final Activity activity, final CommCallBack<T> callBack, Observable<T> observable) {
        final Handler handler = new Handler(Looper.getMainLooper());
        callBack.onStart();
        // No observeOn is applied, so events arrive on an io thread, and each one is posted to the
        // handler before it reaches the callback.
        observable.subscribeOn(Schedulers.io()).subscribe(new Subscriber<T>() {
            @Override
            public void onNext(final T t) {
                handler.post(() -> callBack.onNext(t));
            }

            @Override
            public void onCompleted() {
                handler.post(callBack::onCompleted);
            }

            @Override
            public void onError(Throwable e) {
                // Every error shows the same toast, including a non-2xx status from a body-only
                // ApiService method. The caller sees onCompleted with no onNext.
                handler.post(() -> {
                    Toast.makeText(activity, R.string.net_timeout_error, Toast.LENGTH_SHORT).show();
                    callBack.onCompleted();
                });
            }
        });
    }
}
