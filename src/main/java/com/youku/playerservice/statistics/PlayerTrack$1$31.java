package com.youku.playerservice.statistics;

class PlayerTrack$1$31 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ int val$index;

    PlayerTrack$1$31(PlayerTrackListener listener, int i) {
        this.this$1 = listener;
        this.val$index = i;
    }

    /**
     * Forwards the resume index to the session pause tracker.
     */
    public void run() {
        this.this$1.track.session.pauseTracker.onResumeAt(this.val$index);
    }
}
