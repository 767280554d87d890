package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * Video and ad connect delays are logged separately; each time value is passed through unchanged.
 */
class MediaPlayerProxy$33 implements OnConnectDelayListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$33(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onVideoConnectDelay(final int time) {
		PlayerLogger.debug("MediaPlayerProxy", "onVideoConnectDelay-->" + time);
	}

	@Override
	public void onAdConnectDelay(final int time) {
		PlayerLogger.debug("MediaPlayerProxy", "onAdConnectDelay-->" + time);
	}
}
