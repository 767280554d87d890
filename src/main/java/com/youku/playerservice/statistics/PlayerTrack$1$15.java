package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.ErrorLog;

class PlayerTrack$1$15 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ int val$index;
    final /* synthetic */ int val$ip;

    PlayerTrack$1$15(PlayerTrackListener listener, int i, int i2) {
        this.this$1 = listener;
        this.val$index = i;
        this.val$ip = i2;
    }

    /**
     * Records the index and ip first, then skips everything else when the player has no video
     * info.
     */
    public void run() {
        PlayerLogger.debug("NewPlayerTrack", "onVideoRealIpUpdate:" + this.val$index + "  " + this.val$ip);
        ErrorLog.record("视频播放第" + this.val$index + "分片，ip ：" + this.val$ip);
        if (this.this$1.track.player.getVideoInfo() != null) {
            // The player title is overwritten with the ip as text before the reporter receives
            // that video info.
            this.this$1.track.player.getVideoInfo().setPlayerTitle(DeviceUtil.ipToString(this.val$ip));
            this.this$1.track.session.reporter.onRealIpUpdate(this.val$index, this.val$ip, this.this$1.track.player.getVideoInfo());
        }
    }
}
