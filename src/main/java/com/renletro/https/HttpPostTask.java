/*
 * Posts either name-value pairs or a raw string through HttpAsyncTask to a URL built from the
 * protocol ID, and hands the body to an HttpCallListener. Each instance keeps at most one task in
 * the httpAsyncTask field: a new request cancels the previous one, and the field is cleared when a
 * response or cancellation comes back. isRunning and doCancel read that same field. A cancelled
 * request reaches the listener as null, so callers must treat null as failure.
 */
package com.renletro.https;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class HttpPostTask {
    private static final String TAG = "HttpPostTask";

    /**
     * Set by doRequest and cleared to null by the task's own callbacks; isRunning is based on this
     * field alone.
     */
    private HttpAsyncTask httpAsyncTask;

    /** 接口标识符 */
    private String mProtocolID;

    /**
     * 工厂方法
     */
    public static HttpPostTask newInstance() {
        return new HttpPostTask();
    }

    /**
     * 工厂方法
     */
    public static HttpPostTask newInstance(String protocolID) {
        return new HttpPostTask(protocolID);
    }

    public HttpPostTask() {

    }

    public HttpPostTask(String protocolID) {
        mProtocolID = protocolID;
    }

    public void doRequest(final Context context, ArrayList<NameValuePair> keyValueArray,
            final HttpCallListener listener) {
        // 定义请求URL
        String url;
        if (TextUtils.isEmpty(mProtocolID)) {
            StringBuilder bufString = new StringBuilder();
            bufString.append("http://www.app-server.example:9005/app/script/post.php");

            url = bufString.toString();
        } else if (mProtocolID.contains("http://")) {
            url = mProtocolID;
        } else {
            url = "http://www.app-server.example:9005/app/script/" + mProtocolID;
        }

        // 取消前次请求
        if (null != httpAsyncTask) {
            // Only one request per instance is kept, so the earlier task is cancelled before the
            // field is replaced.
            httpAsyncTask.cancel(true);
        }

        if (httpAsyncTask != null) {
            httpAsyncTask.cancel(true);
        }

        httpAsyncTask = new HttpAsyncTask(context);
        httpAsyncTask.doPost(new HttpTaskListener() {

            @Override
            public void onResponse(String response) {
                // The listener runs before the field is cleared, so isRunning still returns true
                // inside the callback.
                listener.onReceived(response);

                // 清除资源
                httpAsyncTask = null;
            }

            // A cancellation is reported as a null response rather than through a separate error
            // path.
            @Override
            public void onCancelled() {
                // 将错误信息返回回调
                listener.onReceived(null);

                // 清除资源
                httpAsyncTask = null;
            }
        }, keyValueArray, url);
    }

    public void doRequest(final Context context, String params, final HttpCallListener listener) {
        // 定义请求URL
        String url;
        if (TextUtils.isEmpty(mProtocolID)) {
            StringBuilder bufString = new StringBuilder();
            bufString.append("http://www.app-server.example:9005/app/script/");

            url = bufString.toString();
        } else {
            url = "http://www.app-server.example:9005/app/script/" + mProtocolID;
        }

        // 取消前次请求
        if (null != httpAsyncTask) {
            httpAsyncTask.cancel(true);
        }

        if (httpAsyncTask != null) {
            httpAsyncTask.cancel(true);
        }

        httpAsyncTask = new HttpAsyncTask(context);
        httpAsyncTask.doPost(new HttpTaskListener() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse=" + response);

                listener.onReceived(response);

                // 清除资源
                httpAsyncTask = null;
            }

            @Override
            public void onCancelled() {
                // 将错误信息返回回调
                listener.onReceived(null);

                // 清除资源
                httpAsyncTask = null;
            }
        }, params, url);
    }

    /**
     * 取消请求
     */
    public boolean doCancel() {
        if (null != httpAsyncTask) {
            // Passes on the task's own cancel result; returns false when no task is held.
            return httpAsyncTask.cancel(true);
        } else {
            return false;
        }
    }

    /**
     * 是否处于运行中
     */
    public boolean isRunning() {
        // True from doRequest until a response or cancellation callback clears the field.
        if (null == httpAsyncTask) {
            return false;
        } else {
            return true;
        }
    }

}
