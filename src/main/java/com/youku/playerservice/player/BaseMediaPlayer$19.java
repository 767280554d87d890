package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Resets the panoramic view on the current player, if any. An IllegalStateException is only
	 * logged.
	 */
	class BaseMediaPlayer$19 implements Runnable
	{
		final BaseMediaPlayer this$0;

		BaseMediaPlayer$19(BaseMediaPlayer player)
		{
			this$0 = player;
		}

		public void run()
		{
			try
			{
				if (this$0.player != null)
				{
					this$0.player.resetPanoramic();

				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
