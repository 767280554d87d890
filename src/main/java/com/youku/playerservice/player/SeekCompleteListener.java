/*
 * Decides what follows a finished seek. A requested pause settles the state into PAUSE. Otherwise,
 * unless already paused, playback resumes and any queued seek position is applied.
 */
package com.youku.playerservice.player;

import android.media.MediaPlayer;

import com.youku.playerservice.util.ErrorLog;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final BaseMediaPlayer player;

    SeekCompleteListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (!this.player.isPlayable()) {
            ErrorLog.log("onSeekComplete mCurrentState:" + this.player.state);
            return;
        }
        if (this.player.seekCompleteListener != null) {
            this.player.seekCompleteListener.onSeekComplete(mp);
        }
        // The pause request is cleared once applied, so a later seek completion resumes playback
        // normally.
        if (this.player.requestedState == BaseMediaPlayer.STATE.PAUSE) {
            this.player.state = BaseMediaPlayer.STATE.PAUSE;
            this.player.requestedState = null;
        } else if (this.player.state != BaseMediaPlayer.STATE.PAUSE) {
            this.player.internalPlay();
            // A queued position is sought to and then reset. For example, lastSeekPosition 5000
            // gives seekTo(5000) and becomes 0, so the completion of that seek does not seek
            // again.
            if (this.player.lastSeekPosition > 0) {
                this.player.seekTo(this.player.lastSeekPosition);
                this.player.lastSeekPosition = 0;
            }
        }
    }
}
