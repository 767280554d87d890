/*
 * A runnable that applies a play speed to the engine player held by a BaseMediaPlayer at run time.
 */
package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Sets play speed on the player current at run time. An IllegalStateException is logged, not
	 * rethrown.
	 */
	class PlaySpeedTask implements Runnable
	{
		final double speed;
		final BaseMediaPlayer player;

		PlaySpeedTask(BaseMediaPlayer player, double speed)
		{
			this.player = player;
			this.speed = speed;
		}

		public void run()
		{
			try
			{
				// A null engine drops the speed, and nothing stores it for later.
				if (player.player != null)
				{
					player.player.setPlaySpeed(speed);
				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
