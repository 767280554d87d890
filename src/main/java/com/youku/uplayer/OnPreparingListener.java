/*
 * Callback with no arguments that signals preparation has begun.
 */
package com.youku.uplayer;

public interface OnPreparingListener {
    void onPreparing();
}
