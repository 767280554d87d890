/*
 * Handles the prepared event for BaseMediaPlayer once the state is neither IDLE nor STOP; in those
 * states the event is only logged. Listeners are notified first (the plain prepared listener with
 * a null argument, then the UPlayer listener when supported), and the player's own onPrepared runs
 * last.
 */
package com.youku.playerservice.player;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.util.ErrorLog;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnPreparedListener;

class PreparedListener implements OnPreparedListener {
    final BaseMediaPlayer player;

    PreparedListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayerProxy mp) {
        PlayerLogger.debug(LogTag.TAG_TIME, "BaseMediaPlayer onPrepared");
        if (this.player.state == BaseMediaPlayer.STATE.IDLE || this.player.state == BaseMediaPlayer.STATE.STOP) {
            ErrorLog.log("onPrepared in wrong state:" + this.player.state);
            return;
        }
        if (this.player.preparedListener != null) {
            this.player.preparedListener.onPrepared(null);
        }
        if (this.player.isUsingUPlayerOrSupported() && this.player.uplayerPreparedListener != null) {
            this.player.uplayerPreparedListener.OnUplayerPrepared();
        }
        this.player.onPrepared(mp);
        PlayerLogger.debug(LogTag.TAG_TIME, "BaseMediaPlayer onPrepared done");
    }
}
