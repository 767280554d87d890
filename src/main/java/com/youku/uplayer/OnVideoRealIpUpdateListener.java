/*
 * Callback that pairs a video index with a real IP given as an int.
 */
package com.youku.uplayer;

public interface OnVideoRealIpUpdateListener {
    void onVideoRealIpUpdate(int index, int ip);
}
