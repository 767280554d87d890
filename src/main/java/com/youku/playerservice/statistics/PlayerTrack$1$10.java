package com.youku.playerservice.statistics;

class PlayerTrack$1$10 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ int val$dropSize;

    PlayerTrack$1$10(PlayerTrackListener listener, int i) {
        this.this$1 = listener;
        this.val$dropSize = i;
    }

    /**
     * Passes the dropped-frame count to the session CPU tracker as given, with no bounds check.
     */
    public void run() {
        this.this$1.track.session.cpuTracker.reportDroppedFrames(this.val$dropSize);
    }
}
