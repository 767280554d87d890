/*
 * Callback through which a listener gets an updated ad count as one int.
 */
package com.youku.uplayer;

public interface OnADCountListener {
    void onCountUpdate(int count);
}
