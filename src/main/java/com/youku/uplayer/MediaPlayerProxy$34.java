package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * Redirect delays for video and ad are logged apart; the times are not summed or stored.
 */
class MediaPlayerProxy$34 implements OnHttp302DelayListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$34(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onVideo302Delay(final int time) {
		PlayerLogger.debug("MediaPlayerProxy", "onVideo302Delay-->" + time);
	}

	@Override
	public void onAd302Delay(final int time) {
		PlayerLogger.debug("MediaPlayerProxy", "onAd302Delay-->" + time);
	}
}
