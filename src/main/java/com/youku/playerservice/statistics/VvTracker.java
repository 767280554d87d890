/*
 * Collects the statistics of one play (VV) and sends them as a begin or end report. onPlay,
 * onPause and onSeekBegin drive a played-time clock, and the buffering callbacks add stall time to
 * the session. parseNativeInfo turns the engine's "key=value;" string into codec, decode and
 * timing figures. addIpAddress, addBitrateSample and incrementSwitchCount gather extras.
 * reportPlayEvent merges all of this with the request extras and the session's stall counters,
 * commits the result through VpmCommitter and logs it. The begin report adds the CDN timings, and
 * the end report resets the shared timing tracker.
 */
package com.youku.playerservice.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.data.StreamInfo;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.statistics.monitor.VpmCommitter;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.QualityMapping;
import com.youku.playerservice.util.UpsSwitch;
import com.youku.upsplayer.module.ElapsedTimer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VvTracker {

    /**
     * Start of the VV in monotonic ms; onPlay sets it only when no switch is pending and it is
     * still unset, while markStartTime sets it unconditionally.
     */
    public long startTime;
    /**
     * Milliseconds since startTime, updated only while a switch is pending; it is sent as
     * bufferLatency.
     */
    public long elapsedTime;
    /**
     * Start of the current played stretch, 0 while paused; playedTime holds the total of finished
     * stretches.
     */
    protected long playStartTime = 0;
    protected long playedTime = 0;
    private long lastUpdateTime = 0;
    /**
     * Index into the current bit stream's stream list; getUrl reads the URL at this index.
     */
    protected int cdnIndex = 0;
    /**
     * IPs joined by ";" in the order addIpAddress received them.
     */
    protected String ipAddresses = "";
    public long nativeBaseTime = 0;
    protected long dolbyDuration = 0;

    /**
     * Named native and load costs, copied wholesale into each report's extra statistics; keys
     * persist until overwritten.
     */
    protected HashMap<String, Double> nativeCosts = new HashMap<>();
    public ElapsedTimer loadStats;
    /**
     * The player's shared timing tracker: parseNativeInfo fills it, the begin report reads it, and
     * the end report resets it.
     */
    private PlayTimeTracker cdnTimings;
    protected double cdnUrlReqDuration;

    public double avgVideoBitrate = 0;
    private int bitrateSum; // all bitrate sample
    private int bitrateSamples;

    private double switchCount;
    public double videoFrameRate = 0;

    /**
     * Static, so only the first report made by any instance in the process carries isFirstPlay
     * "1".
     */
    protected static boolean firstReport = true;
    private MotuVideoCode videoCode;

    private final PlayerApi playerController;
    private final TrackSession playerContext;

    public VvTracker(PlayerTrack tracker, TrackSession context) {
        this.playerController = tracker.getPlayer();
        this.playerContext = context;
        this.cdnTimings = tracker.getPlayer().getStatistics();
    }

    public void onPause(VideoPlayData videoPlayData) {
        // Adds the finished stretch, clamped at 0; e.g. play at 10000 ms and pause at 16500 ms add
        // 6500. A second pause adds nothing because playStartTime is then 0.
        if (playStartTime > 0) {
            long currentTime = System.nanoTime() / (1000 * 1000);
            playedTime += Math.max(currentTime - playStartTime, 0);
        }
        playStartTime = 0;
        PlayerLogger.debug("VVTrack","pause playTime:"+playedTime);
    }

    /**
     * 开始播放或恢复播放
     */
    public void onPlay(VideoPlayData videoPlayData) {
        // A running stretch is kept, so repeated onPlay calls do not restart it and lose time.
        if (playStartTime <= 0) {
            playStartTime = System.nanoTime() / (1000 * 1000);
        }
        // While a switch is pending the VV start is not set here; once set, it stays until
        // markStartTime.
        if (!playerContext.hasSwitchPending && startTime <= 0) {
            startTime = System.nanoTime() / (1000 * 1000);
        }
    }

    /**
     * 开始播放
     */
    public void reportBegin(Context applicationContext, int beginStage, VideoPlayData videoPlayData) {
        reportPlayEvent("begin", beginStage, videoPlayData,false);
    }

    /**
     * 结束播放
     */
    public void reportEnd(Context appCtx, VideoPlayData videoPlayData) {
        reportPlayEvent("end", 0, videoPlayData,false);
    }

    private void reportPlayEvent(String playType, int beginStage, VideoPlayData videoPlayData,boolean isLive) {
        PlayRequest request = playerContext.getPlayParams();

        // E.g. elapsedTime 1234 formats as "1234.00" and is parsed back into bufferLatency;
        // Locale.CHINA writes a '.' decimal point, so the parse succeeds.
        String totalCache = String.format(Locale.CHINA, "%.2f", Float.valueOf(elapsedTime));

        MotuMediaInfo mediaInfo = new MotuMediaInfo();

        mediaInfo.mediaType = isLive ? MotuMediaType.LIVE : MotuMediaType.VOD;
        mediaInfo.videoCode = videoCode;
        if (videoPlayData != null)
            mediaInfo.videoFormat = QualityMapping.getQualityNameFor(videoPlayData);
        mediaInfo.playType = playType;

        mediaInfo.playWay = "net";
        if(videoPlayData != null) {
            // Interactive plays report "local"; otherwise the play data's network type replaces
            // the default "net".
            mediaInfo.playWay = videoPlayData.isInteractive() ? "local" : videoPlayData.getNetworkType();
        }


        mediaInfo.playerCore = "12";


        mediaInfo.extInfoData = new HashMap<String, String>();
        mediaInfo.extInfoData.put("codeVersion", "1.0");
        mediaInfo.extInfoData.put("vvId", playerContext.getSessionId());
        mediaInfo.extInfoData.put("videoType", videoPlayData != null ? videoPlayData.getVideoCtype() : "");
        mediaInfo.extInfoData.put("isRtmpe", "0");
        if (videoPlayData != null)
            mediaInfo.extInfoData.put("isRtmpe", "" + videoPlayData.getPlayerType());

        mediaInfo.extInfoData.put("userId", playerContext.getUserId());
        mediaInfo.extInfoData.put("vid", videoPlayData != null ? videoPlayData.getVid() : null);
        mediaInfo.extInfoData.put("isAuto", StatisticsUtils.isLive(request)? "1" : "0");

        mediaInfo.extInfoData.put("showId", request.getSubTitle());
        mediaInfo.extInfoData.put("isCDN", playerContext.getCdnType(request));
        mediaInfo.extInfoData.put("vvSource", request.getExtras().getString("vvSource"));

        mediaInfo.extInfoData.put("decodingType", getDecodingType(videoPlayData));
        mediaInfo.extInfoData.put("psid", videoPlayData != null ? videoPlayData.getShowName() : null);
        mediaInfo.extInfoData.put("preloadinfo", request.getExtras().getString("preloadInfo"));
        mediaInfo.extInfoData.put("multiCDN", videoPlayData != null ? String.valueOf(videoPlayData.getCdnStatus()) : null);

        mediaInfo.extInfoData.put("shiftCDN", request.getExtras().getString("shiftCDN"));
        mediaInfo.extInfoData.put("isFirstPlay",firstReport ? "1" : "0");
        if (firstReport)
            firstReport = false;

        mediaInfo.extInfoData.put("isVip", playerContext.isVip() ? "1" : "0");
        mediaInfo.extInfoData.put("sourceIdentity", request.replayOrBooking ? "回看或预约" : null);
        mediaInfo.extInfoData.put("isPlayFromCache", request.getExtras().getString("isPlayFromCache"));
        mediaInfo.beforeDurationAdtype = playerContext.pauseTracker.getAdType().getValue();

        mediaInfo.extInfoData.put("URL", getUrl(videoPlayData));
        mediaInfo.extInfoData.put("vvEndTime", videoPlayData != null ? "" + videoPlayData.getStartPosition() : null);
        mediaInfo.extInfoData.put("DolbyType", videoPlayData == null? "" : videoPlayData.getDolbyStreamType());
        mediaInfo.extInfoData.put("compressType", UpsSwitch.isCompressEnabled() ? "1" : "0");

        MotuStatisticsInfo statisticsInfo = new MotuStatisticsInfo();
        statisticsInfo.avgVideoBitrate = avgVideoBitrate;
        statisticsInfo.bufferLatency = parseDouble(totalCache);
        statisticsInfo.videoFirstFrameDuration = parseDouble("0");
        // Stall figures are the session totals so far, not the figures of this report alone.
        statisticsInfo.impairmentDuration = playerContext.cpuTracker.totalImpairmentDuration;
        statisticsInfo.impairmentFrequency = playerContext.cpuTracker.impairmentCount;
        statisticsInfo.videoFirstFrameDuration = parseDouble("0");
        if(videoPlayData != null)
            statisticsInfo.videoPlayDuration = videoPlayData.getSeekOffset();
        statisticsInfo.videoFrameRate = videoFrameRate;
        // Played time is capped at 60,000,000 ms; e.g. 5400000 ms is sent as 5400000.0. A stretch
        // still running is not included, because only onPause adds one.
        statisticsInfo.duration = parseDouble(String.format(Locale.CHINA, "%.2f", Float.valueOf(Math.min(playedTime, 60 * 1000 * 1000))));

        statisticsInfo.extStatisticsData = new HashMap<>();
        // The impairment tracker's seek count is sent under FrameLossCount, and the average
        // bitrate under cpuUsage.
        statisticsInfo.extStatisticsData.put("FrameLossCount", (double) playerContext.cpuTracker.seekCount);
        statisticsInfo.extStatisticsData.put("cpuUsage", averageBitrate());
        statisticsInfo.cdnUrlReqDuration = cdnUrlReqDuration;

        // Compares by reference; the literals passed by reportBegin and reportEnd match because
        // equal string literals are the same interned object.
        if(playType == "begin"){
            // Load costs and CDN timings enter nativeCosts before it is copied below.
            fillCdnTimings();
        }

        if(playType == "end" && cdnTimings != null) {
            // Resets the shared timing tracker for the next VV; nativeCosts keeps the values put
            // at begin.
            cdnTimings.reset();
        }

        statisticsInfo.extStatisticsData.putAll(nativeCosts);

        statisticsInfo.extStatisticsData.put("speedX", request.getExtras().getDouble("speedX"));

        statisticsInfo.extStatisticsData.put("DolbyTime", (double) dolbyDuration);

        mediaInfo.extInfoData.put("loopPlayIndex", "" + request.getExtras().getInt("loopPlayIndex"));
        statisticsInfo.extStatisticsData.put("feedType", request.getExtras().getDouble("feedMode"));
        statisticsInfo.extStatisticsData.put("switchCount", switchCount);

        statisticsInfo.extStatisticsData.put("beginStage", (double) beginStage);

        VpmCommitter.commitPlayKeyStatistics(mediaInfo, statisticsInfo);

        StatisticsUtils.logStatistics("VVTrack", "VV " + playType, mediaInfo.toMap(), statisticsInfo.toMap());
    }

    /**
     * 解析底层回传的 "key=value;" 形式的信息
     * @param obj
     */
    public void parseNativeInfo(Object obj, long nativeTS) {

        // The base time is stored even when obj is null.
        nativeBaseTime = nativeTS;
        if (obj != null) {
            try {
                String serviceInfo = obj.toString();
                // E.g. "videoHW=1;videoCodec=0;x" gives videoHW→1 and videoCodec→0; "x" and
                // entries that do not split into exactly two parts, such as "a=b=c", are skipped.
                String[] elements = serviceInfo.split(";");
                if (elements != null) {
                    HashMap<String, String> map = new HashMap<>();
                    for (int i = 0; i < elements.length; i++) {
                        if (!TextUtils.isEmpty(elements[i])) {
                            String[] row = elements[i].split("=");
                            if (row != null && row.length == 2) {
                                map.put(row[0], row[1]);
                            }
                        }
                    }

                    // Any value other than "1", or a missing key, clears the prefetched flag.
                    if ("1".equals(map.get("videoHW"))) {
                        playerController.getVideoInfo().setPrefetched(true);
                    } else {
                        playerController.getVideoInfo().setPrefetched(false);
                    }

                    // Only "1" selects HEVC; any other value, including a missing key, selects
                    // H.264.
                    if ("1".equals(map.get("videoCodec"))) {
                        videoCode = MotuVideoCode.HEVC;
                    } else {
                        videoCode = MotuVideoCode.H264;
                    }

                    playerController.getVideoInfo().getRequest().getExtras().putString("videoCodec", map.get("videoCodec"));
                    String D_CDN_ONPrepare = map.get("D_CDN_ONPrepare");
                    String D_CDN_ONPrepare_open = map.get("D_CDN_ONPrepare_open");
                    String D_CDN_Find_StreamInfo = map.get("D_CDN_Find_StreamInfo");
                    String D_CDN_READ_First_Frame = map.get("D_CDN_READ_First_Frame");
                    String D_Decode_First_Frame = map.get("D_Decode_First_Frame");
                    String D_CND_OPEN_AVIO = map.get("D_CND_OPEN_AVIO");
                    String D_CND_OPEN_Header = map.get("D_CND_OPEN_Header");
                    String D_PIPE_Create = map.get("D_PIPE_Create");
                    // Missing or malformed values become 0 through parseDouble, which also commits
                    // an error record for each failure.
                    cdnUrlReqDuration = parseDouble(map.get("cdnUrlReqDuration"));

                    if (cdnTimings != null) {
                        cdnTimings.setPrepareTime(D_CDN_ONPrepare);
                        cdnTimings.setOpenUrlTime(D_CDN_ONPrepare_open);
                        cdnTimings.setFindDecoderTime(D_CDN_Find_StreamInfo);
                        cdnTimings.setFirstFrameReadTime(D_CDN_READ_First_Frame);
                        cdnTimings.setFirstFrameRenderTime(D_Decode_First_Frame);
                        cdnTimings.setCoreTotalTime("" + cdnUrlReqDuration);
                        cdnTimings.setStartTimeOffset(nativeBaseTime);
                    }

                    nativeCosts.put("D_CDN_ONPrepare", parseDouble(D_CDN_ONPrepare));
                    nativeCosts.put("D_CDN_ONPrepare_open", parseDouble(D_CDN_ONPrepare_open));
                    nativeCosts.put("D_CDN_Find_StreamInfo", parseDouble(D_CDN_Find_StreamInfo));
                    nativeCosts.put("D_CDN_READ_First_Frame", parseDouble(D_CDN_READ_First_Frame));
                    nativeCosts.put("D_Decode_First_Frame", parseDouble(D_Decode_First_Frame));
                    nativeCosts.put("D_CND_OPEN_AVIO", parseDouble(D_CND_OPEN_AVIO));
                    nativeCosts.put("D_CND_OPEN_Header", parseDouble(D_CND_OPEN_Header));
                    nativeCosts.put("D_PIPE_Create", parseDouble(D_PIPE_Create));
                    nativeCosts.put("D_Native_MainThread", (double) nativeBaseTime);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

    }

    private void fillCdnTimings() {
        // Zero defaults keep these three keys present even without loadStats.
        nativeCosts.put("ckeyCost", (double) 0);
        nativeCosts.put("netCost", (double) 0);
        nativeCosts.put("jsonParserCost", (double) 0);
        if (loadStats != null) {
            nativeCosts.put("ckeyCost", (double) loadStats.byteIntervalMillis);
            nativeCosts.put("netCost", (double) loadStats.shortIntervalMillis);
            nativeCosts.put("jsonParserCost", (double) loadStats.charIntervalMillis);
        }

        if(cdnTimings != null) {
            nativeCosts.putAll(cdnTimings.toMap());
        }
    }


    protected String getDecodingType(VideoPlayData videoPlayData) {
        DecodingType mDecodingType = null;
        // Hardware when the prefetched flag is set, otherwise software; the enum ordinal is sent
        // as a string, so reordering DecodingType changes the reported codes.
        if (videoPlayData != null && videoPlayData.isPrefetchedFlag()) {
            mDecodingType = DecodingType.HARDWARE;
        } else {
            mDecodingType = DecodingType.SOFTWARE;
        }

        return mDecodingType.ordinal() + "";
    }

    protected String getUrl(VideoPlayData videoPlayData) {
        String resultUrl = "";
        if (videoPlayData == null || videoPlayData.getCurrentBitStream() == null)
            return resultUrl;
        List<StreamInfo> steamInfoList = videoPlayData.getCurrentBitStream().getStreamInfos();
        // No data or bit stream gives "", while an empty list or an out-of-range index gives null;
        // e.g. three streams and cdnIndex 3 give null.
        if (steamInfoList == null || steamInfoList.size() <= 0 || cdnIndex >= steamInfoList.size())
            return null;
        StreamInfo stream = steamInfoList.get(cdnIndex);
        // The play URL is preferred, then the backup URL, otherwise "".
        if (stream != null) {
            if (!TextUtils.isEmpty(stream.getPlayUrl())) {
                resultUrl = stream.getPlayUrl();
            } else if (!TextUtils.isEmpty(stream.getBackupUrl())) {
                resultUrl = stream.getBackupUrl();
            }

        }
        return resultUrl;
    }

    /**
     * 记录当前CDN下标
     */
    public void setCdnIndex(int index) {
        cdnIndex = index;
    }

    /**
     * 记录当前CDN下标并追加对应的IP
     */
    public void addIpAddress(int index, int count, VideoPlayData videoPlayData) {
        cdnIndex = index;
        String ipString = DeviceUtil.getIpAddress(count);
        if (!TextUtils.isEmpty(ipString)) {
            if (ipString.equals("0.0.0.0")) {
                ipString = "";
            }
            if (ipAddresses.equals("")) {
                ipAddresses = ipString;
            } else {
                ipAddresses = ipAddresses + ";" + ipString;
            }
        }
    }

    protected double parseDouble(String val) {

        double res = 0;
        try {
            // A null val makes Double.valueOf throw NullPointerException, which is caught here, so
            // a missing key yields 0 plus an error commit.
            res = Double.valueOf(val);
        } catch (Exception e) {
            VpmCommitter.commitError("vpm", "commitPlayKeyStatistics", "01", val);
            res = 0;
        }
        return res;
    }

    public void updateElapsed(VideoPlayData videoPlayData) {
        // Outside a pending switch the previous value is kept.
        if(playerContext.hasSwitchPending) {
            elapsedTime = System.nanoTime() / (1000 * 1000) - startTime;
        }
    }

    public void markStartTime() {
        startTime = System.nanoTime() / (1000 * 1000);
    }

    public void incrementSwitchCount() {
        switchCount++;
    }

    public void addBitrateSample(int videoBitrate) {
        bitrateSum += videoBitrate;
        bitrateSamples++;
    }

    private double averageBitrate() {
        double ret;
        if(bitrateSamples > 0){
            // Integer division happens before widening: a sum of 7 over 2 samples gives 3.0. With
            // no samples the result is -1.
            ret = bitrateSum / bitrateSamples;
        } else {
            ret = -1;
        }
        return ret;
    }

    /** Where playback is, as the engine last reported it. */
    public final Snapshot snapshot = new Snapshot();
    private long bufferingStart;

    public static class Snapshot {
        public String currentIndex;
        public String videoSeg;
    }

    public void onBufferingStart() {
        bufferingStart = System.nanoTime() / (1000 * 1000);
        // bufferingStart 0 means no stall is open.
        playerContext.hasBuffered = true;
    }

    /**
     * Adds the stall to the session's buffer time.
     */
    public void onBufferingEnd(Object token, VideoPlayData videoPlayData) {
        // E.g. a start at 2000 ms and an end at 2750 ms add 750 to the session's bufferTime; an
        // end without a start adds nothing.
        if (bufferingStart > 0) {
            playerContext.bufferTime += System.nanoTime() / (1000 * 1000) - bufferingStart;
            bufferingStart = 0;
        }
    }

    public void onRealIpUpdate(int index, int count) {
        addIpAddress(index, count, null);
    }

    /**
     * A preloaded video starts at once: its VV starts now.
     */
    public void onReceivePlayByPreload() {
        markStartTime();
    }

    public void onInfo(int arg1, int arg2, PlayRequest request) {
        PlayerLogger.debug("VVTrack", "info " + arg1 + " " + arg2);
    }

    public void onTick(int position, int auxiliary) {
        // Copies the index last set by setCurrentIndex into videoSeg.
        snapshot.videoSeg = snapshot.currentIndex;
    }

    /**
     * Seeking stops the played-time clock until playback goes on.
     */
    public void onSeekBegin(VideoPlayData videoPlayData) {
        onPause(videoPlayData);
    }

    /** Set from the player with the video info, cleared to -1 when the quality changes. */
    public int qualityType;
    public int stage;
    VideoPlayData videoInfo;

    public void setVideoInfo(VideoPlayData videoPlayData) {
        videoInfo = videoPlayData;
    }

    public void resetQuality() {
        // -1 marks the quality as unset.
        qualityType = -1;
    }

    public void onStart(VideoPlayData videoPlayData) {
        onPlay(videoPlayData);
    }

    /** The engine's "key=value;" info of the real video start. */
    public void onRealVideoStart(Object obj, long nativeTS) {
        parseNativeInfo(obj, nativeTS);
    }

    public void setCurrentIndex(int index) {
        snapshot.currentIndex = String.valueOf(index);
    }

    public void onRealIpUpdate(int index, int ip, VideoPlayData videoPlayData) {
        addIpAddress(index, ip, videoPlayData);
    }
}
