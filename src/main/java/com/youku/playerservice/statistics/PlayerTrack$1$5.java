package com.youku.playerservice.statistics;

import android.media.MediaPlayer;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.util.QualityMapping;

class PlayerTrack$1$5 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ int val$extra;
    final /* synthetic */ int val$msg;
    final /* synthetic */ MediaPlayer val$mp;
    final /* synthetic */ Object val$obj;
    final /* synthetic */ PlayRequest val$playVideoInfo;
    final /* synthetic */ VideoPlayData val$videoInfo;
    final /* synthetic */ int val$what;

    PlayerTrack$1$5(PlayerTrackListener listener, int i, int i2, int i3, MediaPlayer mediaPlayer, Object obj, PlayRequest playRequest, VideoPlayData videoPlayData) {
        this.this$1 = listener;
        this.val$what = i;
        this.val$extra = i2;
        this.val$msg = i3;
        this.val$mp = mediaPlayer;
        this.val$obj = obj;
        this.val$playVideoInfo = playRequest;
        this.val$videoInfo = videoPlayData;
    }

    public void run() {
        PlayerLogger.debug("NewPlayerTrack", "onError  what=" + this.val$what + " extra=" + this.val$extra + "， msg =" + this.val$msg);
        // Ad errors stop here. Nothing is reported and the switch is left open.
        if (this.this$1.track.session.pauseTracker.isAdError(this.val$mp, this.val$what, this.val$extra, this.val$msg, this.val$obj, this.val$playVideoInfo, this.val$videoInfo)) {
            PlayerLogger.debug("NewPlayerTrack", "onError  广告异常");
            return;
        }
        // Only errors accepted by shouldReportError set error details and get reported.
        if (this.this$1.track.shouldReportError(this.val$what, this.val$extra)) {
            PlayerLogger.debug("NewPlayerTrack", "播放器出现网络错误 MediaPlayer onError ，what=" + this.val$what + "， extra=" + this.val$extra + "， msg =" + this.val$msg);
            // For extra 14000 the object's text goes into the shared quality-code map under 14000
            // and is not passed to the error reporter.
            if (this.val$extra == 14000) {
                QualityMapping.getQualityCodes().put(14000, this.val$obj + "");
            } else if (this.val$obj != null) {
                this.this$1.track.session.errorReporter.setErrorObject(this.val$obj);
            }
            this.this$1.track.session.reportPlayError(this.val$what, this.val$extra, this.val$playVideoInfo, this.val$videoInfo);
        }
        // Every non-ad error finishes the switch, whether it was reported or not.
        this.this$1.track.session.finishSwitch(this.val$videoInfo);
    }
}
