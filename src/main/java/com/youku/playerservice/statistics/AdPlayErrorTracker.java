/*
 * Gathers ad playback error data for a video view and reports it through MotuVideoPlayerMonitor.
 * updateAdInfo, reached via onPlayStart, parses the ad list, sets the ad type and may record an
 * ad-service error through onUpsError. The pre-roll and mid-roll callbacks track which ad is
 * playing, and onAdPlayError fills adErrorInfo for player error codes that count. Nothing is sent
 * until onVVBegin (or onVVBegin3) runs: it commits the main report when isError is set and the
 * skip report when skipAdError is set. All of this state lives in instance fields shared by the
 * callbacks.
 */
package com.youku.playerservice.statistics;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.MotuVideoPlayerMonitor;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrorInfo;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.ad.AdvInfo;
import com.youku.playerservice.ad.VideoAdvInfo;
import com.youku.playerservice.ad.AdvInfoParser;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.util.DeviceIdUtil;
import com.youku.uplayer.PlayerErrorMsg;

import java.util.HashMap;

/**
 * One tracker holds one set of pending reports, so the callbacks for a view must reach the same
 * instance.
 */
public class AdPlayErrorTracker {

    private static final String TAG = "NewAdTrack";

    /**
     * Number of entries in the ad list, taken from VAL on the first pre-roll start or error while
     * it is still 0, then kept.
     */
    private int adCount;
    /**
     * Increased once per error that passes isReportableError, whether or not that error marks the
     * report for commit.
     */
    private int adFailCount;
    private String reqAdValue;
    /**
     * Index into VAL of the pre-roll taken to be playing; -1 until the first onPreAdStart.
     */
    private int currentAdIndex;
    /**
     * Gates commitAdPlayErrinfo: onUpsError always sets it, and onAdPlayError sets it only when
     * the ad info's P field is "7"; a commit clears it.
     */
    private boolean isError;
    /**
     * "-1" means no failing ad has been recorded yet; after that it holds the VID of the first ad
     * that errored.
     */
    private String firstErrorAdvId;

    private PlayerErrorMsg playerErrorMsg;
    private boolean midAdPlaying;
    private boolean preAdPlaying;

    /**
     * The main report: adErrorInfo carries the error fields and adErrStatistics carries the
     * counts, sent together.
     */
    private MotuAdPlayErrStatisticsInfo adErrStatistics;
    private MotuAdPlayErrorInfo adErrorInfo;

    /**
     * A second report pair with its own flag, prepared on pre-roll start and sent only while
     * skipAdError is true.
     */
    private MotuAdPlayErrStatisticsInfo skipErrStatistics;
    private MotuAdPlayErrorInfo skipErrorInfo;
    private boolean skipAdError;

    private VideoAdvInfo videoAdvInfo;

    /**
     * Starts as EMPTY and is set by updateAdInfo from the parsed ad list.
     */
    private TrackAdType adType;

    private TrackSession playerInfo;
    private Context context;

    private int totalAdCount;
    private int adFailExposureCount;

    /**
     * playerTrack is read only for its activity; the four report objects are created once here and
     * reused for every report.
     */
    public AdPlayErrorTracker(PlayerTrack playerTrack, TrackSession playerInfo) {
        adType = TrackAdType.EMPTY;
        isError = false;
        skipAdError = false;
        currentAdIndex = -1;
        adCount = 0;
        adFailCount = 0;
        firstErrorAdvId = "-1";
        this.playerInfo = playerInfo;
        adErrorInfo = new MotuAdPlayErrorInfo();
        adErrStatistics = new MotuAdPlayErrStatisticsInfo();
        skipErrorInfo = new MotuAdPlayErrorInfo();
        skipErrStatistics = new MotuAdPlayErrStatisticsInfo();
        context = playerTrack.getActivity();
    }

    /**
     * Both pending reports go out here, so errors gathered before this call are reported at this
     * point.
     */
    public void onVVBegin() {
        PlayerLogger.debug(TAG, "-----> onVVBegin.");
        commitAdPlayErrinfo();
        commitSkipAdPlayError();
    }

    public boolean isAdPlaying() {
        return preAdPlaying || midAdPlaying;
    }

