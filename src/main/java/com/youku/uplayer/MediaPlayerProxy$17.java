package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * Loading start and end are only logged here; no outer listener is notified.
 */
class MediaPlayerProxy$17 implements OnLoadingStatusListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$17(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onStartLoading() {
		PlayerLogger.debug("MediaPlayerProxy", "onStartLoading-->");
	}

	@Override
	public void onEndLoading(final Object object) {
		PlayerLogger.debug("MediaPlayerProxy", "onEndLoading-->" + object);
	}
}
