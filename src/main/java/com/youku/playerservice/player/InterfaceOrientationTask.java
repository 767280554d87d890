/*
 * A runnable that applies an interface orientation to the engine player held by a BaseMediaPlayer.
 * The engine player is read only when the task runs.
 */
package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Sets interface orientation on the player current at run time. An IllegalStateException is
	 * logged, not rethrown.
	 */
	class InterfaceOrientationTask implements Runnable
	{
		final int orientation;
		final BaseMediaPlayer player;

		InterfaceOrientationTask(BaseMediaPlayer player, int orientation)
		{
			this.player = player;
			this.orientation = orientation;
		}

		public void run()
		{
			try
			{
				// A null engine at run time skips the call, so a task that runs while no engine
				// exists does nothing.
				if (player.player != null)
				{
					player.player.setInterfaceOrientation(orientation);
				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
