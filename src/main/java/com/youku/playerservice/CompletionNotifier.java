/*
 * Completion step: logs and records the event, stops the core, then calls onCompletion with the
 * stored MediaPlayer on every registered event listener.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.util.ErrorLog;
import com.youku.uplayer.LogTag;

class CompletionNotifier implements Dispatchable<Void> {
    final PlayerCore core;
    final MediaPlayer player;

    CompletionNotifier(PlayerCore core, MediaPlayer player) {
        this.core = core;
        this.player = player;
    }

    @Override
    public void execute(Continuation<Void> continuation) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onCompletion");
        ErrorLog.record("onCompletion");
        // The stop comes before the loop, so listeners already see a stopped core.
        core.stop();
        for (PlayerEventListener l : core.playEventListeners) {
            l.onCompletion(player);
        }
    }
}
