/*
 * Callbacks that report HTTP 302 redirect delay times, one for the video and one for ads.
 */
package com.youku.uplayer;

public interface OnHttp302DelayListener {
    void onVideo302Delay(int time);

    void onAd302Delay(int time);
}
