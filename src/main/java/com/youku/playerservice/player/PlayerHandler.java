/*
 * Handles messages on the given looper's thread by handing each one straight to
 * BaseMediaPlayer.handleMessage.
 */
package com.youku.playerservice.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PlayerHandler extends Handler {
    final BaseMediaPlayer player;

    PlayerHandler(BaseMediaPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        this.player.handleMessage(msg);
    }
}
