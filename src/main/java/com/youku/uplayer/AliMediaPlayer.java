package com.youku.uplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * The platform player the proxy plays through; it keeps the display on while it plays.
 */
public class AliMediaPlayer extends MediaPlayer {
    static final String TAG = LogTag.TAG_PLAYER;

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
        mScreenOnWhilePlaying = screenOn;
        updateSurfaceScreenOn();
    }

    @Override
    public void start() throws IllegalStateException {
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
        mainHandler.post(new AliMediaPlayer$1(this));
    }
}
