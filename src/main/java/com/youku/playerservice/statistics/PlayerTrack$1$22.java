package com.youku.playerservice.statistics;

import com.youku.playerservice.data.VideoPlayData;

class PlayerTrack$1$22 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ VideoPlayData val$videoInfo;

    PlayerTrack$1$22(PlayerTrackListener listener, VideoPlayData videoPlayData) {
        this.this$1 = listener;
        this.val$videoInfo = videoPlayData;
    }

    /**
     * Uses the video info captured when this was posted, not the player's info at run time.
     */
    public void run() {
        this.this$1.track.session.reporter.setVideoInfo(this.val$videoInfo);
    }
}
