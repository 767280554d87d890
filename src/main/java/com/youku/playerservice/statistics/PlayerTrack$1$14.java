package com.youku.playerservice.statistics;

import com.youku.playerservice.data.VideoPlayData;

class PlayerTrack$1$14 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ VideoPlayData val$videoInfo;

    PlayerTrack$1$14(PlayerTrackListener listener, VideoPlayData videoPlayData) {
        this.this$1 = listener;
        this.val$videoInfo = videoPlayData;
    }

    /**
     * Closes the session's switch for the video captured when this was posted.
     */
    public void run() {
        this.this$1.track.session.finishSwitch(this.val$videoInfo);
    }
}
