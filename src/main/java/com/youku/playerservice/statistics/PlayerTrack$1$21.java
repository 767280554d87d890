package com.youku.playerservice.statistics;

class PlayerTrack$1$21 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ int val$buffer;
    final /* synthetic */ int val$currentPosition;

    PlayerTrack$1$21(PlayerTrackListener listener, int i, int i2) {
        this.this$1 = listener;
        this.val$currentPosition = i;
        this.val$buffer = i2;
    }

    /**
     * The heartbeat reporter may be absent and is checked. The session is not checked, so it must
     * exist.
     */
    public void run() {
        if (this.this$1.track.heartBeatReporter != null) {
            this.this$1.track.heartBeatReporter.onPositionChanged(this.val$currentPosition);
        }
        this.this$1.track.session.qualityReporter.onBufferUpdate(this.val$currentPosition, this.val$buffer);
    }
}
