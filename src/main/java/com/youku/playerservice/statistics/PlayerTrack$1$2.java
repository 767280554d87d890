package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;

class PlayerTrack$1$2 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;

    PlayerTrack$1$2(PlayerTrackListener listener) {
        this.this$1 = listener;
    }

    /**
     * Video info is read from the player when this runs, not when it was posted.
     */
    public void run() {
        PlayerLogger.debug("NewPlayerTrack", "onStart ");
        this.this$1.track.session.reporter.onStart(this.this$1.track.player.getVideoInfo());
    }
}
