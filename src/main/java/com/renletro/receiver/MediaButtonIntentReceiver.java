/*
 * Handles media-button broadcasts. Any key event, whatever the key and whether it is a press or a
 * release, makes the shared UserManager player pause when it is partway through a track or stop
 * when it is at the very start, as long as it is playing.
 */
package com.renletro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.renletro.manager.UserManager;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    private static int IS_PLAYING = 0;
    private static int IS_PAUSED = 1;
    private static int IS_STOPPED = 2;
    private static String TAG = "mediabuttonreciever";
    public static boolean BluetoothConnected;
    public int isPaused;

    @Override
    public void onReceive(final Context mContext, Intent intent) {
        String intentAction = intent.getAction();
        Log.i(TAG, intent.getAction().toString() + " happended");

        // Other actions, and intents without a KeyEvent extra, return before the player is
        // touched.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            Log.i(TAG, "no media button information");
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        if (null == event) {
            Log.i(TAG, "no keypress");
            return;
        }

        if (UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer != null &&
                UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.isPlaying()) {

            // Only a playing player updates isPaused: above 1 ms means pause, 0 or 1 means stop.
            // When the player is not playing the field keeps its earlier value, but the isPlaying
            // checks below then skip both actions.
            if (UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer != null && UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.getCurrentPosition() > 1) {
                isPaused = IS_PAUSED;
            } else {
                isPaused = IS_STOPPED;
            }
        }

        if (UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer != null ) {
            if (isPaused == IS_PAUSED && UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.isPlaying()) {
                UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.pause();
            }
            if (isPaused == IS_STOPPED && UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.isPlaying()) {
                UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.stop();
            }
        }
    }
}
