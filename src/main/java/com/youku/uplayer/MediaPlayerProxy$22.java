package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

class MediaPlayerProxy$22 implements OnNetworkSpeedListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$22(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onSpeedUpdate(final int speed) {
		// Speed is logged with a kb/s suffix; the value is not converted.
		PlayerLogger.debug("MediaPlayerProxy", "onSpeedUpdate-->" + speed + "kb/s");
	}
}
