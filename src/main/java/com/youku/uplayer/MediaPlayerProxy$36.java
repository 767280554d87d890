package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * The dropped-frame count is only logged; no recovery action is taken here.
 */
class MediaPlayerProxy$36 implements OnDropVideoFramesListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$36(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onDropVideoFrames(final int count) {
		PlayerLogger.debug("MediaPlayerProxy", "onDropVideoFrames-->" + count);
	}
}
