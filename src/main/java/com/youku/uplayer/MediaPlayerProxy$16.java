package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * Logs position updates only; the timeout argument is ignored and nothing is forwarded.
 */
class MediaPlayerProxy$16 implements OnCurrentPositionUpdateListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$16(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onCurrentPositionUpdate(final int position, final int timeout) {
		PlayerLogger.debug("MediaPlayerProxy", "onCurrentPositionUpdate-->" + position);
	}
}
