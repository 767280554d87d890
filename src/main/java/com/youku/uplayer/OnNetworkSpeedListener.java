/*
 * Callback that delivers a network speed reading as a single int.
 */
package com.youku.uplayer;

public interface OnNetworkSpeedListener {
    void onSpeedUpdate(int speed);
}
