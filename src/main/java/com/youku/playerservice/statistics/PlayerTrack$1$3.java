package com.youku.playerservice.statistics;

class PlayerTrack$1$3 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;

    PlayerTrack$1$3(PlayerTrackListener listener) {
        this.this$1 = listener;
    }

    /**
     * Same call as the onStart runnable, but without the debug log.
     */
    public void run() {
        this.this$1.track.session.reporter.onStart(this.this$1.track.player.getVideoInfo());
    }
}
