/*
 * Filters MediaPlayer errors before BaseMediaPlayer handles them. When there is no underlying
 * player, or the state is IDLE or STOP, it returns true so the error counts as handled and is
 * dropped.
 */
package com.youku.playerservice.player;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final BaseMediaPlayer player;

    ErrorListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (this.player.player == null || this.player.state == BaseMediaPlayer.STATE.IDLE || this.player.state == BaseMediaPlayer.STATE.STOP) {
            return true;
        }
        return this.player.onPlayerError(mp, what, extra);
    }
}