    public void onPreAdStart(int duration) {
        preAdPlaying = true;

        final VideoAdvInfo vai = videoAdvInfo;

        // Incremented on every pre-roll start before any lookup; it starts at -1, so after the
        // first start it is 0 and an error then reads VAL entry 0.
        currentAdIndex++;
        if (vai != null) {
            // Fills adCount only while it is still 0, so later pre-roll starts keep the first
            // count.
            if (vai.VAL != null && adCount == 0) {
                adCount = vai.VAL.size();
            }
            adErrorInfo.isOnline = String.valueOf(1);
            // The skip report's ad type comes from the first ad in the list, not from the ad at
            // currentAdIndex.
            skipErrorInfo.adErrorType = "4";
            skipErrorInfo.adPhase = "前贴";
            AdvInfo adv = getFirstAdvInfo(vai);
            if (adv != null) {
                skipErrorInfo.adType = isTrueView(adv) ? "trueview" : "视频";
            }
        }
        // Cleared on every pre-roll start, so a pending skip report must be committed by onVVBegin
        // before the next pre-roll begins.
        skipAdError = false;
        PlayerLogger.debug(TAG, "----------------onPreAdStart ----->");
        PlayerLogger.debug(TAG, "onPreAdStart -----> mCurrentADIndex :" + currentAdIndex);
        PlayerLogger.debug(TAG, "<-----onPreAdStart ----------------");
    }

    public void onPreAdEnd(int duration) {
        preAdPlaying = false;
        PlayerLogger.debug(TAG, "----------------onPreAdEnd ------------");
    }

    public void onMidAdStart(int position) {
        PlayerLogger.debug(TAG, "----------------onMidAdStart ------------");
        midAdPlaying = true;
    }

    public void onMidAdEnd(int position) {
        PlayerLogger.debug(TAG, "----------------onMidAdEnd ------------");
        midAdPlaying = false;
    }

    // Some error codes only count while an ad (or a mid ad) is playing.
    private boolean isReportableError(int errorCode) {
        // The code tested is the "what" argument. For example 2005 counts at any time, 1006 only
        // during a pre-roll or mid-roll, and 2201 only during a mid-roll; since isAdPlaying
        // already includes mid-rolls, 1002, 1008 and 2004 count while any ad plays.
        return errorCode == 2005 || errorCode == 2205 || 
               errorCode == 1110 || errorCode == 2200 ||
               (errorCode == 1006 && isAdPlaying()) ||
               (errorCode == 2201 && isMidAdPlaying()) ||
               (errorCode == 1002 && (isAdPlaying() || isMidAdPlaying())) ||
               (errorCode == 1008 && (isAdPlaying() || isMidAdPlaying())) ||
               (errorCode == 2004 && (isAdPlaying() || isMidAdPlaying()));
    }

    /**
     * Every path returns false, including the ones that record the error; the return value does
     * not tell whether anything was recorded.
     */
    public boolean onAdPlayError(MediaPlayer mp, int what, int extra, int errcode, 
                                Object object, PlayRequest playRequest, VideoPlayData videoPlayData) {
        if (playRequest == null || videoPlayData == null) {
            return false;
        }
        
        // Errors that do not count return before any state changes, so adFailCount and the index
        // stay as they were.
        if (!isReportableError(what)) {
            return false;
        }
        
        // When object is null, playerErrorMsg keeps the value parsed for an earlier error, and its
        // URL, IP and other fields are reused below.
        if (object != null) {
            playerErrorMsg = PlayerErrorMsg.creat(String.valueOf(object));
        }

        final VideoAdvInfo vai = videoAdvInfo;
        // The ad is looked up before the 31404 step below, so the error is tied to the ad that
        // failed; an index of -1 or past the list gives null.
        final AdvInfo adv = (vai != null && vai.VAL != null && currentAdIndex >= 0 && currentAdIndex < vai.VAL.size())
                ? vai.VAL.get(currentAdIndex) : null;

        // For extra 31404 the index moves on by one, so a later error before the next pre-roll
        // start is tied to the following entry.
        if (extra == 31404) {
            currentAdIndex++;
        }

        adFailCount++;

        if (adv != null) {
            adErrorInfo.adType = isTrueView(adv) ? "trueview" : "视频";
        }

        if (adCount == 0 && vai != null && vai.VAL != null) {
            adCount = vai.VAL.size();
        }

        adErrorInfo.adErrorCode = String.valueOf(extra);
        adErrorInfo.isReqAd = reqAdValue;
        adErrorInfo.isOnline = String.valueOf(1);
        
        // Only the first failing ad is kept; later errors leave firstErrorAdvId unchanged.
        recordFirstErrorAdvId(adv);

        // Unless P is "7", the fields below are still filled but isError is unchanged, so nothing
        // is sent unless an earlier onUpsError set it.
        if (vai != null && !TextUtils.isEmpty(vai.P) && vai.P.equals("7")) {
            isError = true;
            adErrorInfo.adErrorType = "4";
            adErrorInfo.adPhase = "前贴";
        }

        // A new map replaces the one from any earlier error, so only the last error's details are
        // sent.
        adErrorInfo.extInfoData = new HashMap<String, String>();
        String sessionId;
        if (videoPlayData != null) {
            sessionId = videoPlayData.getShowName();
        } else {
            sessionId = "";
        }
        // When the show name is null or empty, the shared DeviceIdUtil.sessionId is used instead.
        adErrorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(sessionId) ? DeviceIdUtil.sessionId : sessionId);
        adErrorInfo.extInfoData.put("isCDN", playerInfo.getCdnType(videoPlayData.getRequest()));
        adErrorInfo.extInfoData.put("URL", (playerErrorMsg != null) ? playerErrorMsg.URL : "");
        
