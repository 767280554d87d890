package com.youku.playerservice.statistics;

class PlayerTrack$1$29 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ int val$index;

    PlayerTrack$1$29(PlayerTrackListener listener, int i) {
        this.this$1 = listener;
        this.val$index = i;
    }

    /**
     * Forwards the seek index to the session pause tracker.
     */
    public void run() {
        this.this$1.track.session.pauseTracker.onSeekTo(this.val$index);
    }
}
