/*
 * Main-thread callbacks from OkHttpAsyncTask: response text, or cancellation.
 */
package com.renletro.https;

public interface HttpTaskListener {
	void onResponse(String response);
	void onCancelled();
}
