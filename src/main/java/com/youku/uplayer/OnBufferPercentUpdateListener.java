/*
 * Callback that carries the current buffer percentage as a single int.
 */
package com.youku.uplayer;

public interface OnBufferPercentUpdateListener {
    void onPercentUpdate(int percent);
}
