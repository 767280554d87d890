/*
 * Callback with no arguments, fired when a seek happens.
 */
package com.youku.uplayer;

public interface OnSeekListener {
    void onSeek();
}
