package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;

class PlayerTrack$1$16 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;

    PlayerTrack$1$16(PlayerTrackListener listener) {
        this.this$1 = listener;
    }

    /**
     * Only marks the session as buffered. Nothing else changes here.
     */
    public void run() {
        PlayerLogger.debug("NewPlayerTrack", "OnPreLoadPlayListener");
        this.this$1.track.session.hasBuffered = true;
    }
}
