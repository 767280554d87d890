/*
 * Step run once video info has arrived: it tells the statistics tracker if one is set, records a
 * trace step, then asks the core to prepare the player.
 */
package com.youku.playerservice;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

class PrepareStartTask implements Dispatchable<Void> {
    final PlayerCore core;

    PrepareStartTask(PlayerCore core) {
        this.core = core;
    }

    @Override
    public void execute(Continuation<Void> continuation) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "播放信息获取成功+2");
        if (core.statistics != null) {
            core.statistics.onVideoInfoGettedDone();
        }
        PlayFlowTrace.recordStep("prepareAndStartPlayVideo");
        core.preparePlayer();
    }
}
