/*
 * Callback that receives the preload information string when playback starts from a preload.
 */
package com.youku.uplayer;

public interface OnPreLoadPlayListener {
    void onReceivePlayByPreload(String preloadInfo);
}
