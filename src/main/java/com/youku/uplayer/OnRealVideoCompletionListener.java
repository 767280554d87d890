/*
 * Callback with no arguments for the completion of the real video content.
 */
package com.youku.uplayer;

public interface OnRealVideoCompletionListener {
    void onRealVideoCompletion();
}
