// Stand-in for the Hyphenate (Easemob 3.x) chat SDK's EMCallBack: the outcome of a chat call.
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
