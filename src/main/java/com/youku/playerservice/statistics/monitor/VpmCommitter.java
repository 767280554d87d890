/*
 * Reports video-playback monitoring data: play errors, impairment events, per-play key metrics,
 * quality changes, heartbeats, the start of a play and generic errors. The play-error, impairment
 * and play-key methods first reject null arguments with a log line. When
 * StatisticsSender.isEnabled() returns true, they hand the objects straight to
 * MotuVideoPlayerMonitor; otherwise they send flattened dimension and measure maps through the
 * StatisticsSender singleton under module "vpm". On that path, each event's dimension and measure
 * names are registered once before its first commit, and a static Boolean per event records this
 * for every caller in the process. The oneChange, heartbeat and startPlay methods skip the enabled
 * check and always use StatisticsSender.
 */
package com.youku.playerservice.statistics.monitor;

import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.PlayRequest;
import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.mtl.appmonitor.short__2;
import com.youku.player.log.PlayerLogger;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class VpmCommitter {
    // Flags telling whether the dimension and measure sets of an event were already registered
    private static Boolean initSent = false;
    /**
     * Each flag is initialized from an earlier one in this chain, so all start false; once a
     * register call sets one to true, nothing here sets it back.
     */
    private static Boolean defaultSent = initSent;
    private static Boolean beforePlaySent = defaultSent;
    private static Boolean playingSent = defaultSent;
    private static Boolean impairmentSent = defaultSent;
    private static Boolean spareSent = defaultSent;
    private static Boolean spareCopySent = spareSent;
    private static Boolean onePlaySent = spareCopySent;
    private static Boolean sharedSent = spareCopySent;
    private static Boolean oneChangeSent = sharedSent;
    private static Boolean heartbeatSent = sharedSent;

    /**
     * Routes one play error to the "playing" event when the core had started playback, or to
     * "beforePlay" otherwise; the two events keep separate registration flags.
     */
    public static void commitPlayErrStatistics(MotuVideoPlayErrInfo videoPlayErrInfo, MotuVideoPlayErrStatisticsInfo statisticsInfo, Boolean isCoreStartPlay) {
        if (videoPlayErrInfo == null || isCoreStartPlay == null || statisticsInfo == null) {
            PlayerLogger.error("VPM", "VideoPlayErrInfo is null");
        } else if (StatisticsSender.isEnabled()) {
            MotuVideoPlayerMonitor.commitPlayErrInfoStatistics(videoPlayErrInfo, statisticsInfo, isCoreStartPlay);
        } else {
            String eventId;
            // Registration runs only for the event whose flag is still false. For example, the
            // first call with isCoreStartPlay true registers "playing" and sets playingSent. A
            // later true call skips to the else-if branch and only commits, while a first false
            // call still registers "beforePlay".
            if (isCoreStartPlay && !playingSent || (!isCoreStartPlay && !beforePlaySent)) {
                Set<String> dimensions;
                Set<String> measures;

                if (isCoreStartPlay) {
                    eventId = "playing";
                } else {
                    eventId = "beforePlay";
                }

                dimensions = new LinkedHashSet<String>();
                dimensions.add("mediaType");
                dimensions.add("videoFormat");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("isSuccess");
                dimensions.add("videoErrorCode");
                dimensions.add("videoErrorMsg");
                dimensions.add("bussinessType");
                dimensions.add("playWay");
                dimensions.add("videoPlayType");
                dimensions.add("cdnIP");
                dimensions.add("ccode");
                // Extra dimension names come from the first registering call's extInfoData keys.
                // Keys that only appear in later calls are not added to the registered set.
                if (videoPlayErrInfo.extInfoData != null && videoPlayErrInfo.extInfoData.size() > 0) {
                    dimensions.addAll(videoPlayErrInfo.extInfoData.keySet());
                }

                // No fixed measure names are registered for error events; the measure set is just
                // the extStatisticsData keys, and it stays empty when that map is null or empty.
                measures = new LinkedHashSet<String>();
                if (statisticsInfo.extStatisticsData != null && statisticsInfo.extStatisticsData.size() > 0) {
                    measures.addAll(statisticsInfo.extStatisticsData.keySet());
                }
                if (isCoreStartPlay) {
                    if (!playingSent) {
                        StatisticsSender.getInstance().register("vpm", "playing", measures, dimensions);
                        playingSent = true;
                    }
                } else {
                    if (!beforePlaySent) {
                        StatisticsSender.getInstance().register("vpm", "beforePlay", measures, dimensions);
                        beforePlaySent = true;
                    }
                }
            } else if (isCoreStartPlay) {
                // This branch is reached only after that event's flag is already true, so only the
                // event id is chosen.
                eventId = "playing";
            } else {
                eventId = "beforePlay";
            }

            // Dimension and measure values come from the toMap() forms of the two info objects,
            // not from the name sets built above.
            StatisticsSender.getInstance().commit("vpm", eventId, videoPlayErrInfo.toMap(), statisticsInfo.toMap());
        }
    }

    /**
     * Registers the "impairment" event once, with five fixed dimensions plus baseInfo's extra keys
     * and two fixed measures plus the statistics' extra keys, then commits each call.
     */
    public static void commitImpairmentStatistics(MotuMediaBase baseInfo, ImpairmentStatisticsInfo statisticsInfo) {
        if (baseInfo == null || statisticsInfo == null) {
            PlayerLogger.error("VPM", "commitImpairmentStatistic baseInfo or statisticsInfo is null");
        } else if (StatisticsSender.isEnabled()) {
            MotuVideoPlayerMonitor.commitImpairmentStatistic(baseInfo, statisticsInfo);
        } else {
            if (!impairmentSent) {
                Set<String> dimensions = new LinkedHashSet<String>();
                dimensions.add("videoFormat");
                dimensions.add("mediaType");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("ccode");
                if (baseInfo.extInfoData != null && baseInfo.extInfoData.size() > 0) {
                    dimensions.addAll(baseInfo.extInfoData.keySet());
                }
                Set<String> measures = new LinkedHashSet<String>();
                measures.add("impairmentDuration");
                measures.add("impairmentInterval");
                if (statisticsInfo.extStatisticsData != null && statisticsInfo.extStatisticsData.size() > 0) {
                    measures.addAll(statisticsInfo.extStatisticsData.keySet());
                }
                StatisticsSender.getInstance().register("vpm", "impairment", measures, dimensions);
                impairmentSent = true;
            }
            // Dimensions use toBaseMap() here, unlike the other info-object methods, which call
            // toMap().
            StatisticsSender.getInstance().commit("vpm", "impairment", baseInfo.toBaseMap(), statisticsInfo.toMap());
        }
    }

    /**
     * Sends the per-play summary as the "onePlay" event. It registers 13 fixed dimensions and 19
     * fixed measures, plus any extra keys present on the first call.
     */
    public static void commitPlayKeyStatistics(MotuMediaInfo videoInfo, MotuStatisticsInfo statisticsInfo) {
        if (videoInfo == null || statisticsInfo == null) {
            PlayerLogger.error("VPM", "commitPlayKeyStatistics baseInfo or statisticsInfo is null");
        } else if (StatisticsSender.isEnabled()) {
            MotuVideoPlayerMonitor.commitPlayKeyStatistics(videoInfo, statisticsInfo);
        } else {
            if (!onePlaySent) {
                Set<String> dimensions = new LinkedHashSet<String>();
                dimensions.add("mediaType");
                dimensions.add("videoWidth");
                dimensions.add("videoHeight");
                dimensions.add("videoCode");
                dimensions.add("screenSize");
                dimensions.add("videoFormat");
                dimensions.add("beforeDurationAdtype");
                dimensions.add("playType");
                dimensions.add("playWay");
                dimensions.add("videoProtocol");
                dimensions.add("sourceIdentity");
                dimensions.add("playerCore");
                dimensions.add("ccode");
                if (videoInfo.extInfoData != null && videoInfo.extInfoData.size() > 0) {
                    dimensions.addAll(videoInfo.extInfoData.keySet());
                }
                Set<String> measures = new LinkedHashSet<String>();
                measures.add("adPlayDuration");
                measures.add("videoPlayDuration");
                measures.add("bufferLatency");
                measures.add("videoFirstFrameDuration");
                measures.add("videoFrameRate");
                measures.add("avgVideoBitrate");
                measures.add("avgKeyFrameSize");
                measures.add("impairmentFrequency");
                measures.add("impairmentDuration");
                measures.add("impairmentDegree");
                measures.add("duration");
                measures.add("adUrlReqTime");
                measures.add("adPlayerPrepare");
                measures.add("videoUrlReqTime");
                measures.add("videoPlayerPrepare");
                measures.add("seekDuration");
                measures.add("cdnUrlReqDuration");
                measures.add("seekCount");
                measures.add("videoLocalCacheSize");
                if (statisticsInfo.extStatisticsData != null && statisticsInfo.extStatisticsData.size() > 0) {
                    measures.addAll(statisticsInfo.extStatisticsData.keySet());
                }
                StatisticsSender.getInstance().register("vpm", "onePlay", measures, dimensions);
                onePlaySent = true;
            }
            StatisticsSender.getInstance().commit("vpm", "onePlay", videoInfo.toMap(), statisticsInfo.toMap());
        }
    }

    /**
     * Has no enabled check, so it always uses StatisticsSender. The registered names are exactly
     * the keys of the first call's two maps; empty maps register empty sets, and later calls
     * commit against that first registration.
     */
    public static void commitOneChangeStatistics(Map<String, String> dimensionValues, Map<String, Double> measures) {
        if (dimensionValues == null || measures == null) {
            PlayerLogger.error("VPM", "commitOneChangeStatistics --> param is null.");
        } else {
            if (!oneChangeSent) {
                Set<String> dimensions = new LinkedHashSet<String>();
                if (dimensionValues != null && dimensionValues.size() > 0) {
                    dimensions.addAll(dimensionValues.keySet());
                }

                Set<String> measures2 = new LinkedHashSet<String>();
                if (measures != null && measures.size() > 0) {
                    measures2.addAll(measures.keySet());
                }
                StatisticsSender.getInstance().register("vpm", "oneChange", measures2, dimensions);
                oneChangeSent = true;
            }
            // The caller's maps are committed as given, so their keys should match the names
            // registered on the first call.
            StatisticsSender.getInstance().commit("vpm", "oneChange", dimensionValues, measures);
        }
    }

    /**
     * Works like commitOneChangeStatistics but for the "playHeartbeat" event, with its own
     * registration flag.
     */
    public static void commitHeartBeatStatistics(Map<String, String> dimensionValues, Map<String, Double> measures) {
        if (dimensionValues == null || measures == null) {
            PlayerLogger.error("VPM", "commitHeartBeatStatistics --> param is null.");
        } else {
            if (!heartbeatSent) {
                Set<String> dimensions = new LinkedHashSet<String>();
                if (dimensionValues != null && dimensionValues.size() > 0) {
                    dimensions.addAll(dimensionValues.keySet());
                }

                Set<String> measures2 = new LinkedHashSet<String>();
                if (measures != null && measures.size() > 0) {
                    measures2.addAll(measures.keySet());
                }
                StatisticsSender.getInstance().register("vpm", "playHeartbeat", measures2, dimensions);
                heartbeatSent = true;
            }
            StatisticsSender.getInstance().commit("vpm", "playHeartbeat", dimensionValues, measures);
        }
    }

    /**
     * Asks the appmonitor long_.boolean__3 call only when StatisticsSender is enabled; otherwise
     * it returns true for every module and point.
     */
    public static boolean isEnabled(String module, String point) {
        if (StatisticsSender.isEnabled()) {
            return com.alibaba.mtl.appmonitor.long_.boolean__3(module, point);
        }
        return true;
    }

    /**
     * Uses the caller's module and point instead of "vpm". On the StatisticsSender path, the error
     * code and message become the two dimensions "error_code" and "error_msg", with an empty
     * measure map.
     */
    public static void commitError(String module, String point, String errorCode, String errorMessage) {
        if (StatisticsSender.isEnabled()) {
            short__2.boolean__4(module, point, errorCode, errorMessage);
        } else {
            Map<String, String> errors = new HashMap<String, String>();
            errors.put("error_code", errorCode);
            errors.put("error_msg", errorMessage);
            Map<String, Double> measures = new HashMap<String, Double>();
            StatisticsSender.getInstance().commit(module, point, errors, measures);
        }
    }

    /**
     * The start of a play: its vid and where the previous play stopped.
     */
    public static void commitVpmStartPlay(PlayRequest request, String vid, int position, int duration) {
        // Neither start-play overload registers the event or checks StatisticsSender.isEnabled()
        // before committing.
        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("vid", vid);
        Map<String, Double> measures = new HashMap<String, Double>();
        // The ints are widened to double for the measure map; for example, position 1500 is
        // committed as 1500.0.
        measures.put("position", (double) position);
        measures.put("duration", (double) duration);
        StatisticsSender.getInstance().commit("vpm", "startPlay", dimensions, measures);
    }

    /**
     * Commits "startPlay" with only the vid dimension and an empty measure map, so no position or
     * duration is sent.
     */
    public static void commitVpmStartPlay(PlayRequest request, String vid, PlayTimeTracker tracker) {
        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("vid", vid);
        StatisticsSender.getInstance().commit("vpm", "startPlay", dimensions, new HashMap<String, Double>());
    }
}
