/*
 * Switches the stream type of a PlayerCore. changeQualityWithCheck reads the selected type and
 * lets changeQuality update the current bit stream. It then either restarts the player or asks for
 * a smooth switch, and reports which path it took through core.onProgressInfo with type 1 for
 * restart or 2 for smooth. A smooth switch only passes any DRM key as player option 11 and queries
 * the playback position.
 */
package com.youku.playerservice;

import android.text.TextUtils;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.util.CollectionUtil;
import com.youku.uplayer.LogTag;

import java.util.List;

/**
 * 清晰度切换专用类
 *
 */
public class QualityChanger {
    private PlayerCore core;

    public QualityChanger(PlayerCore core) {
        this.core = core;
    }

    /**
     * Always returns afterType. Its only effect is to make current the entry of type afterType
     * whose key equals the current stream's key. Example: the current stream has key k at type 2
     * and the list holds a type-4 entry with key k, so a switch to 4 makes that entry current.
     * With equal types, no current stream, an empty list or no match, nothing changes.
     */
    public int changeQuality(int prevType, int afterType) {
        if (prevType == afterType) {
            PlayerLogger.error(LogTag.TAG_PLAYER, "current = changeTo = " + prevType + " ,return");
            return afterType;
        }

        List<BitStream> afterBts = core.getPlayData().getBitStreams();
        BitStream currentBs = core.getPlayData().getCurrentBitStream();
        if (currentBs == null || CollectionUtil.isEmpty(afterBts)) {
            return afterType;
        }

        for (BitStream bs : afterBts) {
            if (bs != null && bs.getStreamType() == afterType) {
                if (bs.getKey().equals(currentBs.getKey())) {
                    core.getPlayData().setCurrentBitStream(bs);
                    return afterType;
                }
            }
        }

        return afterType;
    }

    public void changeQualityWithCheck(int afterType, boolean smooth) {
        int prevType = core.getPlayData().getSelectedStreamType();
        // Runs before either path, so both restart and smooth see the updated current stream.
        changeQuality(prevType, afterType);
        if (!smooth) {
            changeVideoQualityByRestart(afterType);
            core.onProgressInfo(1, prevType, afterType);
            return;
        }
        // Smooth is chosen only when the core state is none of 2, 4, 9, 10 or 11, the old type is
        // not 9 and the new type is neither 9 nor 99. Anything else restarts. The smooth path
        // reports before switching, and the restart path reports after.
        if (core.getState() != 2 && core.getState() != 9 && core.getState() != 4
                && core.getState() != 10 && core.getState() != 11 && afterType != 9 && afterType != 99
                && prevType != 9) {
            core.onProgressInfo(2, prevType, afterType);
            changeVideoQualitySmooth(afterType);
        } else {
            changeVideoQualityByRestart(afterType);
            core.onProgressInfo(1, prevType, afterType);
        }
    }

    public void changeVideoQualityByRestart(int afterType) {
        PlayerLogger.debug(LogTag.TAG_PLAYER,
                "changeVideoQualityByRestart:" + afterType);
        // A ready player is stopped and any other player is released before preparePlayer builds
        // it again.
        if (core.isPlayerReady()) {
            core.stop();
        } else {
            core.release();
        }
        core.preparePlayer();
    }

    public void changeVideoQualitySmooth(int afterType) {
        PlayerLogger.debug(LogTag.TAG_PLAYER,
                "changeVideoQualitySmooth:" + afterType);
        if (core.getPlayData() != null && core.getPlayData().getDrmKey() != null) {
            String drmkey = core.getPlayData().getDrmKey();
            if (!TextUtils.isEmpty(drmkey)) {
                core.setPlayerOption(11, drmkey);
            }
        }
        core.queryPlaybackPosition();
    }
}
