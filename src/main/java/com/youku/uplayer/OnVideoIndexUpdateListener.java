/*
 * Callback that reports a video index together with the total count.
 */
package com.youku.uplayer;

public interface OnVideoIndexUpdateListener {
    void onVideoIndexUpdate(int index, int count);
}
