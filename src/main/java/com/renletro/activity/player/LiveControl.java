/*
 * Drives a MediaPlayer through a small state machine held in mLiveState. setLiveParams builds the
 * URL, startLive moves from stopped to starting and calls prepareAsync, and onPrepared starts
 * playback and marks playing. stop, or a player error, releases the player and returns to stopped.
 * Outcomes reach the callback through sendMessage, which does nothing while no callback is set.
 * capture reads the volatile state and the surface without taking the lock.
 */
package com.renletro.activity.player;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.PixelCopy;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays one live camera stream (the RTSP URL the camera platform made) on a SurfaceView with the
 * platform player, and captures the shown frame. States: 0 stopped, 1 starting, 2 playing. Every
 * event goes to the LiveCallBack as a 10000+ code (the codes AYQBPlayer handles).
 */
public class LiveControl implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "LiveControl";

    public static final int LIVE_STOP = 0;
    public static final int LIVE_START = 1;
    public static final int LIVE_PLAY = 2;

    public static final int MSG_START_FAIL = 10001;
    public static final int MSG_PLAY_SUCCESS = 10002;
    public static final int MSG_RTSP_FAIL = 10006;
    public static final int MSG_SD_CARD_UNAVAILABLE = 10008;
    public static final int MSG_CAPTURE_NOT_PLAYING = 10010;

    /**
     * Volatile so that capture, which is not synchronized, sees state changes made under the lock
     * on other threads.
     */
    private volatile int mLiveState = LIVE_STOP;
    private LiveCallBack mLiveCallBack;
    private MediaPlayer mMediaPlayer;
    private SurfaceView mSurfaceView;
    private String mUrl;

    public void setLiveCallBack(LiveCallBack callBack) {
        mLiveCallBack = callBack;
    }

    /**
     * The device login goes into the URL's user part unless the URL already has one.
     */
    public void setLiveParams(String url, String name, String password) {
        mUrl = url;
        if (url != null && !TextUtils.isEmpty(name) && !url.contains("@") && url.indexOf("://") > 0) {
            int start = url.indexOf("://") + 3;
            mUrl = url.substring(0, start) + name + ":" + (password == null ? "" : password) + "@"
                    + url.substring(start);
        }
    }

    public int getLiveState() {
        return mLiveState;
    }

    public synchronized void startLive(SurfaceView surfaceView) {
        // A second call while starting or playing is ignored; stop must run first.
        if (mLiveState != LIVE_STOP) {
            return;
        }
        mLiveState = LIVE_START;
        mSurfaceView = surfaceView;
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setDataSource(mUrl);
            mMediaPlayer.setDisplay(surfaceView.getHolder());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "startLive -> " + e.getMessage());
            // stop releases the half-built player and resets the state, so startLive can be tried
            // again.
            stop();
            sendMessage(MSG_START_FAIL);
        }
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        // A callback from a player that stop has already released and replaced is ignored.
        if (mp != mMediaPlayer) {
            return;
        }
        mp.start();
        mLiveState = LIVE_PLAY;
        sendMessage(MSG_PLAY_SUCCESS);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError -> " + what + ", " + extra);
        stop();
        sendMessage(MSG_RTSP_FAIL);
        // Returning true tells MediaPlayer the error is handled. This method takes no lock itself,
        // but stop does.
        return true;
    }

    public synchronized void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mLiveState = LIVE_STOP;
    }

    /**
     * Saves the frame on the surface as path + fileName (JPEG). Only while playing; it waits up to
     * two seconds for the copy.
     */
    public boolean capture(String path, String fileName) {
        if (mLiveState != LIVE_PLAY) {
            sendMessage(MSG_CAPTURE_NOT_PLAYING);
            return false;
        }
        File dir = new File(path);
        // A directory that is missing and can't be created is reported as storage unavailable.
        if (!dir.exists() && !dir.mkdirs()) {
            sendMessage(MSG_SD_CARD_UNAVAILABLE);
            return false;
        }
        SurfaceView view = mSurfaceView;
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            // A surface that has no size yet fails quietly, with no callback message.
            return false;
        }
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final int[] result = {PixelCopy.ERROR_UNKNOWN};
        final CountDownLatch latch = new CountDownLatch(1);
        // The copy result is delivered on this extra thread, so waiting on the latch here can't
        // block its delivery even when capture runs on the main thread.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        try {
            PixelCopy.request(view, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    result[0] = copyResult;
                    latch.countDown();
                }
            }, new Handler(thread.getLooper()));
            // A copy that takes more than two seconds, or that ends in any status other than
            // SUCCESS, gives false with no message.
            if (!latch.await(2, TimeUnit.SECONDS) || result[0] != PixelCopy.SUCCESS) {
                return false;
            }
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                // JPEG at quality 90; the file is written only after a successful copy, and the
                // stream is closed either way.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "capture -> " + e.getMessage());
            return false;
        } finally {
            // The helper thread quits on every path, including the early returns.
            thread.quit();
        }
    }

    private void sendMessage(int code) {
        if (mLiveCallBack != null) {
            mLiveCallBack.onMessageCallback(code);
        }
    }
}
