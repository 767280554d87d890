/*
 * Turns name/value pairs into an OkHttp form body and posts it with the inherited doPost that
 * takes a FormBody.
 */
package com.renletro.https;

import android.content.Context;

import java.util.List;

import okhttp3.FormBody;

import org.apache.http.NameValuePair;

/**
 * OkHttpAsyncTask that also takes the request's form as name/value pairs (the form HttpPostTask
 * builds with MiscUtils.getHttpParams).
 */
public class HttpAsyncTask extends OkHttpAsyncTask {

	public HttpAsyncTask(Context context) {
		super(context);
	}

	public void doPost(final HttpTaskListener listener, final List<NameValuePair> params, String url) {
		FormBody.Builder builder = new FormBody.Builder();
		// A null list posts an empty form, and a null value is sent as an empty string.
		if (params != null) {
			for (NameValuePair pair : params) {
				builder.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
			}
		}
		// Overload resolution picks the FormBody version of doPost here, not this method.
		doPost(listener, builder.build(), url);
	}
}
