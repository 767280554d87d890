/*
 * Tracks playback stalls (impairments). startSegment opens an ImpairmentSegment only while the
 * session has a switch pending and the player is prepared. endSegment closes it, drops implausible
 * segments and reports those at least as long as a remotely configured limit. Reporting builds a
 * MotuMediaInfo and an ImpairmentStatisticsInfo from the play data, the session and its latest
 * loading messages, commits them through VpmCommitter and logs them. The running count and total
 * are public so session reports can read them. onSeek and onDropFrame only accumulate counters.
 */
package com.youku.playerservice.statistics;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.youku.player.log.OrangeConfigProxy;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.statistics.impairment.ImpairmentSegment;
import com.youku.playerservice.statistics.monitor.VpmCommitter;
import com.youku.playerservice.util.QualityMapping;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;

import java.util.HashMap;

public class ImpairmentTracker {
    /**
     * The session supplies the switch-pending flag, session and user ids, CDN helpers, and the
     * latest loading messages through its errorReporter.
     */
    private TrackSession playerContext;
    private PlayerApi playerController;
    /**
     * Most recently opened segment; it is kept after closing so the next segment can measure the
     * gap since its end.
     */
    private ImpairmentSegment lastSegment;
    /**
     * True between an accepted startSegment and the next endSegment, so a close without a matching
     * open does nothing.
     */
    private boolean segmentOpen;

    protected int seekCount;

    /**
     * Sum in milliseconds of reported stalls only; invalid segments and segments shorter than the
     * limit add nothing.
     */
    public double totalImpairmentDuration = 0;
    /**
     * Count of reported stalls; it gates the interval in startSegment and is sent as
     * impairmentOrder.
     */
    public int impairmentCount = 0;

    public ImpairmentTracker(TrackSession statisticsTrack) {
        this.playerController = statisticsTrack.getPlayerContext();
        playerContext = statisticsTrack;
    }

    public void onSeek(int pos) {
        seekCount++;
    }

    /**
     * 开始一次卡顿
     */
    public void startSegment() {
        // A segment opens only while a switch is pending and the player is prepared.
        // Otherwise the call is ignored, and any segment already open stays as it is.
        if (!playerContext.hasSwitchPending)
            return;
        if (!playerController.isPrepared())
            return;

        ImpairmentSegment currentSegment = new ImpairmentSegment();

        // Milliseconds from the monotonic nanoTime clock, so gaps are unaffected by wall-clock
        // changes.
        currentSegment.startTime = System.nanoTime() / (1000 * 1000);
        currentSegment.state = playerController.getState();
        // The gap is set only after at least one stall was reported; e.g. last end 5000 ms and new
        // start 12000 ms give 7000. Before that it is left unset here.
        if (impairmentCount > 0 && lastSegment != null) {
            currentSegment.interval = currentSegment.startTime - lastSegment.endTime;
        }
        lastSegment = currentSegment;

        segmentOpen = true;
    }

    /**
     * 结束一次卡顿
     */
    public void endSegment(VideoPlayData videoPlayData) {
        if (!segmentOpen)
            return;
        segmentOpen = false;
        // The segment is closed before the checks, so an invalid segment is also consumed.
        lastSegment.endTime = System.nanoTime() / (1000 * 1000);
        double duration = lastSegment.duration();
        // Segments of zero or negative length, longer than 180000 ms (three minutes), or with a
        // non-positive player state are marked invalid and neither counted nor reported.
        if (duration <= 0 || duration > 180 * 1000 || lastSegment.state <= 0) {
            lastSegment.invalidate();
            return;
        }
        int impairmentLimitTime;
        // Minimum stall length in ms from remote config group autoQualitySwitch, default "40"; a
        // non-numeric value makes parseInt throw NumberFormatException out of endSegment after the
        // segment is already closed.
        impairmentLimitTime = Integer.parseInt(OrangeConfigProxy.getInstance().getConfig2("autoQualitySwitch",
                "impairmentTimeLimit", "40"));
        // E.g. with the default 40, a 35 ms stall is dropped silently; a 120 ms stall adds 120 to
        // the total, raises the count, and is reported with that new count.
        if (duration >= impairmentLimitTime) {
            totalImpairmentDuration += duration;
            impairmentCount++;
            reportImpairment(videoPlayData, lastSegment);
        }
    }

