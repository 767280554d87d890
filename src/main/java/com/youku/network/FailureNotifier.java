package com.youku.network;

/**
 * Deferred failure delivery: running it calls notifyFailure on the request's dispatcher with the
 * captured callback.
 */
class FailureNotifier implements Runnable {
    final NetworkRequest val$networkRequest;
    final ResponseCallback val$responseCallback;

    FailureNotifier(NetworkRequest networkRequest, ResponseCallback responseCallback) {
        this.val$networkRequest = networkRequest;
        this.val$responseCallback = responseCallback;
    }

    @Override
    public void run() {
        this.val$networkRequest.call.notifyFailure(this.val$responseCallback);
    }
}
