package com.youku.playerservice.statistics;

class PlayerTrack$1$4 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;

    PlayerTrack$1$4(PlayerTrackListener listener) {
        this.this$1 = listener;
    }

    /**
     * Copies video info, quality type and stage from the player into the reporter at run time.
     */
    public void run() {
        this.this$1.track.session.reporter.setVideoInfo(this.this$1.track.player.getVideoInfo());
        this.this$1.track.session.reporter.qualityType = this.this$1.track.player.getQualityType();
        this.this$1.track.session.reporter.stage = this.this$1.track.player.getStage();
    }
}