    public void reportImpairment(VideoPlayData videoPlayData, ImpairmentSegment record) {
        // Without play data or a request nothing is sent, although the stall was already counted.
        if (videoPlayData == null || videoPlayData.getRequest() == null)
            return;

        PlayRequest request = videoPlayData.getRequest();

        MotuMediaInfo mediaInfo = new MotuMediaInfo();
        if (videoPlayData != null)
            mediaInfo.videoFormat = QualityMapping.getQualityNameFor(videoPlayData);
        mediaInfo.mediaType = MotuMediaType.VOD;
        mediaInfo.playerCore = "12";

        mediaInfo.extInfoData = new HashMap<String, String>();
        String playWay = (videoPlayData != null && videoPlayData.isInteractive()) ? "local" : "net";
        mediaInfo.extInfoData.put("playWay", playWay);
        mediaInfo.extInfoData.put("vvId", playerContext.getSessionId());

        // Loading messages come from the session's error reporter; missing ones are replaced by
        // empty instances so the field reads below never see null.
        PlayerLoadingMsg loadingMsg = playerContext.errorReporter.loadingMsg;
        PlayerLoadingEndMsg loadingEndMsg = playerContext.errorReporter.loadingEndMsg;
        if (loadingMsg == null) {
            loadingMsg = new PlayerLoadingMsg();
        }

        mediaInfo.extInfoData.put("videoType", videoPlayData != null ? videoPlayData.getVideoCtype() : null);
        mediaInfo.extInfoData.put("isRtmpe", "0");
        if (videoPlayData != null)
            mediaInfo.extInfoData.put("isRtmpe", "" + videoPlayData.getPlayerType());

        mediaInfo.extInfoData.put("isAuto", StatisticsUtils.isLive(request) ? "1" : "0");
        mediaInfo.extInfoData.put("userId", playerContext.getUserId());
        mediaInfo.extInfoData.put("vid", videoPlayData != null ? videoPlayData.getVid() : null);
        mediaInfo.extInfoData.put("loadingState", loadingMsg.loadingState);
        mediaInfo.extInfoData.put("playUrl", loadingMsg.playUrl);
        mediaInfo.extInfoData.put("cdnIP", loadingMsg.getCdnIP());
        mediaInfo.extInfoData.put("fileId", PlayerLoadingMsg.getFileId(loadingMsg.playUrl));
        mediaInfo.extInfoData.put("vvSource", request.getExtras().getString("vvSource"));

        mediaInfo.extInfoData.put("decodingType", StatisticsUtils.getDecodingTypeName(videoPlayData));
        mediaInfo.extInfoData.put("psid", videoPlayData != null ? videoPlayData.getShowName() : null);
        mediaInfo.extInfoData.put("videoCode", videoPlayData != null ? videoPlayData.getRequest().getExtras().getString("videoCodec") : "0");
        mediaInfo.extInfoData.put("multiCDN", videoPlayData != null ? String.valueOf(videoPlayData.getCdnStatus()) : null);
        mediaInfo.extInfoData.put("shiftCDN", playerContext.getShiftCDN(request));
        mediaInfo.extInfoData.put("sourceIdentity", playerController.getPlayerStatus().replayOrBooking ? "回看或预约" : null);
        mediaInfo.extInfoData.put("isCDN", playerContext.getCdnType(request));

        ImpairmentStatisticsInfo statisticsInfo = new ImpairmentStatisticsInfo();
        // Duration and gap come from the closed segment; impairmentOrder uses the count already
        // incremented, so the first reported stall is 1.
        statisticsInfo.impairmentDuration = record.duration();
        statisticsInfo.impairmentInterval = record.interval;

        if (loadingEndMsg == null) {
            loadingEndMsg = new PlayerLoadingEndMsg();
        }

        statisticsInfo.extStatisticsData = new HashMap<>();
        statisticsInfo.extStatisticsData.put("netSpeed", loadingMsg.getNetSpped());
        statisticsInfo.extStatisticsData.put("avgNetSpeed", loadingMsg.getAvgNetSpeed());
        statisticsInfo.extStatisticsData.put("avgBitRate", loadingMsg.getAvgBitRate());
        statisticsInfo.extStatisticsData.put("rangeDuration", loadingMsg.getRangeDuration());
        statisticsInfo.extStatisticsData.put("impairmentPoint", loadingMsg.getImpairmentPoint());
        statisticsInfo.extStatisticsData.put("impairmentVideoPosition", videoPlayData != null ? videoPlayData.getStartPosition() : 0.0);
        statisticsInfo.extStatisticsData.put("impairmentOrder", (double) impairmentCount);
        statisticsInfo.extStatisticsData.put("cpuTakeUP", loadingEndMsg.getCpuTakeUP());
        statisticsInfo.extStatisticsData.put("networkBPS", loadingEndMsg.getNetworkBPS());
        statisticsInfo.extStatisticsData.put("storageAvailability", loadingEndMsg.getStorageAvailability());
        statisticsInfo.extStatisticsData.put("speedX", playerController.getPlaySpeed());

        // The report is committed to the monitor first, then the same maps are logged under the
        // BreakTrack tag.
        VpmCommitter.commitImpairmentStatistics(mediaInfo, statisticsInfo);

        StatisticsUtils.logStatistics("BreakTrack", "impairment", mediaInfo.toMap(), statisticsInfo.toMap());

    }

    /** Dropped video frames counted over the session. */
    int droppedFrames;

    public void onDropFrame(int frames) {
        droppedFrames += frames;
    }

    /**
     * Loading opens a segment, so the switch-pending and prepared checks of startSegment apply to
     * it.
     */
    public void startLoading() {
        startSegment();
    }

    /**
     * A loading end without an accepted start is ignored, because endSegment checks segmentOpen.
     */
    public void endLoading(VideoPlayData videoPlayData) {
        endSegment(videoPlayData);
    }

    public void reportDroppedFrames(int frames) {
        onDropFrame(frames);
    }
}
