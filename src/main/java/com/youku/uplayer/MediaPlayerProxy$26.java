package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * Start of the real video is logged; no other effect.
 */
class MediaPlayerProxy$26 implements OnRealVideoStartListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$26(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onRealVideoStart() {
		PlayerLogger.debug("MediaPlayerProxy", "onRealVideoStart-->");
	}
}
