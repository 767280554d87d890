package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.data.VideoPlayData;

/**
 * Runs at the real start: finishes the player's play-time tracker, then moves the session to the
 * new video, then reports stop code 2 with it.
 */
class PlayerTrack$1$1 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ VideoPlayData val$videoInfo;

    PlayerTrack$1$1(PlayerTrackListener listener, VideoPlayData videoPlayData) {
        this.this$1 = listener;
        this.val$videoInfo = videoPlayData;
    }

    public void run() {
        PlayerLogger.debug("NewPlayerTrack", "onRealVideoStart");
        this.this$1.track.player.getPlayTimeTracker().finish();
        // The session switches to this video before the stop is reported with the same video
        // object.
        this.this$1.track.session.onVideoSwitch(this.val$videoInfo);
        this.this$1.track.session.reportStop(2, this.val$videoInfo);
    }
}
