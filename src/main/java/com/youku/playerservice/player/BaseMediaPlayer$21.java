package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Sets play speed on the player current at run time. An IllegalStateException is logged, not
	 * rethrown.
	 */
	class BaseMediaPlayer$21 implements Runnable
	{
		final double val$speed;
		final BaseMediaPlayer this$0;

		BaseMediaPlayer$21(BaseMediaPlayer player, double speed)
		{
			this$0 = player;
			val$speed = speed;
		}

		public void run()
		{
			try
			{
				if (this$0.player != null)
				{
					this$0.player.setPlaySpeed(val$speed);
				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
