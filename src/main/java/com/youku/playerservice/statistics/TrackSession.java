/*
 * Holds the state of one tracked playback. The constructor builds the error, view, quality, ad and
 * impairment trackers around this session and derives a session id from the time, the title and
 * the device id. reportStop and finishSwitch form a pair guarded by isReporting. A stop report
 * begins only once, and only a finish with a usable next video ends it and clears the pending
 * switch. reportPlayError maps player error codes to the reporter's codes.
 */
package com.youku.playerservice.statistics;

import android.content.Context;

import com.taobao.orange.util.MD5Util;
import com.ut.device.UTDevice;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.statistics.track.QualityChangeTracker;
import com.youku.playerservice.util.DeviceIdUtil;

public class TrackSession {

    /**
     * 会话唯一标识
     */
    private String sessionId;
    /**
     * Youku上下文对象
     */
    private Context context;
    /**
     * 播放参数
     */
    private PlayRequest playParams;

    /**
     * Youku播放器上下文对象
     */
    private final PlayerApi playerContext;
    public double bufferTime;
    public boolean hasBuffered;
    public boolean isReporting;
    public boolean hasSwitchPending;
    public final ErrorReporter errorReporter;
    public final VvTracker reporter;
    public final QualityChangeTracker qualityReporter;
    public final AdPlayErrorTracker pauseTracker;
    /**
     * 卡顿统计器
     */
    public final ImpairmentTracker cpuTracker;
    public final String playMode = "回看或预约";
    /**
     * Starts at -1, so the first nextSequence call returns 0, then 1, 2 and so on.
     */
    private int errorCount = -1;

    public String getCdnType(PlayRequest playParams) {

        // Falls back to "cdn" when the request extras have no isCDN entry.
        String type = playParams.getExtras().getString("isCDN", "cdn");
        return type;
    }

    public int nextSequence() {
        errorCount++;
        return errorCount;
    }


    /**
     * 事件跟踪Session
     *
     * @param context Youku上下文
     */
    public TrackSession(Context context, PlayRequest request, PlayerApi player,
                        PlayerTrack track) {

        this.context = context;
        this.playerContext = player;
        this.playParams = request;

        // The trackers receive this session while it is still being built, before sessionId is
        // set.
        this.cpuTracker = new ImpairmentTracker(this);
        this.errorReporter = new ErrorReporter(this);
        this.reporter = new VvTracker(track, this);
        this.qualityReporter = new QualityChangeTracker(this);
        this.pauseTracker = new AdPlayErrorTracker(track, this);
        long timeMillis = System.currentTimeMillis();
        String title = request.getTitle();


        String utdid = UTDevice.getUtdid(context);

        // MD5 of the millisecond time, title and device id joined as text, so two sessions built
        // in the same millisecond for the same title on one device get the same id.
        sessionId = MD5Util.md5(String.valueOf(timeMillis) + title + utdid);

    }

    public String getSessionId() {
        return sessionId;
    }

    public PlayerApi getPlayerContext() {
        return playerContext;
    }


    public Context getContext() {
        return context;
    }

    public PlayRequest getPlayParams() {
        return playParams;
    }

    public void start() {
        // Replaces the shared DeviceIdUtil.sessionId each time a session starts.
        DeviceIdUtil.sessionId = DeviceIdUtil.generateId(this.context);
        reporter.markStartTime();
    }

    /**
     * Refreshes the elapsed time for the old video and marks a switch pending.
     */
    public void onVideoSwitch(VideoPlayData oldVideo) {
        reporter.updateElapsed(oldVideo);
        hasSwitchPending = true;
    }

    public void reportPlayError(int error, int extra, PlayRequest newParams,
                                VideoPlayData newVideo) {
        // Nothing is reported for a null video or while a stop report is in progress.
        if (newVideo == null || isReporting) {
            return;
        }
        // The outer test passes for codes outside the listed set, or when the player's current
        // video is local, and in that branch only certain codes report. On a network video, 1009
        // gives -106, 1006 fails the test and gives -996, and error 1 gives -996. Error 5 reports
        // nothing.
        if (error != 1006 && error != 1005 && error != 2004 && error != 1111 && error != 1008
                && error != 1010 && error != 1023 && error != 3001 && error != 3002
                || "local".equals(playerContext.getVideoInfo().getNetworkType())) {
            if ("local".equals(newVideo.getNetworkType()) && error == 1006
                    || error == 2004 || error == 1005 || error == 1009
                    || error == 3001 || error == 3002) {
                errorReporter.onPlayError(context, "-106",
                        newParams, newVideo, new ErrorReport(null, extra, false));
            } else if (error == 1) {
                errorReporter.onPlayError(context, "-996",
                        newParams, newVideo, new ErrorReport(null, extra, false));
            }
        } else {
            errorReporter.onPlayError(context, "-996",
                    newParams, newVideo, new ErrorReport(null, extra, false));
        }

    }

    public void reportQuality(boolean isNetworkChanged, PlayRequest newParams,
                              VideoPlayData videoFrom) {
        // Each quality report takes the next sequence number as its index.
        qualityReporter.setAvgVideoBitrate(playerContext.getCurrentPosition())
                .setVideoFrameRate(playerContext.getVolume())
                .setTimeConsume(playerContext.getState())
                .setVpmIndex(nextSequence());
        qualityReporter.commitChange(playerContext.getVideoInfo(), isNetworkChanged,
                playerContext.getVideoInfo().isCopyrighted());
    }

    public void reportCurrentVideo() {
        VideoPlayData video = playerContext.getVideoInfo();
        // Hands the player's current video to the view tracker's onPause.
        reporter.onPause(video);

    }

    public boolean isVip() {
        // Missing user info counts as not VIP, and a missing "isVip" entry also gives false.
        if (playerContext.isLive().getUserInfo() == null) return false;
        String isVip = (String) playerContext.isLive().getUserInfo().get("isVip");
        return "1".equalsIgnoreCase(isVip);
    }

    public String getUserId() {
        // Returns "" when there is no user info, but null when the map lacks "userId".
        if (playerContext.isLive().getUserInfo() == null) return "";
        String uid = (String) playerContext.isLive().getUserInfo().get("userId");
        return uid;
    }

    public String getShiftCDN(PlayRequest params) {
        // Defaults to "0"; the adapter's onCdnSwitch sets "1".
        String quality = params.getExtras().getString("shiftCDN", "0");
        return quality;
    }

    public void reportStop(int type, VideoPlayData video) {
        // Only the first call begins a report. Later calls do nothing until finishSwitch clears
        // isReporting.
        if (isReporting) return;
        reporter.reportBegin(context, type, video);
        pauseTracker.onVVBegin();
        isReporting = true;
    }

    public void finishSwitch(VideoPlayData nextVideo) {
        // Returns without clearing any state unless a report is open and both the next video and
        // its request are non-null, so hasSwitchPending stays set in those cases.
        if (!isReporting) return;
        if (nextVideo == null) return;
        if (nextVideo.getRequest() == null) return;
        reportCurrentVideo();
        reporter.reportEnd(context, nextVideo);
        hasSwitchPending = false;
        isReporting = false;
    }
}
