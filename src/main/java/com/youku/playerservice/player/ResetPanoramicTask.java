/*
 * A runnable that resets the panoramic view of the engine player found when it runs.
 */
package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Resets the panoramic view on the current player, if any. An IllegalStateException is only
	 * logged.
	 */
	class ResetPanoramicTask implements Runnable
	{
		final BaseMediaPlayer player;

		ResetPanoramicTask(BaseMediaPlayer player)
		{
			this.player = player;
		}

		public void run()
		{
			try
			{
				// With no engine, nothing is reset.
				if (player.player != null)
				{
					player.player.resetPanoramic();

				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
