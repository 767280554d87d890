/*
 * A runnable that asks the engine to preload an entry of a playlist. It stores the returned handle
 * on the BaseMediaPlayer.
 */
package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Stores the returned handle in preloadHandle so stop or release can close it. Without a
	 * player, nothing is preloaded.
	 */
	class PreloadDataSourceTask implements Runnable
	{
		final String playlist;
		final int index;
		final BaseMediaPlayer player;

		PreloadDataSourceTask(BaseMediaPlayer player, String playlist, int index)
		{
			this.player = player;
			this.playlist = playlist;
			this.index = index;
		}

		public void run()
		{
			try
			{
				if (player.player != null)
				{
					// Overwrites any earlier handle. On an IllegalStateException the field keeps
					// its previous value.
					player.preloadHandle = player.player.preloadDataSource(playlist, index);
					PlayerLogger.debug(BaseMediaPlayer.TAG,"preloadDataSource:"+player.preloadHandle);
				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
