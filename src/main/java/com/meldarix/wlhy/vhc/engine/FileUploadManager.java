/*
 * Uploads one local file on a new background thread by streaming its bytes as the POST body, and
 * reports the outcome through callbacks posted to the main looper. Both public upload methods go
 * through start(); the one taking FileUploadCallBack wraps it in a progress callback whose start
 * and progress hooks do nothing. start() calls onStart() directly on the caller's thread, then
 * builds the URL, sends a ProgressBody and turns the JSON reply into a BaseResponse, whose data
 * becomes a SysFile on success. The key or tag is only handed back, never inspected.
 */
package com.meldarix.wlhy.vhc.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.meldarix.wlhy.vhc.common.http.ClientAPI;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.SysFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * 文件上传：文件内容原样 POST 到 api/upload?name=文件名，服务器返回 SysFile；回调在主线程
 */
public class FileUploadManager {

    /**
     * onProgress receives 0 to 100 from ProgressBody, and every method except onStart runs through
     * the main-thread Handler.
     */
    public interface FileUploadProgressCB {
        void onProgress(int percent);

        void onStart();

        void onSuccess(Object key, SysFile file);

        void onFailure(Object key, String msg);
    }

    public interface FileUploadCallBack {
        void onSuccess(Object tag, SysFile file);

        void onFailure(Object tag, String msg);
    }

    /**
     * 带进度的上传，key 原样回传
     */
    public static void upload(Activity activity, int key, String localPath, HashMap<String, Object> params, FileUploadProgressCB cb) {
        start(key, localPath, params, cb);
    }

    /**
     * 不带进度的上传，tag 原样回传
     */
    public static void upload(Activity activity, Object tag, String localPath, final FileUploadCallBack cb) {
        start(tag, localPath, null, new FileUploadProgressCB() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object key, SysFile file) {
                cb.onSuccess(key, file);
            }

            @Override
            public void onFailure(Object key, String msg) {
                cb.onFailure(key, msg);
            }
        });
    }

    private static void start(final Object key, String localPath, final Map<String, Object> params, final FileUploadProgressCB cb) {
        // Created on the calling thread but bound to the main looper, so every post() from the
        // worker lands on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        final File file = new File(localPath);
        cb.onStart();
        new Thread(() -> {
            String msg;
            try {
                // URLEncoder encodes form-style, so a file named "a b.jpg" becomes name=a+b.jpg;
                // params follow as &key=value pairs in HashMap iteration order, and a null value
                // becomes "null".
                StringBuilder url = new StringBuilder(ClientAPI.BASE_URL).append("api/upload?name=")
                        .append(URLEncoder.encode(file.getName(), "UTF-8"));
                if (params != null) {
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        url.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                }
                Request request = new Request.Builder().url(url.toString())
                        .post(new ProgressBody(file, percent -> handler.post(() -> cb.onProgress(percent)))).build();
                // try-with-resources closes the response on both the success return and the
                // failure path.
                try (Response response = HttpClient.getOkHttp().newCall(request).execute()) {
                    BaseResponse res = new BaseResponse(GsonUtils.fromJson(response.body().string(), Map.class));
                    if (res.success) {
                        final SysFile sysFile = res.getObj(SysFile.class);
                        handler.post(() -> cb.onSuccess(key, sysFile));
                        return;
                    }
                    // Prefers the server's msg; without one it falls back to the HTTP reason
                    // phrase.
                    msg = res.msg != null ? res.msg : response.message();
                }
            } catch (IOException e) {
                // Network and read errors, including those thrown while the body is being written,
                // share one fixed message.
                msg = "上传失败";
            }
            // Copied into a final local because the lambda cannot capture msg, which is assigned
            // on two paths.
            final String failMsg = msg;
            handler.post(() -> cb.onFailure(key, failMsg));
        }).start();
    }

    private interface PercentListener {
        void onPercent(int percent);
    }

    /**
     * 按块写出文件，百分比变化时通知
     */
    private static class ProgressBody extends RequestBody {
        private final File file;
        private final PercentListener listener;

        ProgressBody(File file, PercentListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long done = 0;
            // Starts at -1 so the first chunk always reports, even when it rounds down to 0.
            int percent = -1;
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    sink.write(buf, 0, n);
                    done += n;
                    // Integer division floors: for a 20000-byte file, 8192-byte reads give 40, 81,
                    // then 100; a zero-length file reports nothing.
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        listener.onPercent(percent);
                    }
                }
            }
        }
    }
}
