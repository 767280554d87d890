/*
 * Callback that reports how many video frames were dropped, as one int count.
 */
package com.youku.uplayer;

public interface OnDropVideoFramesListener {
    void onDropVideoFrames(int count);
}
