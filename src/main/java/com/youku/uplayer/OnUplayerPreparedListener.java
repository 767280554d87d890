/*
 * Callback with no arguments that signals the player has become prepared.
 */
package com.youku.uplayer;

public interface OnUplayerPreparedListener {
    void OnUplayerPrepared();
}
