package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * Timeouts and quality-change notices are only logged; no retry or quality switch starts here.
 */
class MediaPlayerProxy$31 implements OnTimeoutListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$31(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onTimeOut() {
		PlayerLogger.debug("MediaPlayerProxy", "onTimeOut-->");
	}

	@Override
	public void onNotifyChangeVideoQuality() {
		PlayerLogger.debug("MediaPlayerProxy", "onNotifyChangeVideoQuality--> ");
	}
}
