package com.youku.playerservice.statistics;

class PlayerTrack$1$24 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;

    PlayerTrack$1$24(PlayerTrackListener listener) {
        this.this$1 = listener;
    }

    /**
     * Tells the session quality reporter that the player is prepared.
     */
    public void run() {
        this.this$1.track.session.qualityReporter.onPrepared();
    }
}
