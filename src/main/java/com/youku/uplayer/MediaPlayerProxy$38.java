package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

class MediaPlayerProxy$38 implements OnInfoListener {
	final MediaPlayerProxy this$0;

	MediaPlayerProxy$38(final MediaPlayerProxy this$0) {
		this.this$0 = this$0;
	}

	/**
	 * Log-only handler; no info message is forwarded to other listeners or acted on.
	 */
	@Override
	public void onInfo(int mMsg, int mArg1, int mArg2, Object mObj, long mNativeStartTime) {
		PlayerLogger.debug(LogTag.TAG_PLAYER, "onInfo what: arg1: arg2:"+mArg2+" object:"+mObj+" nativeStartTime:"+mNativeStartTime);
	}
}
