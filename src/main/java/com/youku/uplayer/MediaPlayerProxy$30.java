package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

class MediaPlayerProxy$30 implements OnVideoRealIpUpdateListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$30(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	/**
	 * Logs both ints like the index listener, under its own prefix; nothing is stored.
	 */
	@Override
	public void onVideoRealIpUpdate(final int cdnid, final int bitratetype) {
		PlayerLogger.debug("MediaPlayerProxy", "onVideoRealIpUpdate--> " + cdnid + "  " + bitratetype);
	}
}
