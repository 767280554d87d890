package com.youku.playerservice.statistics;

class PlayerTrack$1$25 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;

    PlayerTrack$1$25(PlayerTrackListener listener) {
        this.this$1 = listener;
    }

    /**
     * Video info is read from the player at run time.
     */
    public void run() {
        this.this$1.track.session.qualityReporter.onVideoInfo(this.this$1.track.player.getVideoInfo());
    }
}
