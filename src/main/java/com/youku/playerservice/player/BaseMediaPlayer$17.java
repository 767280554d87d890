package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Sets interface orientation on the player current at run time. An IllegalStateException is
	 * logged, not rethrown.
	 */
	class BaseMediaPlayer$17 implements Runnable
	{
		final int val$orientation;
		final BaseMediaPlayer this$0;

		BaseMediaPlayer$17(BaseMediaPlayer player, int orientation)
		{
			this$0 = player;
			val$orientation = orientation;
		}

		public void run()
		{
			try
			{
				if (this$0.player != null)
				{
					this$0.player.setInterfaceOrientation(val$orientation);
				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
