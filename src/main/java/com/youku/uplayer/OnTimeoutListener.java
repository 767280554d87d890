/*
 * Timeout callbacks, where onRecovered has an empty default, so implementers need not override it.
 */
package com.youku.uplayer;

public interface OnTimeoutListener {
    void onTimeOut();

    void onNotifyChangeVideoQuality();

    default void onRecovered() {
    }
}
