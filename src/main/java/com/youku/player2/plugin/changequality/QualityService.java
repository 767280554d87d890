/*
 * Player service that reconciles a requested quality with the stream list in the current video
 * info. ensureQuality returns the requested value unchanged on every path. When the selected
 * stream type differs, it makes the first stream with that quality and the current stream's codec
 * the current one, and records the quality as the initial quality.
 */
package com.youku.player2.plugin.changequality;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.playerservice.Dispatchable;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class QualityService implements IPlayerService {

    private PlayerContext context;

    private List<Dispatchable<Integer>> callbacks = new ArrayList<>();

    private PlayerApi playerService;

    public QualityService(PlayerContext context) {
        this.context = context;
        this.playerService = context.getPlayerService();
    }

    public int ensureQuality(int quality) {
        // getVideoInfo() is dereferenced here and below without a null check, so video info must
        // be loaded before calling.
        if (playerService.getVideoInfo().getSelectedStreamType() == quality) {
            return quality;
        }
        List<BitStream> bitStreams = playerService.getVideoInfo().getBitStreams();
        BitStream curStream = playerService.getVideoInfo().getCurrentBitStream();
        // Nothing changes when there is no current stream or the stream list is empty.
        if (curStream != null && !CollectionUtil.isEmpty(bitStreams)) {
            for (BitStream bitStream : bitStreams) {
                // The codec must match the current stream's: asking for quality 1 while playing
                // codec X picks only a quality-1 stream with codec X, and break keeps the first
                // such match.
                if (bitStream != null && bitStream.getQuality() == quality && bitStream.getCodec().equals(curStream.getCodec())) {
                    playerService.getVideoInfo().setCurrentBitStream(bitStream);

                    VideoPlayData videoInfo = playerService.getVideoInfo();
                    videoInfo.setInitialQuality(quality);
                    break;
                }
            }
        }
        // Returned whether or not a matching stream was found, so the result does not tell callers
        // that a switch happened.
        return quality;
    }
}
