/*
 * Step that calls onNoTrackStartLoading on every registered event listener and changes no player
 * state.
 */
package com.youku.playerservice;

class ListenerNotifyTask implements Dispatchable<Void> {
    final PlayerCore core;

    ListenerNotifyTask(PlayerCore core) {
        this.core = core;
    }

    @Override
    public void execute(Continuation<Void> continuation) {
        for (PlayerEventListener l : core.playEventListeners) {
            l.onNoTrackStartLoading();
        }
    }
}
