/*
 * Wraps a failure report in a Runnable, so whoever runs it picks the thread. The callback is fixed
 * at construction, and run reaches it through the request's call field.
 */
package com.youku.network;

/**
 * Deferred failure delivery: running it calls notifyFailure on the request's dispatcher with the
 * captured callback.
 */
class FailureNotifier implements Runnable {
    final NetworkRequest networkRequest;
    final ResponseCallback responseCallback;

    FailureNotifier(NetworkRequest networkRequest, ResponseCallback responseCallback) {
        this.networkRequest = networkRequest;
        this.responseCallback = responseCallback;
    }

    @Override
    public void run() {
        this.networkRequest.call.notifyFailure(this.responseCallback);
    }
}
