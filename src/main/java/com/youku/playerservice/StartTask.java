/*
 * Start step that moves the core's state before starting the media player. From 9 it goes to 6 and
 * raises onPlayerStart. From 2, 10 or 11 it goes to 4 and raises onPreparing. Any other state only
 * logs an error, and the player is not started.
 */
package com.youku.playerservice;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.util.ErrorLog;
import com.youku.uplayer.LogTag;

class StartTask implements Dispatchable<Void> {
    final PlayerCore core;

    StartTask(PlayerCore core) {
        this.core = core;
    }

    @Override
    public void execute(Continuation<Void> continuation) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "start");
        ErrorLog.record("start");
        if (core.mCurrentState == 9) {
            core.mCurrentState = 6;
            // lastState mirrors the new state, and the error branch prints it as the target state.
            core.lastState = 6;
            core.onPlayerStart();
            core.mediaPlayer.start();
        } else if (core.mCurrentState == 2 || core.mCurrentState == 10
                || core.mCurrentState == 11) {
            core.mCurrentState = 4;
            core.lastState = 4;
            core.onPreparing();
            core.mediaPlayer.start();
        } else {
            PlayerLogger.error(LogTag.TAG_PLAYER,
                    "start in wrong state, mCurrentState=" + core.mCurrentState + " mTargetState=" + core.lastState);
        }
    }
}
