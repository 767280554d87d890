package com.youku.uplayer;

import android.media.MediaPlayer;

import com.youku.player.log.PlayerLogger;

class MediaPlayerProxy$1 implements MediaPlayer.OnBufferingUpdateListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$1(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
		PlayerLogger.debug("MediaPlayerProxy", "onBufferingUpdate, " + percent + "% bufferred.");

		// Forwarded only when an outer listener is set; that listener always receives null for the
		// player, never mp.
		if (this.this$0.mOuterBufferingUpdateListener != null) {
			this.this$0.mOuterBufferingUpdateListener.onBufferingUpdate(null, percent);
		}
	}
}
