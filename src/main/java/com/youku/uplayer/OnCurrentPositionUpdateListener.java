/*
 * Callback that delivers the playback position together with one more int value.
 */
package com.youku.uplayer;

public interface OnCurrentPositionUpdateListener {
    void onCurrentPositionUpdate(int position, int auxiliary);
}
