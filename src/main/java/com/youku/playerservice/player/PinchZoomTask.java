/*
 * A runnable that passes a pinch state and zoom scale to the engine player, which it reads when it
 * runs.
 */
package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Applies pinch zoom to whichever player exists when it runs. An IllegalStateException is
	 * logged, and other exceptions propagate.
	 */
	class PinchZoomTask implements Runnable
	{
		final int state;
		final float zoomScale;
		final BaseMediaPlayer player;

		PinchZoomTask(BaseMediaPlayer player, int state, float zoomScale)
		{
			this.player = player;
			this.state = state;
			this.zoomScale = zoomScale;
		}

		public void run()
		{
			try
			{
				// With no engine at run time, the zoom is dropped.
				if (player.player != null)
				{
					player.player.pinchForZoom(state,zoomScale);
				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
