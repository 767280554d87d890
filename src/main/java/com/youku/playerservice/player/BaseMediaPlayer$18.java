package com.youku.playerservice.player;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

	/**
	 * Stores the returned handle in preloadHandle so stop or release can close it. Without a
	 * player, nothing is preloaded.
	 */
	class BaseMediaPlayer$18 implements Runnable
	{
		final String val$playlist;
		final int val$index;
		final BaseMediaPlayer this$0;

		BaseMediaPlayer$18(BaseMediaPlayer player, String playlist, int index)
		{
			this$0 = player;
			val$playlist = playlist;
			val$index = index;
		}

		public void run()
		{
			try
			{
				if (this$0.player != null)
				{
					this$0.preloadHandle = this$0.player.preloadDataSource(val$playlist, val$index);
					PlayerLogger.debug(BaseMediaPlayer.TAG,"preloadDataSource:"+this$0.preloadHandle);
				}
			}
			catch (IllegalStateException e)
			{
				PlayerLogger.debug(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
			}
		}
	}
