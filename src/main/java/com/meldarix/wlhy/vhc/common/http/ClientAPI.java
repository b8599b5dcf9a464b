/*
 * Resolves the server base addresses once, when the class loads, and derives the file and
 * bank-icon paths from them. HttpClient builds its Retrofit services from BASE_URL and PHONE_URL.
 * downloadFile streams a file over the shared OkHttp client on a new thread and reports through
 * MyFileCallBack.
 */
package com.meldarix.wlhy.vhc.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meldarix.wlhy.vhc.db.sharedpreferences.KVUsers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务器地址（类路径上的 /backend.properties）、SDK 参数与文件下载
 */
public class ClientAPI extends ClientAPIAbstract {

    public static final String BASE_URL;
    public static final String PHONE_URL;

    static {
        Properties p = new Properties();
        try (InputStream in = ClientAPI.class.getResourceAsStream("/backend.properties")) {
            // A missing resource gives no stream, and an IOException is only printed; in both
            // cases the defaults below apply.
            if (in != null) p.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Retrofit requires a base URL that ends in a slash, and every path here is appended
        // directly, so backend.url needs one. phone.url falls back to BASE_URL followed by flash/.
        BASE_URL = p.getProperty("backend.url", "http://127.0.0.1:18093/");
        PHONE_URL = p.getProperty("phone.url", BASE_URL + "flash/");
    }

    /**
     * These must stay below the static block. BASE_URL is a blank final assigned there, and
     * textual order decides when it can be read.
     */
    public static final String FILE_PATH = BASE_URL + "api/file/";
    public static final String URL_IMG_DOWN = FILE_PATH;
    public static final String URL_BANK_ICON_DOWN = BASE_URL + "api/bankicon/";

    // 第三方 SDK 参数：占位，不含真实密钥
    public static final String APP_ID = "YOUR_LOCATION_APP_ID";
    public static final String APP_SECURITY = "YOUR_LOCATION_APP_SECURITY";
    public static final String ENTER_PRISESENDER_CODE = "YOUR_ENTERPRISE_SENDER_CODE";
    public static final String ENVIRONMENT = "debug";
    public static final String OCR_AK = "YOUR_OCR_AK";
    public static final String OCR_SK = "YOUR_OCR_SK";

    public static void setCurrentToken(Context context, String token) {
        // HttpClient reads the token on every request, so the new value applies from the next
        // request.
        new KVUsers(context).saveToken(token);
    }

    /**
     * 后台线程下载 url 到 target，回调都在主线程
     */
    public static void downloadFile(Context context, final String url, final File target, final MyFileCallBack cb) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // onStart runs synchronously on the caller's thread; each later callback is posted to the
        // main thread.
        cb.onStart();
        new Thread(() -> {
            // A URL that does not start with http is appended to BASE_URL; the check also lets
            // https through unchanged.
            Request req = new Request.Builder().url(url.startsWith("http") ? url : BASE_URL + url).build();
            try (Response resp = HttpClient.getOkHttp().newCall(req).execute()) {
                if (!resp.isSuccessful()) {
                    handler.post(() -> cb.onFailure(resp.code(), resp.message()));
                } else {
                    final long total = resp.body().contentLength();
                    long current = 0;
                    int percent = -1;
                    if (target.getParentFile() != null) target.getParentFile().mkdirs();
                    try (InputStream in = resp.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            // Progress is posted only when the whole percentage changes, at most
                            // 101 times. For example, with total 200000 the first 8192-byte chunk
                            // gives 4. An unknown length, where contentLength is -1, reports no
                            // progress.
                            if (total > 0 && current * 100 / total != percent) {
                                percent = (int) (current * 100 / total);
                                final long c = current;
                                handler.post(() -> cb.onProgress(c, total));
                            }
                        }
                    }
                    handler.post(() -> cb.onSuccess(target));
                }
            } catch (IOException e) {
                handler.post(() -> cb.onFailure(-1, ""));
            }
            // Posted after onSuccess or onFailure on the same handler, so it arrives after them.
            handler.post(cb::onFinish);
        }).start();
    }
}
