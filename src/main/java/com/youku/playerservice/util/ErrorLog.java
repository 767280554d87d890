/*
 * Writes the player's trace to the platform log under one tag: debug at debug level, while log and
 * record both write at info level.
 */
package com.youku.playerservice.util;

import android.util.Log;

/**
 * The player's trace of what it did, for reading back after a failure.
 */
public class ErrorLog {
    private static final String TAG = "YKPlayer.ErrorLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void record(String msg) {
        Log.i(TAG, msg);
    }
}
