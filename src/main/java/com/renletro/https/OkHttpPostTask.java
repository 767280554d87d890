/*
 * Wraps OkHttpAsyncTask so that each instance has at most one request in flight, sent to a URL
 * derived from its protocol id. Starting a request cancels the previous one. The HttpCallListener
 * always gets onReceived, with null when the request was cancelled or failed.
 */
package com.renletro.https;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.FormBody;

public class OkHttpPostTask {
    private static final String TAG = "OkHttpPostTask";
    private OkHttpAsyncTask httpAsyncTask;
    private String mProtocolID;
    
    public static OkHttpPostTask newInstance() {
    	return new OkHttpPostTask();
    }
    
    public static OkHttpPostTask newInstance(String protocolId) {
    	return new OkHttpPostTask(protocolId);
    }
    
    public OkHttpPostTask() {
    }
    
    public OkHttpPostTask(String protocolId) {
    	mProtocolID = protocolId;
    }
	
    public void doRequest(Context context, final FormBody data,
                       final HttpCallListener listener) {
        String url = "http://www.videoapp.example:9005/youtu/script/post.php";
		if (!TextUtils.isEmpty(mProtocolID)) {
			// A protocol id holding a full URL is used as is
			if (mProtocolID.contains("http://")) {
				url = mProtocolID;
			} else {
				url = "http://www.videoapp.example:9005/youtu/script/" + mProtocolID;
			}
		}

        if (httpAsyncTask != null) {
            httpAsyncTask.cancel(true);
        }
        if(httpAsyncTask != null) {
            httpAsyncTask.cancel(true);
        }
        httpAsyncTask = new OkHttpAsyncTask(context);
        httpAsyncTask.doPost(new HttpTaskListener() {
            @Override
            public void onResponse(String res) {
                listener.onReceived(res);
                // Clearing the task after delivery makes isRunning report false once the listener
                // has run.
                httpAsyncTask = null;
            }
  
            @Override
            public void onCancelled() {
                listener.onReceived(null);
                httpAsyncTask = null;
            }
        }, data, url);
    }
	
    public void doRequest(Context context, final String data,
                       final HttpCallListener listener) {
        // Unlike the FormBody overload, this one always appends the id to the directory, even when
        // the id holds a full URL.
        String url = "http://www.videoapp.example:9005/youtu/script/";
		if (!TextUtils.isEmpty(mProtocolID)) {
            url += mProtocolID;
		}

        if (httpAsyncTask != null) {
            httpAsyncTask.cancel(true);
        }
        if(httpAsyncTask != null) {
            httpAsyncTask.cancel(true);
        }
        httpAsyncTask = new OkHttpAsyncTask(context);
        httpAsyncTask.doPost(new HttpTaskListener() {
            @Override
            public void onResponse(String res) {
                // Only this overload logs the response text before passing it on.
                Log.d(TAG, "onResponse=" + res);
                listener.onReceived(res);
                httpAsyncTask = null;
            }
  
            @Override
            public void onCancelled() {
                listener.onReceived(null);
                httpAsyncTask = null;
            }
        }, data, url);
    }
    
    public boolean doCancel() {
    	if (httpAsyncTask != null) {
            // Returns AsyncTask.cancel's result, which is false when the task has already
            // finished; also returns false when no request was ever started.
            return httpAsyncTask.cancel(true);
        }
    	return false;
    }
    
    public boolean isRunning() {
    	return (httpAsyncTask != null);
    }
}
