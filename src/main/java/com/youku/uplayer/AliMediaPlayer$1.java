package com.youku.uplayer;

import com.youku.player.log.PlayerLogger;

class AliMediaPlayer$1 implements Runnable {
	final AliMediaPlayer this$0;

	AliMediaPlayer$1(final AliMediaPlayer this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void run() {
		try {
			// Keep the screen on only while both flags hold; any exception is logged and never
			// rethrown.
			if (this.this$0.mSurfaceHolder != null) {
				this.this$0.mSurfaceHolder.setKeepScreenOn(this.this$0.mScreenOnWhilePlaying && this.this$0.mStayAwake);
			}
		} catch (Exception ex) {
			PlayerLogger.errorTagThrowable(AliMediaPlayer.TAG, ex);
		}
	}
}
