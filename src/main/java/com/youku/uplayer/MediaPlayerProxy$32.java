package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

class MediaPlayerProxy$32 implements OnHwDecodeErrorListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$32(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	/**
	 * Decode errors log at debug level, while play errors below log at error level.
	 */
	@Override
	public void OnHwDecodeError() {
		PlayerLogger.debug("MediaPlayerProxy", "OnHwDecodeError-->");
	}

	@Override
	public void onHwPlayError() {
		PlayerLogger.error("MediaPlayerProxy", "onHwPlayError-->");
	}
}
