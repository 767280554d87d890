package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * Only logs the percentage; unlike the buffering update, nothing reaches the outer listener.
 */
class MediaPlayerProxy$24 implements OnBufferPercentUpdateListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$24(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onPercentUpdate(final int percent) {
		PlayerLogger.debug("MediaPlayerProxy", "onPercentUpdate-->" + percent);
	}
}
