/*
 * One method hears a request's outcome; success and failure both arrive through it.
 */
package com.youku.network;

/**
 * Hears a request's response, successful or not.
 */
public interface ResponseCallback {
    void onFinish(NetworkResponse response);
}
