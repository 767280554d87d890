package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Applies pinch zoom to whichever player exists when it runs. An IllegalStateException is
	 * logged, and other exceptions propagate.
	 */
	class BaseMediaPlayer$16 implements Runnable
	{
		final int val$state ;
		final float val$zoomScale;
		final BaseMediaPlayer this$0;

		BaseMediaPlayer$16(BaseMediaPlayer player, int state, float zoomScale)
		{
			this$0 = player;
			val$state = state;
			val$zoomScale = zoomScale;
		}

		public void run()
		{
			try
			{
				if (this$0.player != null)
				{
					this$0.player.pinchForZoom(val$state,val$zoomScale);
				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
