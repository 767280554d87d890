/*
 * Generic info callback with an event code, two int arguments, an object payload and a native
 * start time.
 */
package com.youku.uplayer;

public interface OnInfoListener {
    void onInfo(int what, int arg1, int arg2, Object obj, long nativeStartTime);
}
