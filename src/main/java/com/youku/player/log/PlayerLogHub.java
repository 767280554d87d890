/*
 * Eager singleton whose adapter is built once, handed the hub itself, and returned by every
 * getLogger call.
 */
package com.youku.player.log;

/**
 * Holds the process-wide log adapter: android.util.Log.
 */
class PlayerLogHub {
    private static final PlayerLogHub INSTANCE = new PlayerLogHub();

    private final LogAdapter logger = new AndroidLogAdapter(this);

    static PlayerLogHub getInstance() {
        return INSTANCE;
    }

    LogAdapter getLogger() {
        return logger;
    }
}
