/*
 * Callbacks for per-minute network figures: a speed, an income amount and an untyped object of
 * speeds.
 */
package com.youku.uplayer;

public interface OnNetworkSpeedPerMinute {
    void onSpeedUpdate(int speed);

    void onNetWorkIncome(int income);

    void onNetWorkSpeed(Object speeds);
}
