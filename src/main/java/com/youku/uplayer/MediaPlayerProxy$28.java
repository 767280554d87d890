package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

/**
 * A CDN switch is logged without any details; nothing else happens.
 */
class MediaPlayerProxy$28 implements OnCdnSwitchListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$28(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onCdnSwitch() {
		PlayerLogger.debug("MediaPlayerProxy", "onCdnSwitch--> ");
	}
}
