/*
 * Switches the running player to a new source. It asks the player's URL builder, a PlayerCallback
 * such as M3u8Generator, for a playlist built from the core's play data, then passes the result to
 * switchDataSource.
 */
package com.youku.playerservice;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

class DataSourceSwitchTask implements Dispatchable<Integer> {
    final PlayerCore core;

    DataSourceSwitchTask(PlayerCore core) {
        this.core = core;
    }

    @Override
    public void execute(Continuation<Integer> continuation) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "switchDataSource");
        PlayerCallback playerCallback = core.mediaPlayer.getUrlBuilder();
        String url = playerCallback.buildPlaylist(
                core.playData);
        core.mediaPlayer.switchDataSource(url);
    }
}
