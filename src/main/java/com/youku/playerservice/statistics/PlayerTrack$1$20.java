package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayRequest;

class PlayerTrack$1$20 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ int val$arg1;
    final /* synthetic */ int val$arg2;
    final /* synthetic */ long val$native_MainThread;
    final /* synthetic */ Object val$obj;
    final /* synthetic */ PlayRequest val$playVideoInfo;
    final /* synthetic */ int val$what;

    PlayerTrack$1$20(PlayerTrackListener listener, int i, int i2, int i3, Object obj, long j, PlayRequest playRequest) {
        this.this$1 = listener;
        this.val$what = i;
        this.val$arg1 = i2;
        this.val$arg2 = i3;
        this.val$obj = obj;
        this.val$native_MainThread = j;
        this.val$playVideoInfo = playRequest;
    }

    /**
     * Sends player info messages by what. Unknown values fall to default and are ignored.
     */
    public void run() {
        PlayerLogger.debug("NewPlayerTrack", "onInfo:" + this.val$what + " arg1:" + this.val$arg1 + " arg2:" + this.val$arg2 + " obj:" + this.val$obj + " native_MainThread:" + this.val$native_MainThread);
        switch (this.val$what) {
            // A null session drops the message. The object is turned into text, so a null object
            // arrives as "null".
            case 4:
                if (this.this$1.track.session != null) {
                    this.this$1.track.session.qualityReporter.onMessage(this.val$obj + "");
                    return;
                }
                return;
            // Heartbeat messages are dropped when there is no heartbeat reporter.
            case 1032:
                if (this.this$1.track.heartBeatReporter != null) {
                    this.this$1.track.heartBeatReporter.onMessage(this.val$obj + "");
                    return;
                }
                return;
            case 3200:
                PlayerLogger.debug("NewPlayerTrack", "MEDIA_INFO_LOOP_PLAY is received " + this.val$obj);
                // Each loop-play message adds one to loopPlayIndex in the request extras, with the
                // rest left as is.
                if (this.val$playVideoInfo != null) {
                    int loopPlayIndex = this.val$playVideoInfo.getExtras().getInt("loopPlayIndex") + 1;
                    this.val$playVideoInfo.getExtras().putInt("loopPlayIndex", loopPlayIndex);
                }
                // A loop is replayed as a new play followed by a real start, even when the request
                // is null.
                this.this$1.onNewPlayVideo(this.val$playVideoInfo);
                this.this$1.onRealVideoStart();
                return;
            case 8002:
                PlayerLogger.debug("NewPlayerTrack", "MEDIA_PREPARE_REAL_VIDEO_START obj:" + this.val$obj + "native_MainThread:" + this.val$native_MainThread);
                PlayerLogger.debug("NewPlayerTrack", "isPlayFromCache:" + this.val$arg1);
                // isPlayFromCache is stored as text and enableAASC as an int. The heartbeat
                // reporter also gets arg2 when present.
                this.val$playVideoInfo.getExtras().putString("isPlayFromCache", this.val$arg1 + "");
                this.val$playVideoInfo.getExtras().putInt("enableAASC", this.val$arg2);
                if (this.this$1.track.heartBeatReporter != null) {
                    this.this$1.track.heartBeatReporter.setAascEnabled(this.val$arg2);
                }
                // isResumed suppresses one real-start report and is then cleared, so the next real
                // start is reported again.
                if (!this.this$1.track.isResumed) {
                    this.this$1.track.session.reporter.onRealVideoStart(this.val$obj, this.val$native_MainThread);
                }
                this.this$1.track.isResumed = false;
                return;
            case 60001:
                // arg1 carries the income interval. For download speeds in the next case, obj is
                // passed instead.
                PlayerLogger.debug("NewPlayerTrack", "MEDIA_INFO_HEARTBEAT_INCOMEINTERVAL is received " + this.val$arg1);
                this.this$1.track.setNetWorkIncome(this.val$arg1);
                return;
            case 60002:
                PlayerLogger.debug("NewPlayerTrack", "MEDIA_INFO_HEARTBEAT_DOWNLOADSPEEDS is received " + this.val$obj);
                this.this$1.track.setNetWorkSpeed(this.val$obj);
                return;
            default:
                return;
        }
    }
}
