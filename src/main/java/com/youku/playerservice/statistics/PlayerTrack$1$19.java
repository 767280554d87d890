package com.youku.playerservice.statistics;

import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.util.DeviceUtil;

class PlayerTrack$1$19 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ PlayTimeTracker val$playTimeTrack;
    final /* synthetic */ PlayRequest val$playVideoInfo;
    final /* synthetic */ VideoPlayData val$videoInfo;

    PlayerTrack$1$19(PlayerTrackListener listener, VideoPlayData videoPlayData, PlayRequest playRequest, PlayTimeTracker playTimeTracker) {
        this.this$1 = listener;
        this.val$videoInfo = videoPlayData;
        this.val$playVideoInfo = playRequest;
        this.val$playTimeTrack = playTimeTracker;
    }

    public void run() {
        // The old session is reported for the switch before a new one replaces it.
        this.this$1.track.trackVideoSwitch(this.this$1.track.session, this.val$videoInfo);
        this.this$1.track.session = new TrackSession(this.this$1.track.appContext, this.val$playVideoInfo, this.this$1.track.player, this.this$1.track);
        this.this$1.track.session.start();
        // Resets isStarted from the device check, which later chooses a timeout of 0 or 29200 when
        // errors are reported.
        this.this$1.track.isStarted = DeviceUtil.isLowEndDevice(this.this$1.track.appContext);
        // Only the passed tracker's presence is tested. The player's own tracker receives the
        // call.
        if (this.val$playTimeTrack != null) {
            this.this$1.track.player.getPlayTimeTracker().onPlayRequest();
        }
    }
}