        try {
            String cdnIP = (playerErrorMsg != null) ? playerErrorMsg.IP : "";
            adErrorInfo.extInfoData.put("cdnIP", (playerErrorMsg == null) ? "" : cdnIP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        adErrorInfo.extInfoData.put("via", (playerErrorMsg != null) ? playerErrorMsg.via : "");
        adErrorInfo.extInfoData.put("connList", (playerErrorMsg != null) ? playerErrorMsg.connList : "");

        PlayerLogger.debug(TAG, "----------------onAdPlayError ----->");
        PlayerLogger.debug(TAG, "onAdPlayError -----> mCurrentADIndex :" + currentAdIndex);
        PlayerLogger.debug(TAG, "onAdPlayError -----> mAdFailCount :" + adFailCount);
        PlayerLogger.debug(TAG, "onAdPlayError -----> isOnline :" + adErrorInfo.isOnline);
        PlayerLogger.debug(TAG, "onAdPlayError -----> mFirErrorAdvid :" + firstErrorAdvId);
        PlayerLogger.debug(TAG, "onAdPlayError -----> mExtInfo.adErrorCode :" + adErrorInfo.adErrorCode);
        PlayerLogger.debug(TAG, "onAdPlayError -----> extInfoData :" +
                (adErrorInfo.extInfoData != null ? adErrorInfo.extInfoData.toString() : ""));
        PlayerLogger.debug(TAG, "<-----onAdPlayError ----------------");

        return false;

    }
    /**
     * Returns false as soon as one entry has AT "76"; a null ad info, a null list or an empty list
     * all give true.
     */
    private boolean isNotFullScreenAd(VideoAdvInfo vai) {
        if (vai != null && vai.VAL != null) {
            int valSize = vai.VAL.size();
            if (valSize == 0) {
                PlayerLogger.debug(TAG, "全屏广告VC:为空");
            }
            for (int i = 0; i < valSize; i++) {
                if (vai.VAL.get(i).AT.equals("76")) {
                    return false;
                }
            }
        }
        return true;
    }

    public void updateAdInfo(VideoPlayData videoPlayData) {
        // Without video info the method returns at once, and the previous ad info and ad type
        // stay.
        if(videoPlayData.getVideoInfo() == null) {
            return;
        }
        videoAdvInfo = AdvInfoParser.parseVideoAdvInfo(videoPlayData.getVideoInfo().getAd());
        // A parse result of null is tracked as TIMEOUT and skips the error check below.
        if (videoAdvInfo == null) {
            adType = TrackAdType.TIMEOUT;
            return;
        }
        // Example: ads with AT "76" and "1" give PICTURE; two ads without "76" give VIDEO, or
        // TRUE_VIEW if either has EM.SKIP or EM.VIEW; an empty list leaves adType as it was.
        boolean isNotFullScreen = isNotFullScreenAd(videoAdvInfo);
        if (isNotFullScreen) {
            VideoAdvInfo vai = videoAdvInfo;
            if (vai != null && vai.VAL != null) {
                totalAdCount = vai.VAL.size();
                if (!vai.VAL.isEmpty()) {
                    adType = TrackAdType.VIDEO;
                    for (AdvInfo adpi : vai.VAL) {
                        if (isTrueView(adpi)) {
                            adType = TrackAdType.TRUE_VIEW;
                            break;
                        }
                    }
                }
            }
        } else {
            adType = TrackAdType.PICTURE;
        }

        // A nonzero errorCode in the parsed ad info is reported as an ad-service error, with a
        // PlayerError built from null.
        if (videoAdvInfo != null && videoAdvInfo.errorCode != 0) {
            onUpsError(videoPlayData, new PlayerError(null));
        }
    }

    public void onUpsError(VideoPlayData videoPlayData, PlayerError playerError) {

        int errorCode = (videoAdvInfo != null) ? videoAdvInfo.errorCode : 0;
        int reportedCode = 0;

        // 62001 and 62002 are reported as type "2" with that code; otherwise the PlayerError's
        // code is used with type "1". With a null playerError and another code, the code sent is 0
        // and adErrorType keeps its old value.
        if (errorCode == 62001 || errorCode == 62002) {
            adErrorInfo.adErrorType = "2";
            reportedCode = errorCode;
        } else if (playerError != null) {
            reportedCode = playerError.getErrorCode();
            adErrorInfo.adErrorType = "1";
        }
        adErrorInfo.adPhase = "前贴";
        // Every call marks the main report for commit, whatever the code.
        isError = true;
        adErrorInfo.isOnline = String.valueOf(1);
        adErrorInfo.adErrorCode = String.valueOf(reportedCode);
        adErrorInfo.isReqAd = reqAdValue;
        // The new map holds only sessionId, so URL and CDN details from an earlier onAdPlayError
        // are dropped.
        adErrorInfo.extInfoData = new HashMap<String, String>();
        String sessionId;
        if (videoPlayData != null) {
            sessionId = videoPlayData.getShowName();
        } else {
            sessionId = "";
        }
        adErrorInfo.extInfoData.put("sessionId", TextUtils.isEmpty(sessionId) ? DeviceIdUtil.sessionId : sessionId);
        PlayerLogger.debug(TAG, "----------------onUpsError ----->");
        PlayerLogger.debug(TAG, "onUpsError -----> errorCode :" + adErrorInfo.adErrorCode);
        PlayerLogger.debug(TAG, "onUpsError -----> adErrorType :" + adErrorInfo.adErrorType);
        PlayerLogger.debug(TAG, "onUpsError -----> sessionId :" +
                (adErrorInfo.extInfoData != null ? adErrorInfo.extInfoData.get("sessionId") : ""));
        PlayerLogger.debug(TAG, "<-----onUpsError ----------------");
    }

    /**
     * Fills the VIP flag, the first failing ad id and the counts into the report just before
     * sending it.
     */
    private void commitAdPlayErrinfo() {
        PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> isError: " + isError);
        if (isError) {
            adErrorInfo.isVip = playerInfo.isVip() ? "1" : "0";
            // The map can still be null here if no error callback has built one.
            if (adErrorInfo.extInfoData == null) {
                adErrorInfo.extInfoData = new HashMap<String, String>();
            }
            adErrorInfo.extInfoData.put("adVid", firstErrorAdvId);
            adErrStatistics.adCount = adCount;
            adErrStatistics.adFailCount = adFailCount;
            adErrStatistics.adFailExposure = adFailExposureCount;
            MotuVideoPlayerMonitor.commitAdPlayErrinfoStatistics(adErrorInfo, adErrStatistics);
            // Clearing the flag keeps a second onVVBegin from sending the same report again.
            isError = false;
            PlayerLogger.debug(TAG, "----------------commitAdPlayErrinfoStatistics ----->");
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> adErrorType :" + adErrorInfo.adErrorType);
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> adErrorCode :" + adErrorInfo.adErrorCode);
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> isOnline :" + adErrorInfo.isOnline);
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> isVip :" + adErrorInfo.isVip);
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> adVid :" + firstErrorAdvId);
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> adPhase :" + adErrorInfo.adPhase);
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> adType :" + adErrorInfo.adType);
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> adCount :" + adErrStatistics.adCount);
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> adFailCount :" + adErrStatistics.adFailCount);
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> isReqAd :" + adErrorInfo.isReqAd);
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> adFailExposure :" + adErrStatistics.adFailExposure);
            PlayerLogger.debug(TAG, "<-----commitAdPlayErrinfoStatistics ----------------");
        }
    }

    /**
     * Sends the skip report as it stands, with only the VIP flag filled at commit time.
     */
    private void commitSkipAdPlayError() {
        if (skipAdError) {
            skipErrorInfo.isVip = playerInfo.isVip() ? "1" : "0";
            MotuVideoPlayerMonitor.commitAdPlayErrinfoStatistics(skipErrorInfo, skipErrStatistics);
            PlayerLogger.debug(TAG, "----------------commitSkipAdPlayError ----->");
            PlayerLogger.debug(TAG, "commitSkipAdPlayError -----> adErrorType :" + skipErrorInfo.adErrorType);
            PlayerLogger.debug(TAG, "commitSkipAdPlayError -----> adErrorCode :" + skipErrorInfo.adErrorCode);
            PlayerLogger.debug(TAG, "commitSkipAdPlayError -----> isOnline :" + skipErrorInfo.isOnline);
            PlayerLogger.debug(TAG, "commitSkipAdPlayError -----> isVip :" + skipErrorInfo.isVip);
            PlayerLogger.debug(TAG, "commitSkipAdPlayError -----> adPhase :" + skipErrorInfo.adPhase);
            PlayerLogger.debug(TAG, "commitSkipAdPlayError -----> adType :" + skipErrorInfo.adType);
            PlayerLogger.debug(TAG, "commitSkipAdPlayError -----> adCount :" + skipErrStatistics.adCount);
            PlayerLogger.debug(TAG, "commitSkipAdPlayError -----> adFailCount :" + skipErrStatistics.adFailCount);
            PlayerLogger.debug(TAG, "commitAdPlayErrinfoStatistics -----> isReqAd :" + skipErrorInfo.isReqAd);
            PlayerLogger.debug(TAG, "commitSkipAdPlayError -----> adFailExposure :" + skipErrStatistics.adFailExposure);
            PlayerLogger.debug(TAG, "<-----commitSkipAdPlayError ----------------");
        }
    }

    /**
     * Returns null for a null ad info, a null list or an empty list.
     */
    private AdvInfo getFirstAdvInfo(VideoAdvInfo advInfo) {
        if (advInfo != null && advInfo.VAL != null && advInfo.VAL.size() != 0) {
            return advInfo.VAL.get(0);
        }
        return null;
    }

    /**
     * The "-1" check means only the first ad passed here is recorded.
     */
    private void recordFirstErrorAdvId(AdvInfo advInfo) {
        if (advInfo != null && "-1".equals(firstErrorAdvId)) {
            firstErrorAdvId = advInfo.VID;
        }
    }

    /**
     * An ad counts as trueview when its EM has a SKIP or a VIEW entry.
     */
    private boolean isTrueView(AdvInfo advInfo) {
        return advInfo != null && advInfo.EM != null && 
               (advInfo.EM.SKIP != null || advInfo.EM.VIEW != null);
    }

    public boolean isMidAdPlaying() {
        return midAdPlaying;
    }

    public TrackAdType getAdType() {
        return adType;
    }

    /**
     * A mid-roll starts a new VV of its own: pending ad reports go out first.
     */
    public void onVVBegin3(boolean isMidAd) {
        onVVBegin();
    }

    public void onVV3End(boolean isMidAd) {
        PlayerLogger.debug(TAG, "-----> onVV3End.");
    }

    /**
     * Passes straight through to onAdPlayError, so this also returns false in every case.
     */
    public boolean isAdError(MediaPlayer mp, int what, int extra, int errcode,
                             Object object, PlayRequest playRequest, VideoPlayData videoPlayData) {
        return onAdPlayError(mp, what, extra, errcode, object, playRequest, videoPlayData);
    }

    /** The video starts: its ad info is read. */
    public void onPlayStart(VideoPlayData videoPlayData) {
        updateAdInfo(videoPlayData);
    }

    /**
     * The seek, pause, resume and stop callbacks only log and change no tracked state.
     */
    public void onSeekTo(int index) {
        PlayerLogger.debug(TAG, "-----> onSeekTo " + index);
    }

    public void onPauseAt(int index) {
        PlayerLogger.debug(TAG, "-----> onPauseAt " + index);
    }

    public void onResumeAt(int index) {
        PlayerLogger.debug(TAG, "-----> onResumeAt " + index);
    }

    public void onStopAt(int index) {
        PlayerLogger.debug(TAG, "-----> onStopAt " + index);
    }
}
