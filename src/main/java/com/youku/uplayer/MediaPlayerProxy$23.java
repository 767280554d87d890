package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * All three callbacks only log their argument; unlike the other speed listener, no unit is
 * appended to the speed.
 */
class MediaPlayerProxy$23 implements OnNetworkSpeedPerMinute {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$23(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onSpeedUpdate(final int speed) {
		PlayerLogger.debug("MediaPlayerProxy", "onSpeedUpdate-->" + speed);
	}

	@Override
	public void onNetWorkIncome(final int income) {
		PlayerLogger.debug("MediaPlayerProxy", "onNetWorkIncome-->" + income);
	}

	@Override
	public void onNetWorkSpeed(final Object object) {
		PlayerLogger.debug("MediaPlayerProxy", "onNetWorkSpeed-->" + object);
	}
}
