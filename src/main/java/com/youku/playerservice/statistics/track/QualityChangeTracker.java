/*
 * Builds two kinds of playback monitoring reports and sends them through VpmCommitter:
 * quality-change reports and position-change reports. Player callbacks feed it. onQualityChange
 * records the qualities and a start time, onVideoInfo stores the latest VideoPlayData,
 * onBufferUpdate counts progress changes, and onMessage stores engine key=value pairs.
 * markQualityChangeSuccess or markQualityChangeFail sends a change report built from the stored
 * VideoPlayData, then clears the per-change fields. A position report needs the order onPrepared,
 * onVideoInfo, onBufferUpdate, and is sent only if a progress value was seen before onPrepared.
 */
package com.youku.playerservice.statistics.track;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.statistics.StatisticsUtils;
import com.youku.playerservice.statistics.TrackSession;
import com.youku.playerservice.statistics.monitor.VpmCommitter;
import com.youku.upsplayer.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class QualityChangeTracker {
    /**
     * Supplies the vvId dimension on every report.
     */
    private TrackSession sessionInfo;
    /**
     * Latest data from onPlayerUpdate; a change committed before any onVideoInfo is not sent, only
     * logged.
     */
    private VideoPlayData playerInfo;
    private String extraParams;
    /**
     * Set by reset; durationMs is the wall-clock gap from reset to the next onPlayerUpdate and
     * becomes timeConsume of the position report.
     */
    private long trackStartMillis;
    private long durationMs;
    /**
     * True from onPlayerUpdate until the position report it enables is sent; reset clears it.
     */
    private boolean tracking = false;
    public double totalPlayTime;
    /**
     * Number of times the progress value changed; reported as PlayTime in ms and cleared on each
     * change commit.
     */
    private double playSeconds;
    /**
     * Counts onPlayerUpdate calls, not committed changes.
     */
    public double switchCount;
    /**
     * Last progress value from onProgress, -1 until the first one; reset does not clear it, so it
     * becomes the origin of the next position report.
     */
    private double lastPosition = -1D;
    /**
     * -1 means no position report is pending; otherwise it holds the position at the last reset.
     */
    private double pendingSeekPos = -1D;
    private double videoFrameRate;
    private double avgVideoBitrate;
    private int vpmIndex;
    private double consumeTime;
    private long startTime;
    private int beforeQuality;
    private int afterQuality;
    private int startQuality;
    private double timeConsumeMs;

    public QualityChangeTracker(TrackSession sessionInfo) {
        this.beforeQuality = -1;
        this.afterQuality = -1;
        this.sessionInfo = sessionInfo;
    }

    public void setExtraParams(String info) {
        this.extraParams = info;
    }

    public QualityChangeTracker setVideoFrameRate(double vpf) {
        videoFrameRate = vpf;
        return this;
    }

    public QualityChangeTracker setAvgVideoBitrate(double avb) {
        avgVideoBitrate = avb;
        return this;
    }

    public QualityChangeTracker setVpmIndex(int index) {
        vpmIndex = index;
        return this;
    }

    public QualityChangeTracker setTimeConsume(double timeConsume) {
        timeConsumeMs = timeConsume;
        return this;
    }

    public void beginChange(int type, int before, int after) {
        beforeQuality = before;
        afterQuality = after;
        startQuality = type;
        // Monotonic milliseconds; reportChange subtracts from the same clock, so this must not be
        // mixed with currentTimeMillis.
        startTime = System.nanoTime() / 1000000;
    }

    public void reset() {
        // When lastPosition is still -1 nothing is armed here.
        pendingSeekPos = lastPosition;
        durationMs = 0L;
        tracking = false;
        trackStartMillis = System.currentTimeMillis();
    }

    public void onPlayerUpdate(VideoPlayData videoInfo) {
        double previousPosition = lastPosition;
        tracking = true;
        playerInfo = videoInfo;

        // Only while a report is pending. Each call stores the time since reset and adds it to
        // totalPlayTime again, so repeated calls before the next progress add more than once.
        if (pendingSeekPos != -1) {
            durationMs = System.currentTimeMillis() - trackStartMillis;
            totalPlayTime += durationMs;
        }

        switchCount++;
    }

    public void commitChange(VideoPlayData videoInfo, boolean status, boolean needSuffix) {
        reportChange(videoInfo, status, needSuffix);
        // Runs even when reportChange returned early on missing data, so per-change values never
        // carry into the next change.
        resetFields();
    }

    /**
     * Clears per-change values only; position state, extraParams, playerInfo, totalPlayTime and
     * switchCount survive.
     */
    private void resetFields() {
        videoFrameRate = 0;
        avgVideoBitrate = 0;
        playSeconds = 0;
        consumeTime = 0;
        beforeQuality = -1;
        afterQuality = -1;
        vpmIndex = 0;
        startTime = 0;
        timeConsumeMs = 0;
    }

    public void onProgress(int index, int remaining) {
        // Integer division, e.g. 12345 gives 12, so inputs within the same thousand map to one
        // value.
        int progress = index / 1000;
        // The first progress after onPlayerUpdate sends the report from the position at reset to
        // this value, then disarms it.
        if (tracking && pendingSeekPos != -1) {
            reportSeek(playerInfo, pendingSeekPos, progress, durationMs);
            tracking = false;
            pendingSeekPos = -1;
            durationMs = 0L;
        }

        // Starting from -1, inputs 12345, 12900, 13010 give 12, 12, 13 and raise playSeconds
        // twice.
        if (lastPosition != progress) {
            lastPosition = progress;
            playSeconds++;
        }
    }

    /**
     * Unparseable text becomes 0, so a malformed value is still reported.
     */
    private double parseDouble(String value) {
        try {
            return Double.valueOf(value);
        } catch (Exception ignored) {
            return 0d;
        }
    }

    private void reportSeek(VideoPlayData info, double from, double to, double times) {
        if (info == null) {
            LogUtil.debug("NewOneChangeTrack", "commit oneChange --> sdkvideoInfo is null.");
            return;
        }
        if (info.getRequest() == null) {
            LogUtil.debug("NewOneChangeTrack", "commit oneChange --> playvideoinfo is null.");
            return;
        }
        consumeTime = System.nanoTime() / 1000000 - startTime;
        Map<String, String> changeParams = new HashMap();
        changeParams.put("changeType", "2");
        // Positions are sent as text of doubles, so a move from 12 to 40 reads 12.0 and 40.0.
        fillCommonParams(changeParams, info, from + "", to + "", false);

        // extraParams holds "key=value" pairs joined by '&'
        Map<String, Double> countParams = new HashMap<>();
        // Only pieces with exactly one '=' are kept: "a=1.5&b=x&c" yields a=1.5 and b=0.0 and
        // skips c. A null extraParams throws here and is caught, leaving no engine counters.
        try {
            String[] params = extraParams.split("&");
            if (params != null) {
                for (String str : params) {
                    String[] keyValue = str.split("=");
                    if (keyValue != null && keyValue.length == 2) {
                        countParams.put(keyValue[0], parseDouble(keyValue[1]));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // timeConsume here is durationMs, not the monotonic consumeTime.
        fillTimingParams(countParams, info, times);
        VpmCommitter.commitOneChangeStatistics(changeParams, countParams);
        StatisticsUtils.logStatistics("NewOneChangeTrack", "seek埋点", changeParams, countParams);
    }

    private void reportChange(VideoPlayData info, boolean status, boolean needSuffix) {
        if (info == null) {
            LogUtil.debug("", "commit oneChange --> sdkvideoInfo is null.");
            return;
        }
        if (info.getRequest() == null) {
            LogUtil.debug("", "commit oneChange --> playvideoinfo is null.");
            return;
        }
        // Elapsed monotonic ms since beginChange or markQualityChangeStart.
        consumeTime = System.nanoTime() / 1000000 - startTime;
        Map<String, String> changeParams = new HashMap();
        String beforeDef = StatisticsUtils.getDefinitionName(beforeQuality, info.getDolbyStreamType());
        String afterDef = StatisticsUtils.getDefinitionName(afterQuality, info.getDolbyStreamType());

        changeParams.put("changeType", "0");
        changeParams.put("isSuccess", status ? "1" : "0");
        fillCommonParams(changeParams, info, beforeDef, afterDef, needSuffix);

        Map<String, Double> countParams = new HashMap<>();
        countParams.put("videoFrameRate", videoFrameRate);
        countParams.put("avgVideoBitrate", avgVideoBitrate);
        fillTimingParams(countParams, info, consumeTime);

        VpmCommitter.commitOneChangeStatistics(changeParams, countParams);
        StatisticsUtils.logStatistics("NewOneChangeTrack", "切换清晰度监控埋点", changeParams, countParams);
    }

    private void fillCommonParams(Map<String, String> dest, VideoPlayData info, String beforeDef, String afterDef, boolean needSuffix) {
        dest.put("codeVersion", "1.0");
        dest.put("vvId", sessionInfo.getSessionId());
        // needSuffix picks LIVE over VOD; both markQualityChange methods pass false.
        dest.put("mediaType", (needSuffix ? MotuMediaType.LIVE.getValue() : MotuMediaType.VOD.getValue()) + "");
        // Expects getExtras() to be non-null; callers check only getRequest().
        dest.put("videoCode", info.getRequest().getExtras().getString("videoCodec"));
        dest.put("videoFormat", StatisticsUtils.getDefinitionName(info.getSelectedStreamType(), info.getDolbyStreamType()));
        // Interactive playback is labeled local instead of the network type.
        dest.put("playWay", info.isInteractive() ? "local" : info.getNetworkType());
        dest.put("decodingType", StatisticsUtils.getDecodingTypeName(info));
        dest.put("vid", info.getVid());
        dest.put("psid", info.getShowName());
        dest.put("VPMIndex", vpmIndex + "");
        dest.put("changeStateBefore", beforeDef);
        dest.put("changeStateAfter", afterDef);
    }

    private void fillTimingParams(Map<String, Double> times, VideoPlayData info, double timeConsumed) {
        times.put("timeConsume", timeConsumed);
        times.put("videoPlayDuration", (double) info.getSeekOffset());
        // Changed-progress count as ms, e.g. 3 gives 3000.0.
        times.put("PlayTime", playSeconds * 1e3);
        times.put("currentPosition", (double) info.getStartPosition());
    }

    /**
     * Restarts the elapsed time without touching the recorded qualities.
     */
    public void markQualityChangeStart() {
        startTime = System.nanoTime() / 1000000;
    }

    public void markQualityChangeSuccess() {
        commitChange(playerInfo, true, false);
    }

    public void markQualityChangeFail() {
        commitChange(playerInfo, false, false);
    }

    /** The engine's "key=value&..." quality info. */
    public void onMessage(String info) {
        setExtraParams(info);
    }

    public void onPrepared() {
        reset();
    }

    public void onVideoInfo(VideoPlayData videoInfo) {
        onPlayerUpdate(videoInfo);
    }

    public void onBufferUpdate(int position, int buffer) {
        onProgress(position, buffer);
    }

    public void onQualityChange(int mode, int fromQuality, int toQuality) {
        beginChange(mode, fromQuality, toQuality);
    }
}
