package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

class MediaPlayerProxy$37 implements OnCpuUsageListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$37(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	/**
	 * Usage is logged as received; no threshold or action follows.
	 */
	@Override
	public void onCpuUsage(final int count) {
		PlayerLogger.debug("MediaPlayerProxy", "onCpuUsage-->" + count);
	}
}
