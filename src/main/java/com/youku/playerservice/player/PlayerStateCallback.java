package com.youku.playerservice.player;

/**
 * Receives the player's heartbeats (every 20 s for HLS, 60 s otherwise) and position checks.
 */
public interface PlayerStateCallback {
    void onPlayHeartTwentyInterval();

    void onPlayHeartSixtyInterval();

    default void onDraged(int position) {
    }
}
