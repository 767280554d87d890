package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;

class PlayerTrack$1$11 implements Runnable {
    final /* synthetic */ PlayerTrackListener this$1;
    final /* synthetic */ Object val$obj;

    PlayerTrack$1$11(PlayerTrackListener listener, Object obj) {
        this.this$1 = listener;
        this.val$obj = obj;
    }

    /**
     * A null loading object is only logged. The error reporter sees only non-null objects.
     */
    public void run() {
        PlayerLogger.debug("NewPlayerTrack", "onStartLoading ----> obj:" + this.val$obj);
        if (this.val$obj != null) {
            this.this$1.track.session.errorReporter.startLoading(this.val$obj);
        }
    }
}
