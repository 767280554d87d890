package com.youku.playerservice.player;

/**
 * Receives notice when the player starts and when it stops.
 */
public interface PlayerStateCallback {
    void onPlayerStart();

    void onPlayerStop();
}
