package com.youku.playerservice.statistics;

import com.youku.playerservice.data.VideoPlayData;

class PlayerTrack$1$8 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ VideoPlayData val$videoInfo;

    PlayerTrack$1$8(PlayerTrackListener listener, VideoPlayData videoPlayData) {
        this.this$1 = listener;
        this.val$videoInfo = videoPlayData;
    }

    /**
     * Starts pause tracking for the captured video. The session must be non-null.
     */
    public void run() {
        this.this$1.track.session.pauseTracker.onPlayStart(this.val$videoInfo);
    }
}
