package com.youku.network;

/**
 * Deferred success delivery: running it calls notifySuccess on the request's dispatcher with the
 * captured callback.
 */
class YKNetwork$1 implements Runnable {
    final NetworkRequest val$networkRequest;
    final ResponseCallback val$responseCallback;

    YKNetwork$1(NetworkRequest networkRequest, ResponseCallback responseCallback) {
        this.val$networkRequest = networkRequest;
        this.val$responseCallback = responseCallback;
    }

    @Override
    public void run() {
        this.val$networkRequest.call.notifySuccess(this.val$responseCallback);
    }
}
