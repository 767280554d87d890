// Stand-in for the video app's call dispatcher (com.youku.network.call, not in this tree): runs a
// request's call and hands its response to callbacks.
package com.youku.network.call;

import com.youku.network.NetworkResponse;
import com.youku.network.RequestParams;
import com.youku.network.ResponseCallback;

public class CallDispatcher {
    private final Call call;
    private RequestParams params;
    private NetworkResponse response;

    public CallDispatcher(Call call) {
        this.call = call;
    }

    public void dispatch(RequestParams params) {
        this.params = params;
    }

    public synchronized NetworkResponse execute() {
        if (response == null) {
            response = call.execute(params);
        }
        return response;
    }

    public void notifySuccess(ResponseCallback callback) {
        if (callback != null) {
            callback.onFinish(execute());
        }
    }

    public void notifyFailure(ResponseCallback callback) {
        if (callback != null) {
            callback.onFinish(execute());
        }
    }
}
