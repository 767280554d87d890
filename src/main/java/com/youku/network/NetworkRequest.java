/*
 * Wraps request parameters and a transport call: dispatch initializes the response store from the
 * parameters and then hands them to the CallDispatcher, so setCall and setRequestParams must run
 * first.
 */
package com.youku.network;

import com.youku.network.call.Call;
import com.youku.network.call.CallDispatcher;
import com.youku.network.response.ResponseHolder;
import com.youku.network.response.ResponseStore;

public class NetworkRequest {
    private RequestParams requestParams;
    private ResponseHolder responseHolder = new ResponseStore<>();
    /**
     * Package-visible so SuccessNotifier can reach notifySuccess.
     */
    CallDispatcher call;
    public static volatile boolean sdkEnabled = true;

    final void dispatch() {
        this.responseHolder.init(this.requestParams);
        this.call.dispatch(this.requestParams);
    }

    public NetworkResponse execute() {
        return this.call.execute();
    }

    public void setCall(Call call) {
        this.call = new CallDispatcher(call);
    }

    public void setRequestParams(RequestParams params) {
        this.requestParams = params;
    }
}
