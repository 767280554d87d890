/*
 * A runnable that switches the engine player's mode and type, reading the engine when it runs.
 */
package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Switches player mode on the player present at run time. An IllegalStateException is logged,
	 * not rethrown.
	 */
	class SwitchPlayerModeTask implements Runnable
	{
		final int mode;
		final int type;
		final BaseMediaPlayer player;

		SwitchPlayerModeTask(BaseMediaPlayer player, int mode, int type)
		{
			this.player = player;
			this.mode = mode;
			this.type = type;
		}

		public void run()
		{
			try
			{
				// A null engine at run time drops the switch.
				if (player.player != null)
				{
					player.player.switchPlayerMode(mode, type);
				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
