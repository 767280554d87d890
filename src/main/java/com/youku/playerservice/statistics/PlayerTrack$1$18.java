package com.youku.playerservice.statistics;

import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.util.DeviceUtil;

class PlayerTrack$1$18 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ PlayTimeTracker val$playTimeTrack;
    final /* synthetic */ PlayRequest val$playVideoInfo;
    final /* synthetic */ VideoPlayData val$videoInfo;

    PlayerTrack$1$18(PlayerTrackListener listener, VideoPlayData videoPlayData, PlayRequest playRequest, PlayTimeTracker playTimeTracker) {
        this.this$1 = listener;
        this.val$videoInfo = videoPlayData;
        this.val$playVideoInfo = playRequest;
        this.val$playTimeTrack = playTimeTracker;
    }

    public void run() {
        // The old session is reported for the switch before it is replaced. Swapping these lines
        // would report the fresh session.
        this.this$1.track.trackVideoSwitch(this.this$1.track.session, this.val$videoInfo);
        this.this$1.track.session = new TrackSession(this.this$1.track.appContext, this.val$playVideoInfo, this.this$1.track.player, this.this$1.track);
        this.this$1.track.session.start();
        // Resets isStarted from the device check. The error runnable uses it to choose a timeout
        // of 0 or 29200.
        this.this$1.track.isStarted = DeviceUtil.isLowEndDevice(this.this$1.track.appContext);
        // Only the presence of the passed tracker is checked. The call goes to the player's own
        // tracker.
        if (this.val$playTimeTrack != null) {
            this.this$1.track.player.getPlayTimeTracker().onPlayRequest();
        }
    }
}
