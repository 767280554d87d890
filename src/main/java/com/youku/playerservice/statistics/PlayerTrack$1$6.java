package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.util.ErrorLog;

class PlayerTrack$1$6 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ int val$extra;
    final /* synthetic */ PlayRequest val$playVideoInfo;
    final /* synthetic */ VideoPlayData val$videoInfo;
    final /* synthetic */ int val$what;

    PlayerTrack$1$6(PlayerTrackListener listener, int i, int i2, PlayRequest playRequest, VideoPlayData videoPlayData) {
        this.this$1 = listener;
        this.val$what = i;
        this.val$extra = i2;
        this.val$playVideoInfo = playRequest;
        this.val$videoInfo = videoPlayData;
    }

    public void run() {
        PlayerLogger.debug("NewPlayerTrack", "onError  what=" + this.val$what + " extra=" + this.val$extra);
        // Recorded before any filtering, so what 400 is logged too.
        ErrorLog.record("播放器出现错误 MediaPlayer onError what=" + this.val$what + " extra=" + this.val$extra);
        // For what 400, return early: no report and no switch finishing.
        if (this.val$what == 400) {
            PlayerLogger.debug("NewPlayerTrack", "MEDIA_LOADING_NO_NETWORK, do not report");
            return;
        }
        // Reports only when shouldReportError returns false.
        if (!this.this$1.track.shouldReportError(this.val$what, this.val$extra)) {
            this.this$1.track.session.reportPlayError(this.val$what, this.val$extra, this.val$playVideoInfo, this.val$videoInfo);
        }
        // Every error except what 400 finishes the switch.
        this.this$1.track.session.finishSwitch(this.val$videoInfo);
    }
}
