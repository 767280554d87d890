package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * Logs the current video index as received, with no range check or forwarding.
 */
class MediaPlayerProxy$27 implements OnVideoCurrentIndexUpdateListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$27(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onVideoCurrentIndexUpdate(final int currentVideoIndex) {
		PlayerLogger.debug("MediaPlayerProxy", "onVideoCurrentIndexUpdate--> " + currentVideoIndex);
	}
}
