/*
 * Callback with no arguments for the start of the real video content.
 */
package com.youku.uplayer;

public interface OnRealVideoStartListener {
    void onRealVideoStart();
}
