package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.data.VideoPlayData;

class PlayerTrack$1$23 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ VideoPlayData val$videoInfo;

    PlayerTrack$1$23(PlayerTrackListener listener, VideoPlayData videoPlayData) {
        this.this$1 = listener;
        this.val$videoInfo = videoPlayData;
    }

    /**
     * A completed real video closes the session's switch for the video captured when this was
     * posted.
     */
    public void run() {
        PlayerLogger.debug("NewPlayerTrack", "onRealVideoCompletion ");
        this.this$1.track.session.finishSwitch(this.val$videoInfo);
    }
}
