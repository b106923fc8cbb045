/*
 * Implements the update library's network contract on one shared OkHttpClient. asyncGet puts the
 * params in the query string, asyncPost sends them as a form, and both go through enqueue, which
 * hands the body text or an error to the callback on OkHttp's thread. download streams the file to
 * path/fileName while reporting progress. It registers its Call by URL in a concurrent map, so
 * cancelDownload can find and cancel it from another thread.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The update engine's HTTP service on OkHttp: version checks and the APK download with progress.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {
    /**
     * One client serves all requests, so connections and threads are pooled; the 60-second read
     * timeout applies to each socket read, not to the whole download.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    /**
     * Keyed by URL, so a second concurrent download of the same URL replaces the earlier Call in
     * the map.
     */
    private final Map<String, Call> downloads = new ConcurrentHashMap<>();

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, Object> params, @NonNull Callback callBack) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values go through String.valueOf, so a null value is sent as the text "null".
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callBack);
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, Object> params, @NonNull Callback callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Strings are sent as they are; any other value is serialized to JSON text, so a map
            // {a=1} becomes {"a":1}.
            body.add(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callBack);
    }

    private void enqueue(Request request, final Callback callBack) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // try-with-resources closes the body on every path, which frees the connection.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        callBack.onSuccess(body.string());
                    } else {
                        // A non-2xx status becomes an IOException carrying the code, such as "HTTP
                        // 404", so callers handle a single error path.
                        callBack.onError(new IOException("HTTP " + response.code()));
                    }
                }
            }
        });
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final DownloadCallback callback) {
        final File file = new File(path, fileName);
        Call call = client.newCall(new Request.Builder().url(url).build());
        // The Call is registered before enqueue, so a cancel issued right after this method
        // returns can still find it.
        downloads.put(url, call);
        callback.onStart();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                downloads.remove(url);
                callback.onError(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // contentLength is -1 when the server sends no length, so progress is
                            // reported only when the total is known; 4096 of 16384 bytes gives
                            // 0.25.
                            if (total > 0) {
                                callback.onProgress(done / (float) total, total);
                            }
                        }
                    }
                    callback.onSuccess(file);
                } catch (IOException e) {
                    callback.onError(e);
                } finally {
                    // The entry is removed on success, on an HTTP error and on an I/O error alike,
                    // including the IOException raised when a cancel interrupts the stream.
                    downloads.remove(url);
                }
            }
        });
    }

    @Override
    public void cancelDownload(@NonNull String url) {
        // Removing before cancelling makes a second cancel for the same URL do nothing.
        Call call = downloads.remove(url);
        if (call != null) {
            call.cancel();
        }
    }
}
