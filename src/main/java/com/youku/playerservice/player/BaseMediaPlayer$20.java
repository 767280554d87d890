package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Switches player mode on the player present at run time. An IllegalStateException is logged,
	 * not rethrown.
	 */
	class BaseMediaPlayer$20 implements Runnable
	{
		final int val$mode;
		final int val$type;
		final BaseMediaPlayer this$0;

		BaseMediaPlayer$20(BaseMediaPlayer player, int mode, int type)
		{
			this$0 = player;
			val$mode = mode;
			val$type = type;
		}

		public void run()
		{
			try
			{
				if (this$0.player != null)
				{
					this$0.player.switchPlayerMode(val$mode, val$type);
				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
