package com.youku.playerservice.statistics;

import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.VideoPlayData;

class PlayerTrack$1$7 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ int val$currentState;
    final /* synthetic */ PlayRequest val$playVideoInfo;
    final /* synthetic */ int val$releaseState;
    final /* synthetic */ VideoPlayData val$videoInfo;

    PlayerTrack$1$7(PlayerTrackListener listener, int i, int i2, PlayRequest playRequest, VideoPlayData videoPlayData) {
        this.this$1 = listener;
        this.val$currentState = i;
        this.val$releaseState = i2;
        this.val$playVideoInfo = playRequest;
        this.val$videoInfo = videoPlayData;
    }

    /**
     * Quit report with the flag true. States, request and video info are passed through as
     * captured when this was posted.
     */
    public void run() {
        this.this$1.track.reportQuit(true, this.val$currentState, this.val$releaseState, this.val$playVideoInfo, this.val$videoInfo);
    }
}
