/*
 * Reacts to Bluetooth link broadcasts. On a connect it records whether the shared UserManager
 * player was idle partway through a track or idle at the start. A background thread then waits two
 * seconds and pauses or stops the player if it has begun playing since, so it returns to that
 * earlier state. Connect and disconnect also set the static BluetoothConnected flag for other code
 * to read.
 */
package com.renletro.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renletro.manager.UserManager;

public class BluetoothReceiver extends BroadcastReceiver {

    private static String TAG = "bluetooth";
    public static boolean BluetoothConnected;
    private static int IS_PLAYING = 0;
    private static int IS_PAUSED = 1;
    private static int IS_STOPPED = 2;
    /**
     * Holds IS_PLAYING, IS_PAUSED or IS_STOPPED; it is written on the broadcast thread and read
     * later by the delayed thread below.
     */
    public int isPaused;


    @Override
    public void onReceive(final Context mContext, final Intent intent) {
        Log.d("bluetooth", "Bluetooth Intent Recieved");
        String action = intent.getAction();
        Log.d(TAG, "Bluetooth Called: Action: " + action);

        if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)) {

            Log.d(TAG, "BLUETOOTH CONNECTED RECIEVED");

            // This default makes the delayed check do nothing when the player was already playing
            // or does not exist.
            isPaused = IS_PLAYING;

            if (UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer != null &&
                    !UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.isPlaying()) {

                // A position above 1 ms counts as paused and 0 or 1 counts as stopped. For
                // example, a player idle at 45000 ms gives IS_PAUSED.
                if (UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer != null && UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.getCurrentPosition() > 1) {
                    isPaused = IS_PAUSED;
                } else {
                    isPaused = IS_STOPPED;
                }
            }

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The wait lets any playback that starts around connection time begin
                        // before the earlier idle state is restored. An interrupt or a player
                        // error goes to the catch and is only printed.
                        Thread.sleep(2000);

                        if (UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer != null) {
                            if (isPaused == IS_PAUSED && UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.isPlaying()) {
                                UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.pause();
                            }
                            if (isPaused == IS_STOPPED && UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.isPlaying()) {
                                UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.stop();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            BluetoothConnected = true;

        }

        if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

            Log.d(TAG, "BLUETOOTH DISCONNECTED RECIEVED");

            BluetoothConnected = false;
        }

    }
}
