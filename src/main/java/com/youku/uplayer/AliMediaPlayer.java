/*
 * Extends the platform player so that the surface's keep-screen-on flag follows playback: it is on
 * only while the caller's screen-on setting holds and start has run since the last pause or stop.
 * Every change to the holder or to either flag posts a ScreenOnUpdate to the main thread, where
 * view calls must run. The posted task reads all three fields when it runs, so several queued
 * posts end in the latest state.
 */
package com.youku.uplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.youku.player.log.PlayerLogger;

/**
 * The platform player the proxy plays through; it keeps the display on while it plays.
 */
public class AliMediaPlayer extends MediaPlayer {
    static final String TAG = LogTag.TAG_PLAYER;

    /**
     * Only the holder passed to setDisplay is recorded; a surface set through setSurface gets no
     * keep-screen-on handling.
     */
    SurfaceHolder mSurfaceHolder;
    boolean mScreenOnWhilePlaying;
    boolean mStayAwake;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mSurfaceHolder = sh;
        super.setDisplay(sh);
        updateSurfaceScreenOn();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // super is not called, so the flag acts only through the holder in ScreenOnUpdate.
        mScreenOnWhilePlaying = screenOn;
        updateSurfaceScreenOn();
    }

    @Override
    public void start() throws IllegalStateException {
        // The flag changes only after super returns, so a start that throws leaves it as it was.
        super.start();
        stayAwake(true);
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        stayAwake(false);
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        stayAwake(false);
    }

    private void stayAwake(boolean awake) {
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        mainHandler.post(new ScreenOnUpdate(this));
    }

    static class ScreenOnUpdate implements Runnable {
        final AliMediaPlayer player;

        ScreenOnUpdate(final AliMediaPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            try {
                // Keep the screen on only while both flags hold; any exception is logged and never
                // rethrown.
                if (this.player.mSurfaceHolder != null) {
                    this.player.mSurfaceHolder.setKeepScreenOn(this.player.mScreenOnWhilePlaying && this.player.mStayAwake);
                }
            } catch (Exception ex) {
                PlayerLogger.errorTagThrowable(AliMediaPlayer.TAG, ex);
            }
        }
    }
}
