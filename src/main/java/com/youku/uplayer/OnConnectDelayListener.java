/*
 * Callbacks that report connect delay times, one for the main video and one for ads.
 */
package com.youku.uplayer;

public interface OnConnectDelayListener {
    void onVideoConnectDelay(int time);

    void onAdConnectDelay(int time);
}
