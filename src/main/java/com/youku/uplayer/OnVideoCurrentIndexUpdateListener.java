/*
 * Callback that reports the index of the video that is now current.
 */
package com.youku.uplayer;

public interface OnVideoCurrentIndexUpdateListener {
    void onVideoCurrentIndexUpdate(int index);
}
