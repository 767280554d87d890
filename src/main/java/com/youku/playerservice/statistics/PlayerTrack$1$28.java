package com.youku.playerservice.statistics;

class PlayerTrack$1$28 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ int val$fromQuality;
    final /* synthetic */ int val$mode;
    final /* synthetic */ int val$toQuality;

    PlayerTrack$1$28(PlayerTrackListener listener, int i, int i2, int i3) {
        this.this$1 = listener;
        this.val$mode = i;
        this.val$fromQuality = i2;
        this.val$toQuality = i3;
    }

    /**
     * This runnable checks for a null session. The reporter's quality is reset before the change
     * is recorded.
     */
    public void run() {
        if (this.this$1.track.session != null) {
            this.this$1.track.session.reporter.resetQuality();
            this.this$1.track.session.qualityReporter.onQualityChange(this.val$mode, this.val$fromQuality, this.val$toQuality);
        }
    }
}
