package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

class MediaPlayerProxy$25 implements OnIsInitialListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$25(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onIsInitial(final int state) {
		PlayerLogger.debug("MediaPlayerProxy", "onIsInitial-->");
	}
}
