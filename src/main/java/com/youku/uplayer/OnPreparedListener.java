/*
 * Callback fired when the MediaPlayerProxy passed to it has been prepared.
 */
package com.youku.uplayer;

public interface OnPreparedListener {
    void onPrepared(MediaPlayerProxy mp);
}
