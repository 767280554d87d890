package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * The count value is logged as is; nothing else happens.
 */
class MediaPlayerProxy$21 implements OnADCountListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$21(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onCountUpdate(final int percent) {
		PlayerLogger.debug("MediaPlayerProxy", "onCountUpdate-->" + percent);
	}
}
