package com.youku.playerservice.statistics;

class PlayerTrack$1$26 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;

    PlayerTrack$1$26(PlayerTrackListener listener) {
        this.this$1 = listener;
    }

    /**
     * Identical to the next runnable except that the first argument is true.
     */
    public void run() {
        this.this$1.track.session.reportQuality(true, this.this$1.track.player.getPlayRequest(), this.this$1.track.player.getVideoInfo());
    }
}
