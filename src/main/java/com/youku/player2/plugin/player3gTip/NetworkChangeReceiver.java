/*
 * Turns connectivity broadcasts into Player3gStrategy actions. When a connection exists but is not
 * Wi-Fi, a video that is playing is re-checked so the cellular tip can appear. When the connection
 * is Wi-Fi, a CONNECT_WIFI event is posted on the player event bus.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.youku.kubus.Event;
import com.youku.player.log.PlayerLogger;

class NetworkChangeReceiver extends BroadcastReceiver {

    final Player3gStrategy strategy;

    NetworkChangeReceiver(Player3gStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive with no connected network fall through and do nothing.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
                && Player3gUtil.isNetworkConnected(context)) {
            if (!Player3gUtil.isWifiConnected(context)) {
                PlayerLogger.debug(Player3gStrategy.TAG, "===3G network==");
                if (strategy.player != null && strategy.player.isPlaying()) {
                    strategy.resumeIfInterrupted();
                }
            } else {
                PlayerLogger.debug(Player3gStrategy.TAG, "===wifi network==");
                strategy.playerContext.getEventBus().post(new Event(Player3gStrategy.CONNECT_WIFI));
            }
        }
    }
}
