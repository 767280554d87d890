package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

class MediaPlayerProxy$29 implements OnVideoIndexUpdateListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$29(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	/**
	 * Both values are logged space-separated, cdnid first; neither is checked or stored.
	 */
	@Override
	public void onVideoIndexUpdate(final int cdnid, final int bitratetype) {
		PlayerLogger.debug("MediaPlayerProxy", "onVideoIndexUpdate--> " + cdnid + "  " + bitratetype);
	}
}
