// Stand-in for the cloud player SDK's HTTP client (com.youku.cloud.utils, not in this tree): GETs on
// a background thread through HttpURLConnection; callbacks come on the main thread.
package com.youku.cloud.utils;

import android.os.Handler;
import android.os.Looper;

import com.youku.cloud.utils.http.HttpParams;
import com.youku.cloud.utils.http.async.AsyncCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void get(String url, HttpParams params, final AsyncCallback callback) {
        final String target = params == null ? url : url + (url.contains("?") ? "&" : "?") + params.toQueryString();
        if (callback != null) {
            callback.onRequestStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                Map<String, List<String>> headers = null;
                String body = null;
                Throwable error = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestProperty("User-Agent", AppContext.userAgent);
                    status = connection.getResponseCode();
                    headers = connection.getHeaderFields();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n = in == null ? -1 : in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    error = e;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (callback != null) {
                    deliver(callback, status, headers, body, error);
                }
            }
        }, "cloud-http").start();
    }

    private void deliver(final AsyncCallback callback, final int status, final Map<String, List<String>> headers,
            final String body, final Throwable error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null && status >= 200 && status < 300) {
                    callback.onSuccess(status, headers, body);
                } else {
                    callback.onFailure(status, headers, body, error);
                }
                callback.onFinish();
            }
        });
    }
}
