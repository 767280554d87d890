/*
 * Packages the arguments of a five-argument player error so they can run later as one Dispatchable
 * step. execute passes them to each PlayerInfoListener in the core's infoListeners, in iteration
 * order, and never calls the continuation.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

class PlayerErrorEvent implements Dispatchable<ErrorInfo> {
    final PlayerCore core;
    final MediaPlayer mediaPlayer;
    final int what;
    final int extra;
    final int errorCode;
    final Object info;

    PlayerErrorEvent(PlayerCore core, MediaPlayer mediaPlayer, int what, int extra, int errorCode, Object info) {
        this.core = core;
        this.mediaPlayer = mediaPlayer;
        this.what = what;
        this.extra = extra;
        this.errorCode = errorCode;
        this.info = info;
    }

    @Override
    public void execute(Continuation<ErrorInfo> continuation) {
        // Every listener is called, since this error form returns nothing that could stop the
        // loop.
        for (PlayerInfoListener listener : core.infoListeners) {
            listener.onError(mediaPlayer, what, extra, errorCode, info);
        }
    }
}
