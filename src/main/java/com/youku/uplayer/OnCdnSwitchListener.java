/*
 * Callback with no arguments, fired when playback switches to another CDN.
 */
package com.youku.uplayer;

public interface OnCdnSwitchListener {
    void onCdnSwitch();
}
