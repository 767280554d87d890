/*
 * An engine-side listener that forwards a real video start to the BaseMediaPlayer's own listener,
 * filtered by the player's current state.
 */
package com.youku.playerservice.player;

import com.youku.uplayer.OnRealVideoStartListener;

/**
 * Passes the engine's real start on while a player exists and playback isn't idle or stopped.
 */
class InternalRealVideoStartListener implements OnRealVideoStartListener {
    final BaseMediaPlayer player;

    InternalRealVideoStartListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onRealVideoStart() {
        // All four conditions are read at call time. A start that arrives while idle or stopped,
        // or with no listener set, is dropped.
        if (this.player.player != null && this.player.state != BaseMediaPlayer.STATE.IDLE
                && this.player.state != BaseMediaPlayer.STATE.STOP && this.player.realVideoStartListener != null) {
            this.player.realVideoStartListener.onRealVideoStart();
        }
    }
}
