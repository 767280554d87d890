package com.youku.playerservice.statistics;

class PlayerTrack$1$27 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;

    PlayerTrack$1$27(PlayerTrackListener listener) {
        this.this$1 = listener;
    }

    /**
     * Quality report with false. The request and video info are read at run time.
     */
    public void run() {
        this.this$1.track.session.reportQuality(false, this.this$1.track.player.getPlayRequest(), this.this$1.track.player.getVideoInfo());
    }
}
