/*
 * Builds one OkHttpClient lazily and shares it with ClientAPI.downloadFile and with two lazily
 * built Retrofit instances, one per base address. The synchronized static accessors ensure each is
 * built only once.
 */
package com.meldarix.wlhy.vhc.common.http;

import android.text.TextUtils;

import com.meldarix.wlhy.vhc.Wl01AppContext;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVUsers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 服务：getService 指向业务服务器，getService2 指向一键登录的取号服务
 */
public class HttpClient {

    private static OkHttpClient okHttp;
    private static Retrofit retrofit;
    private static Retrofit retrofit2;

    /**
     * 每个请求都带上保存的 SHARETOKEN
     */
    public static synchronized OkHttpClient getOkHttp() {
        if (okHttp == null) {
            okHttp = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // The token is read from storage on each request, so
                        // ClientAPI.setCurrentToken takes effect without rebuilding the client. A
                        // null or empty token sends no SHARETOKEN header.
                        String token = new KVUsers(Wl01AppContext.getContext()).getToken();
                        if (!TextUtils.isEmpty(token)) {
                            request = request.newBuilder().header("SHARETOKEN", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return okHttp;
    }

    /**
     * The Gson converter turns JSON bodies into the Map results, and the RxJava adapter lets
     * ApiService methods return Observables.
     */
    private static Retrofit build(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(getOkHttp())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized <S> S getService(Class<S> service) {
        // The base address is fixed when this Retrofit is first built; each call still creates a
        // new service proxy.
        if (retrofit == null) retrofit = build(ClientAPI.BASE_URL);
        return retrofit.create(service);
    }

    public static synchronized <S> S getService2(Class<S> service) {
        if (retrofit2 == null) retrofit2 = build(ClientAPI.PHONE_URL);
        return retrofit2.create(service);
    }
}
