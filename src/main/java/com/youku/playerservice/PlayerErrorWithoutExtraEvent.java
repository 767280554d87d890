/*
 * A Dispatchable step for a three-argument player error. execute calls onError with the stored
 * player, what and extra on each of the core's playEventListeners, and ignores the continuation.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

class PlayerErrorWithoutExtraEvent implements Dispatchable<ErrorInfo> {
    final PlayerCore core;
    final MediaPlayer mediaPlayer;
    final int what;
    final int extra;

    PlayerErrorWithoutExtraEvent(PlayerCore core, MediaPlayer mediaPlayer, int what, int extra) {
        this.core = core;
        this.mediaPlayer = mediaPlayer;
        this.what = what;
        this.extra = extra;
    }

    @Override
    public void execute(Continuation<ErrorInfo> continuation) {
        for (PlayerEventListener eventListener : core.playEventListeners) {
            // Each listener's boolean answer is ignored, so every listener is called whatever
            // earlier ones return.
            eventListener.onError(mediaPlayer, what, extra);
        }
    }
}
