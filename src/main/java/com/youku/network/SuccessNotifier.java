package com.youku.network;

/**
 * Deferred success delivery: running it calls notifySuccess on the request's dispatcher with the
 * captured callback.
 */
class SuccessNotifier implements Runnable {
    final NetworkRequest val$networkRequest;
    final ResponseCallback val$responseCallback;

    SuccessNotifier(NetworkRequest networkRequest, ResponseCallback responseCallback) {
        this.val$networkRequest = networkRequest;
        this.val$responseCallback = responseCallback;
    }

    @Override
    public void run() {
        this.val$networkRequest.call.notifySuccess(this.val$responseCallback);
    }
}
