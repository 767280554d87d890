/*
 * Runs one HTTP GET or form POST on a background thread through OkHttp and hands the response body
 * text to a listener on the UI thread. A caller constructs the task with a context, then calls one
 * of doPost or doGet, which store the request settings in fields and start execute. doInBackground
 * reads those fields through executeHttp, which chooses the post or get helper, and retries on
 * exceptions up to a fixed limit. The listener then gets onResponse with the body, or null if no
 * attempt read one, or onCancelled, and is cleared afterwards.
 */
package com.renletro.https;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpAsyncTask extends AsyncTask<String, Void, String> {
	private static final String TAG = "HttpAsyncTask";
	private static final int CONN_TIMEOUT = 15000;
	/**
	 * Counts total attempts, not extra retries: with 3, doInBackground makes at most three
	 * requests.
	 */
	private static final int MAX_RETRY_TIME = 3;
	private static final int SO_TIMEOUT = 20000;
	
	private Context mContext;
	private HttpTaskListener mListener;
	private boolean mIsHttpPost;
	/**
	 * When both this and mPostParams are set, executeHttp sends this one and ignores mPostParams.
	 */
	private FormBody formBody;
	private int mRetryCount;
	private String mPostParams;
	
	public OkHttpAsyncTask(Context context) {
		mContext = context;
	}
	
	public void doPost(final HttpTaskListener listener, final FormBody data, String url) {
		mListener = listener;
		mIsHttpPost = true;
		formBody = data;
		mRetryCount = 0;
        // An AsyncTask can be executed only once, so each request needs a new OkHttpAsyncTask
        // instance.
        execute(url);
	}
	
	public void doPost(final HttpTaskListener listener, final String data, String url) {
		mListener = listener;
		mIsHttpPost = true;
		mPostParams = data;
		mRetryCount = 0;
        execute(url);
	}
	
	public void doGet(final HttpTaskListener listener, String url) {
		mListener = listener;
		mIsHttpPost = false;
		mRetryCount = 0;
        execute(url);
	}
	
	@Override
	protected String doInBackground(String... params) {
		String res = null;
		// Retry until a response body is read or the retry limit is reached
		while ((res == null) && (mRetryCount < MAX_RETRY_TIME)) {
			if(isCancelled()) {
				return null;
			}
			try {
				String url = params[0];
				Response response = executeHttp(mContext, url);
	            if (response != null && !isCancelled()) {
	            	Log.d("POST status code: ", String.valueOf(response.code()));
	    	        // A non-2xx status still yields a body, which ends the loop, so only thrown
	    	        // exceptions cause another attempt.
	    	        res = response.body().string();
	            }
			} catch (SSLHandshakeException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Also runs after a successful read; the loop still stops because res is no longer
			// null.
			mRetryCount++;
		}
        
        return res;
	}
	
	/**
	 * Runs on the UI thread in place of onPostExecute once the task is cancelled; clearing
	 * mListener keeps the listener to a single callback.
	 */
	protected void onCancelled() {
		super.onCancelled();
		if(mListener != null) {
			mListener.onCancelled();
			mListener = null;
		}
	}
	
	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		if(mListener != null) {
			if(!isCancelled()) {
				mListener.onResponse(response);
				mListener = null;
			}
		}
	}

	private Response executeHttp(Context context, String url) throws SSLHandshakeException, IOException {
		Response response;
		if(mIsHttpPost) {
			if (formBody != null) {
				response = OkHttpAsyncTask.post(context, url, formBody);
			} else if (mPostParams != null) {
				// The string becomes a single form field, so "abc" is sent as data=abc.
				response = OkHttpAsyncTask.post(context, url, new FormBody.Builder().add("data", mPostParams).build());
			} else {
				// post substitutes an empty "data" field for the null body.
				response = OkHttpAsyncTask.post(context, url, null);
			}
		} else {
			response = OkHttpAsyncTask.get(context, url);
		}
		return response;
	}
	
	/**
	 * Lines are joined with no separator, so "a\nb" becomes "ab"; the stream is closed in finally
	 * even if reading fails.
	 */
	private static String convertStreamToString(InputStream inputStream) { 
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	private static Response post(Context context, String url, FormBody formBody) throws SSLHandshakeException, IOException {
		FormBody mFormBody = null;
		if(formBody == null) {
			mFormBody = new FormBody.Builder()
		            .add("data", "")
		            .build();
        } else {
        	mFormBody = formBody;
        }
		// Only spaces are escaped, so "a b" becomes "a%20b"; other characters reach
		// Request.Builder.url unchanged.
		url = url.replaceAll(" ", "%20");
		Request request = new Request.Builder()
			    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
			    .addHeader("Connection", "keep-alive")
			    .addHeader("Accept", "*/*")
			    .addHeader("Cookie","add cookies here")
			    .url(url)
			    .method("POST", mFormBody)
			    .build();
		OkHttpClient client = new OkHttpClient();
		Call call = client.newCall(request);
		// execute blocks until the response headers arrive, which works here because the call runs
		// on doInBackground's thread.
		Response response = call.execute();
		return response;
	}
	
	private static Response get(Context context, String url) throws SSLHandshakeException, IOException {
		url = url.replaceAll(" ", "%20");
		Request request = new Request.Builder()
			    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
			    .addHeader("Connection", "keep-alive")
			    .addHeader("Accept", "*/*")
			    .addHeader("Cookie","add cookies here")
			    .url(url)
			    .build();
		
		OkHttpClient client = new OkHttpClient();
		Call call = client.newCall(request);
		Response response = call.execute();
		return response;
	}
}
