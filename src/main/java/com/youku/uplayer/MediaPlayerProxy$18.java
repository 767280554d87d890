package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * Same as the tracked loading listener but with no payload; it only logs and forwards nothing.
 */
class MediaPlayerProxy$18 implements OnLoadingStatusListenerNoTrack {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$18(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onStartLoading() {
		PlayerLogger.debug("MediaPlayerProxy", "onStartLoading-->");
	}

	@Override
	public void onEndLoading() {
		PlayerLogger.debug("MediaPlayerProxy", "onEndLoading-->");
	}
}
