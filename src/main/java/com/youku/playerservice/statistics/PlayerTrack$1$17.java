package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;

class PlayerTrack$1$17 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ int val$currentIndex;

    PlayerTrack$1$17(PlayerTrackListener listener, int i) {
        this.this$1 = listener;
        this.val$currentIndex = i;
    }

    /**
     * The current index reaches the session reporter unchecked and unbounded.
     */
    public void run() {
        PlayerLogger.debug("NewPlayerTrack", "onVideoCurrentIndexUpdate ------> " + this.val$currentIndex);
        this.this$1.track.session.reporter.setCurrentIndex(this.val$currentIndex);
    }
}
