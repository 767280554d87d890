/*
 * Callback that reports an initialisation state as one int value.
 */
package com.youku.uplayer;

public interface OnIsInitialListener {
    void onIsInitial(int state);
}
