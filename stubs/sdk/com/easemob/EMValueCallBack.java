// Stand-in for the Easemob 2.x SDK's EMValueCallBack: a value, or an error code and message.
package com.easemob;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int code, String error);
}
