package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.uplayer.LogTag;

class PlayerTrack$1$13 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ Object val$obj;
    final /* synthetic */ VideoPlayData val$videoInfo;

    PlayerTrack$1$13(PlayerTrackListener listener, Object obj, VideoPlayData videoPlayData) {
        this.this$1 = listener;
        this.val$obj = obj;
        this.val$videoInfo = videoPlayData;
    }

    /**
     * Ends loading. The error reporter gets the object only when it is non-null.
     */
    public void run() {
        PlayerLogger.debug("NewPlayerTrack", "onEndLoading ");
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onEndLoading ----> obj:" + this.val$obj);
        if (this.val$obj != null) {
            this.this$1.track.session.errorReporter.endLoading(this.val$obj);
        }
        // These two run even for a null object, so loading always ends and is always cleared
        // afterwards.
        this.this$1.track.session.cpuTracker.endLoading(this.val$videoInfo);
        this.this$1.track.session.errorReporter.clearLoading();
    }
}
