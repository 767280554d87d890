/*
 * Builds the playlist text the player opens.
 */
package com.youku.playerservice;

import android.text.TextUtils;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.StreamInfo;
import com.youku.playerservice.data.VideoPlayData;

import java.util.List;

public class M3u8Generator implements PlayerCallback {
    @Override
    public String buildPlaylist(VideoPlayData data) {
        String url = null;
        switch (data.getSourceState()) {
            case 1:
                BitStream bs = data.getCurrentBitStream();
                url = buildM3u8(data, bs.getSegments(), bs.getDuration());
                break;
            case 2:
                url = data.getCacheUrl();
                break;
            case 3:
                url = buildM3u8(data, data.getSegments(), data.getTotalSize());
                break;
        }
        return url;
    }

    /**
     * Writes the fixed header tags, then one #EXTINF line and one URL line per segment, then the
     * end tag, and logs both a summary and the full text.
     */
    public static String buildM3u8(VideoPlayData data, List<StreamInfo> segments, long targetMaxDuration) {
        StringBuffer sb = new StringBuffer();
        sb.append("#PLSEXTM3U\n");
        sb.append("#EXT-X-TARGETDURATION:").append(targetMaxDuration).append("\n");
        sb.append("#EXT-X-VERSION:2").append("\n");
        sb.append("#EXT-X-DISCONTINUITY").append("\n");
        // A null segment list is handled like an empty one: only the header and end tags are
        // written.
        for (int i = 0; segments != null && i < segments.size(); i++) {
            StreamInfo s = segments.get(i);
            sb.append("#EXTINF:");
            sb.append(s.getDuration());
            String url = null;

            // RTMP data takes the segment's RTMP URL with the demand type and the file size
            // appended as parameters; any other data takes the plain URL.
            if (data.isRtmp()) {
                url = s.getRtmpUrl() + "&yk_demand_type=rtmpe&fileSize=" + s.getFileSize();
            } else {
                url = s.getUrl();
            }

            // Only the first entry gets a start offset and the selected stream type after its
            // duration. A start position above 1000 wins. Otherwise the head-skip seconds are
            // used, but only when the data is skippable, has a head skip and the seconds are
            // positive. Example: start 500 with a 30-second head skip writes " START_TIME 30 HD
            // n", while start 5000 writes " START_TIME 5000 HD n".
            if (i == 0) {
                if (data.getStartPosition() > 1000) {
                    sb.append(" START_TIME ").append(data.getStartPosition());
                } else if (data.isSkippable() && data.hasHeadSkip() && data.getHeadSkipSeconds() > 0) {
                    sb.append(" START_TIME ").append(data.getHeadSkipSeconds());
                } // else 什么也不做
                sb.append(" HD ").append(data.getSelectedStreamType());
            }
            sb.append("\n");
            sb.append(url);
            // When buildBackupUrls yields a non-empty string, it goes on the same URL line after a
            // semicolon.
            String backupUrls = data.buildBackupUrls(s.getBackupUrls());
            if (!TextUtils.isEmpty(backupUrls)) {
                sb.append(";").append(backupUrls);
            }
            sb.append("\n");
        }
        sb.append("#EXT-X-ENDLIST").append("\n");
        PlayerLogger.debug("DefaultDataSourceProcessor",
                "构建m3u8列表stream type:" + data.getSelectedStreamType() + " vid:"
                        + data.getVid());
        PlayerLogger.debug("DefaultDataSourceProcessor", sb.toString());
        return sb.toString();
    }
}
