package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;

class PlayerTrack$1$12 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;

    PlayerTrack$1$12(PlayerTrackListener listener) {
        this.this$1 = listener;
    }

    /**
     * During an ad, loading is only logged. Neither the CPU tracker nor the error reporter records
     * it.
     */
    public void run() {
        if (this.this$1.track.session.pauseTracker.isAdPlaying()) {
            PlayerLogger.debug("NewPlayerTrack", "adv onStartLoading, just show loading.");
            return;
        }
        PlayerLogger.debug("NewPlayerTrack", "onStartLoading ");
        this.this$1.track.session.cpuTracker.startLoading();
        this.this$1.track.session.errorReporter.showLoading();
    }
}
