/*
 * Marks the core as state 8 unless it is in state 4, then tells each event listener that loading
 * started.
 */
package com.youku.playerservice;

class StartLoadingNotifier implements Dispatchable<Void> {
    final PlayerCore core;

    StartLoadingNotifier(PlayerCore core) {
        this.core = core;
    }

    @Override
    public void execute(Continuation<Void> continuation) {
        if (core.mCurrentState != 4) {
            core.mCurrentState = 8;
        }
        for (PlayerEventListener l : core.playEventListeners) {
            l.onStartLoading();
        }
    }
}
