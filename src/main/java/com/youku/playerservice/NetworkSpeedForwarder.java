/*
 * Relays network callbacks to every info listener of the core as onInfo events. Speed updates go
 * out as code 2300 and income as 60001, each with the speed as the first argument. The raw speed
 * object goes out as 60002 with zero numeric arguments.
 */
package com.youku.playerservice;

import com.youku.uplayer.OnNetworkSpeedPerMinute;

class NetworkSpeedForwarder implements OnNetworkSpeedPerMinute {
    final PlayerCore core;

    NetworkSpeedForwarder(PlayerCore core) {
        this.core = core;
    }

    @Override
    public void onSpeedUpdate(int speed) {
        for (PlayerInfoListener listener : core.infoListeners) {
            listener.onInfo(2300, speed, 0, null, 0L);
        }
    }

    @Override
    public void onNetWorkIncome(int speed) {
        for (PlayerInfoListener listener : core.infoListeners) {
            listener.onInfo(60001, speed, 0, null, 0L);
        }
    }

    @Override
    public void onNetWorkSpeed(Object object) {
        for (PlayerInfoListener listener : core.infoListeners) {
            listener.onInfo(60002, 0, 0, object, 0L);
        }
    }
}
