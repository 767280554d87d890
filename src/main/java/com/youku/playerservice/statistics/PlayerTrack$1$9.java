package com.youku.playerservice.statistics;

import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;

class PlayerTrack$1$9 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ PlayerError val$e;
    final /* synthetic */ PlayRequest val$playVideoInfo;
    final /* synthetic */ VideoPlayData val$videoInfo;

    PlayerTrack$1$9(PlayerTrackListener listener, PlayerError playerError, PlayRequest playRequest, VideoPlayData videoPlayData) {
        this.this$1 = listener;
        this.val$e = playerError;
        this.val$playVideoInfo = playRequest;
        this.val$videoInfo = videoPlayData;
    }

    public void run() {
        // The error code is the decimal text of the error's code.
        String errorCode = Integer.toString(this.val$e.getCode());
        // Timeout is 0 once started, otherwise 29200.
        int timeOut = this.this$1.track.isStarted ? 0 : 29200;
        this.this$1.track.session.errorReporter.reportError(this.this$1.track.appContext, this.this$1.getErrorCode(errorCode, this.val$e), this.val$playVideoInfo, this.val$videoInfo, new ErrorReport(this.val$e, timeOut, false));
        // Stop code 0 follows the error report. isReporting is set only after both calls return.
        this.this$1.track.session.reportStop(0, this.val$videoInfo);
        this.this$1.track.session.isReporting = true;
    }
}
