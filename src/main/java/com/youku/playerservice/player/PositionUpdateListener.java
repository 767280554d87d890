/*
 * Forwards position updates to the player's listener only while isPlayable() holds and a listener
 * is set. Otherwise the update is silently dropped.
 */
package com.youku.playerservice.player;

import com.youku.uplayer.OnCurrentPositionUpdateListener;

class PositionUpdateListener implements OnCurrentPositionUpdateListener {
    final BaseMediaPlayer player;

    PositionUpdateListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onCurrentPositionUpdate(int newPosition, int duration) {
        if (this.player.isPlayable() && this.player.currentPositionUpdateListener != null) {
            this.player.currentPositionUpdateListener.onCurrentPositionUpdate(newPosition, duration);
        }
    }
}
