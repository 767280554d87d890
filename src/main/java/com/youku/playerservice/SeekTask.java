/*
 * Seek step. A target at or beyond the play data's seek offset does not seek. Instead it sets the
 * start position to the offset, then either pauses, when an after-video exists and the selected
 * type is not 9, or completes playback. An earlier target becomes the start position and marks the
 * core as seeking. It re-prepares the player in states 9, 10 or 11, notifies listeners, and only
 * then seeks the media player.
 */
package com.youku.playerservice;

import com.youku.player.log.PlayerLogger;
import com.youku.uplayer.LogTag;

class SeekTask implements Dispatchable<Integer> {
    final PlayerCore core;

    final int position;

    SeekTask(PlayerCore core, int position) {
        this.core = core;
        this.position = position;
    }

    @Override
    public void execute(Continuation<Integer> continuation) {
        if (core.getPlayData() != null) {
            if (position >= core.getPlayData().getSeekOffset()) {
                core.getPlayData().setStartPosition(core.getPlayData().getSeekOffset());
                if (core.getPlayData().hasAfterVideo()
                        && core.playData.getSelectedStreamType() != 9) {
                    core.mediaPlayer.pause();
                } else {
                    core.onCompletion(null);
                }
            } else {
                core.getPlayData().setStartPosition(position);
                core.isSeeking = true;
                if (core.mCurrentState == 9
                        || core.mCurrentState == 10
                        || core.mCurrentState == 11) {
                    core.preparePlayer();
                }
                core.onPlayerSeekTo();
                core.mediaPlayer.seekTo(position);
            }
        } else {
            PlayerLogger.error(LogTag.TAG_PLAYER, "videoInfo is null!");
        }
    }
}
