package com.youku.playerservice.statistics;

import com.youku.playerservice.data.VideoPlayData;

class PlayerTrack$2 implements Runnable {
    final /* synthetic */ PlayerTrack this$0;
    final /* synthetic */ VideoPlayData val$videoInfo;

    PlayerTrack$2(PlayerTrack playTrack, VideoPlayData videoPlayData) {
        this.this$0 = playTrack;
        this.val$videoInfo = videoPlayData;
    }

    /**
     * Finishes the switch on the PlayerTrack's own session for the captured video.
     */
    public void run() {
        this.this$0.session.finishSwitch(this.val$videoInfo);
    }
}
