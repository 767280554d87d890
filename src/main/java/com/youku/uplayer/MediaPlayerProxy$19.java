package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * Completion of the real video is only logged; no state changes here.
 */
class MediaPlayerProxy$19 implements OnRealVideoCompletionListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$19(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onRealVideoCompletion() {
		PlayerLogger.debug("MediaPlayerProxy", "OnRealVideoCompletionListener -->");
	}
}
