/*
 * Runnable that, when run, asks the request's CallDispatcher to notify the callback of success;
 * the request must already have its call set.
 */
package com.youku.network;

class SuccessNotifier implements Runnable {
    final NetworkRequest networkRequest;
    final ResponseCallback responseCallback;

    SuccessNotifier(NetworkRequest networkRequest, ResponseCallback responseCallback) {
        this.networkRequest = networkRequest;
        this.responseCallback = responseCallback;
    }

    @Override
    public void run() {
        this.networkRequest.call.notifySuccess(this.responseCallback);
    }
}
