/*
 * Turns tracking events into small runnables that act on the owning PlayerTrack. They reach its
 * current TrackSession, that session's reporter, quality, pause, CPU and error reporters, its
 * player and its heartbeat reporter. Each runnable keeps its constructor arguments but looks up
 * track.session and track.player only when it runs, so an event run after a session change goes to
 * the new session. The new-session and next-session runnables report the old session's switch,
 * then replace and start the session. Most runnables assume a session exists; only the info and
 * quality-change runnables check for one.
 */
package com.youku.playerservice.statistics;

import android.media.MediaPlayer;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.ErrorLog;
import com.youku.playerservice.util.QualityMapping;
import com.youku.uplayer.LogTag;

/**
 * The track listener of the track runnables: track is the PlayerTrack it reports for (the
 * adapter's owner).
 */
class PlayerTrackListener extends TrackListenerAdapter {
    /**
     * The owning track, kept here as well as passed to the adapter, so the nested runnables can
     * reach its session, player and reporters.
     */
    final PlayerTrack track;

    PlayerTrackListener(PlayerTrack track) {
        super(track);
        this.track = track;
    }

    /**
     * A new play request, as the loop-play info hands it on.
     */
    void onNewPlayVideo(PlayRequest request) {
        // Passes the request to the inherited onNewRequest. The loop-play case calls this even
        // with a null request.
        onNewRequest(request);
    }

    /**
     * Runs at the real start: finishes the player's play-time tracker, then moves the session to the
     * new video, then reports stop code 2 with it.
     */
    static class RealVideoStartTask implements Runnable {
        final PlayerTrackListener listener;
        /**
         * The video that the session switches to and that the stop is reported with.
         */
        final VideoPlayData videoInfo;

        RealVideoStartTask(PlayerTrackListener listener, VideoPlayData videoInfo) {
            this.listener = listener;
            this.videoInfo = videoInfo;
        }

        public void run() {
            PlayerLogger.debug("NewPlayerTrack", "onRealVideoStart");
            // The tracker is taken from the player at run time and finished before the session
            // calls, so it stays finished even if those calls throw.
            this.listener.track.player.getPlayTimeTracker().finish();
            // The session switches to this video before the stop is reported with the same video
            // object.
            this.listener.track.session.onVideoSwitch(this.videoInfo);
            this.listener.track.session.reportStop(2, this.videoInfo);
        }
    }

    /**
     * Posted for a start that should be logged. The silent start runnable makes the same reporter
     * call.
     */
    static class StartTask implements Runnable {
        final PlayerTrackListener listener;

        StartTask(PlayerTrackListener listener) {
            this.listener = listener;
        }

        /**
         * Video info is read from the player when this runs, not when it was posted.
         */
        public void run() {
            PlayerLogger.debug("NewPlayerTrack", "onStart ");
            // The reporter belongs to the session that is current at run time, so a start run
            // after a session change reaches the new session.
            this.listener.track.session.reporter.onStart(this.listener.track.player.getVideoInfo());
        }
    }

    static class SilentStartTask implements Runnable {
        final PlayerTrackListener listener;

        SilentStartTask(PlayerTrackListener listener) {
            this.listener = listener;
        }

        /**
         * Same call as the onStart runnable, but without the debug log.
         */
        public void run() {
            this.listener.track.session.reporter.onStart(this.listener.track.player.getVideoInfo());
        }
    }

    static class VideoInfoUpdateTask implements Runnable {
        final PlayerTrackListener listener;

        VideoInfoUpdateTask(PlayerTrackListener listener) {
            this.listener = listener;
        }

        /**
         * Copies video info, quality type and stage from the player into the reporter at run time.
         */
        public void run() {
            // Makes three separate reads of the player, and each reflects the player's state when
            // that line runs.
            this.listener.track.session.reporter.setVideoInfo(this.listener.track.player.getVideoInfo());
            this.listener.track.session.reporter.qualityType = this.listener.track.player.getQualityType();
            this.listener.track.session.reporter.stage = this.listener.track.player.getStage();
        }
    }

    /**
     * The error runnable for network errors. It carries the engine's what, extra and msg codes,
     * the MediaPlayer, the message object, and the request and video captured at posting.
     */
    static class NetworkErrorTask implements Runnable {
        final PlayerTrackListener listener;
        final int extra;
        final int msg;
        /**
         * Passed through only to the ad check.
         */
        final MediaPlayer mp;
        /**
         * Used by the ad check, then either stored under 14000 or set as the error object.
         */
        final Object obj;
        final PlayRequest playVideoInfo;
        final VideoPlayData videoInfo;
        final int what;

        NetworkErrorTask(PlayerTrackListener listener, int what, int extra, int msg, MediaPlayer mp, Object obj, PlayRequest playVideoInfo, VideoPlayData videoInfo) {
            this.listener = listener;
            this.what = what;
            this.extra = extra;
            this.msg = msg;
            this.mp = mp;
            this.obj = obj;
            this.playVideoInfo = playVideoInfo;
            this.videoInfo = videoInfo;
        }

        public void run() {
            PlayerLogger.debug("NewPlayerTrack", "onError  what=" + this.what + " extra=" + this.extra + "， msg =" + this.msg);
            // Ad errors stop here. Nothing is reported and the switch is left open.
            if (this.listener.track.session.pauseTracker.isAdError(this.mp, this.what, this.extra, this.msg, this.obj, this.playVideoInfo, this.videoInfo)) {
                PlayerLogger.debug("NewPlayerTrack", "onError  广告异常");
                return;
            }
            // Only errors accepted by shouldReportError set error details and get reported.
            if (this.listener.track.shouldReportError(this.what, this.extra)) {
                PlayerLogger.debug("NewPlayerTrack", "播放器出现网络错误 MediaPlayer onError ，what=" + this.what + "， extra=" + this.extra + "， msg =" + this.msg);
                // For extra 14000 the object's text goes into the shared quality-code map under 14000
                // and is not passed to the error reporter.
                if (this.extra == 14000) {
                    // A null object is stored as the text "null", because string concatenation
                    // turns null into that text.
                    QualityMapping.getQualityCodes().put(14000, this.obj + "");
                } else if (this.obj != null) {
                    this.listener.track.session.errorReporter.setErrorObject(this.obj);
                }
                // Example: extra 14000 with object 7, accepted and not an ad error, stores "7" in
                // the map and sets no error object. It is then reported here and the switch is
                // finished.
                this.listener.track.session.reportPlayError(this.what, this.extra, this.playVideoInfo, this.videoInfo);
            }
            // Every non-ad error finishes the switch, whether it was reported or not.
            this.listener.track.session.finishSwitch(this.videoInfo);
        }
    }

    /**
     * The error runnable for engine errors. Unlike the network one, it has no ad check, no message
     * object and no msg code.
     */
    static class MediaPlayerErrorTask implements Runnable {
        final PlayerTrackListener listener;
        final int extra;
        final PlayRequest playVideoInfo;
        final VideoPlayData videoInfo;
        final int what;

        MediaPlayerErrorTask(PlayerTrackListener listener, int what, int extra, PlayRequest playVideoInfo, VideoPlayData videoInfo) {
            this.listener = listener;
            this.what = what;
            this.extra = extra;
            this.playVideoInfo = playVideoInfo;
            this.videoInfo = videoInfo;
        }

        public void run() {
            PlayerLogger.debug("NewPlayerTrack", "onError  what=" + this.what + " extra=" + this.extra);
            // Recorded before any filtering, so what 400 is logged too.
            ErrorLog.record("播放器出现错误 MediaPlayer onError what=" + this.what + " extra=" + this.extra);
            // For what 400, return early: no report and no switch finishing.
            if (this.what == 400) {
                PlayerLogger.debug("NewPlayerTrack", "MEDIA_LOADING_NO_NETWORK, do not report");
                return;
            }
            // Reports only when shouldReportError returns false.
            if (!this.listener.track.shouldReportError(this.what, this.extra)) {
                // Example: what 1 and extra 2, with shouldReportError false, is reported and then
                // finishes the switch. With true, it only finishes the switch.
                this.listener.track.session.reportPlayError(this.what, this.extra, this.playVideoInfo, this.videoInfo);
            }
            // Every error except what 400 finishes the switch.
            this.listener.track.session.finishSwitch(this.videoInfo);
        }
    }

    static class BackQuitTask implements Runnable {
        final PlayerTrackListener listener;
        /**
         * Both states are passed to reportQuit exactly as given at posting.
         */
        final int currentState;
        final PlayRequest playVideoInfo;
        final int releaseState;
        final VideoPlayData videoInfo;

        BackQuitTask(PlayerTrackListener listener, int currentState, int releaseState, PlayRequest playVideoInfo, VideoPlayData videoInfo) {
            this.listener = listener;
            this.currentState = currentState;
            this.releaseState = releaseState;
            this.playVideoInfo = playVideoInfo;
            this.videoInfo = videoInfo;
        }

        /**
         * Quit report with the flag true. States, request and video info are passed through as
         * captured when this was posted.
         */
        public void run() {
            this.listener.track.reportQuit(true, this.currentState, this.releaseState, this.playVideoInfo, this.videoInfo);
        }
    }

    static class PlayStartTask implements Runnable {
        final PlayerTrackListener listener;
        final VideoPlayData videoInfo;

        PlayStartTask(PlayerTrackListener listener, VideoPlayData videoInfo) {
            this.listener = listener;
            this.videoInfo = videoInfo;
        }

        /**
         * Starts pause tracking for the captured video. The session must be non-null.
         */
        public void run() {
            this.listener.track.session.pauseTracker.onPlayStart(this.videoInfo);
        }
    }

    /**
     * The error runnable for a PlayerError object. It reports the error, then a stop, and then
     * marks the session as reporting.
     */
    static class PlayErrorTask implements Runnable {
        final PlayerTrackListener listener;
        final PlayerError error;
        final PlayRequest playVideoInfo;
        final VideoPlayData videoInfo;

        PlayErrorTask(PlayerTrackListener listener, PlayerError error, PlayRequest playVideoInfo, VideoPlayData videoInfo) {
            this.listener = listener;
            this.error = error;
            this.playVideoInfo = playVideoInfo;
            this.videoInfo = videoInfo;
        }

        public void run() {
            // The error code is the decimal text of the error's code.
            String errorCode = Integer.toString(this.error.getCode());
            // Timeout is 0 once started, otherwise 29200.
            int timeOut = this.listener.track.isStarted ? 0 : 29200;
            // The code text and the error go through the inherited getErrorCode. The session-start
            // runnables set isStarted from the low-end device check, so on such a device the
            // timeout is 0 from the start. Example: code 3001 after start gives the text "3001"
            // and timeout 0; before start, the timeout is 29200.
            this.listener.track.session.errorReporter.reportError(this.listener.track.appContext, this.listener.getErrorCode(errorCode, this.error), this.playVideoInfo, this.videoInfo, new ErrorReport(this.error, timeOut, false));
            // Stop code 0 follows the error report. isReporting is set only after both calls return.
            this.listener.track.session.reportStop(0, this.videoInfo);
            this.listener.track.session.isReporting = true;
        }
    }

    static class DropFramesTask implements Runnable {
        final PlayerTrackListener listener;
        final int dropSize;

        DropFramesTask(PlayerTrackListener listener, int dropSize) {
            this.listener = listener;
            this.dropSize = dropSize;
        }

        /**
         * Passes the dropped-frame count to the session CPU tracker as given, with no bounds check.
         */
        public void run() {
            this.listener.track.session.cpuTracker.reportDroppedFrames(this.dropSize);
        }
    }

    /**
     * Unlike the loading runnable without an object, this one neither checks for an ad nor touches
     * the CPU tracker.
     */
    static class StartLoadingObjectTask implements Runnable {
        final PlayerTrackListener listener;
        final Object obj;

        StartLoadingObjectTask(PlayerTrackListener listener, Object obj) {
            this.listener = listener;
            this.obj = obj;
        }

        /**
         * A null loading object is only logged. The error reporter sees only non-null objects.
         */
        public void run() {
            PlayerLogger.debug("NewPlayerTrack", "onStartLoading ----> obj:" + this.obj);
            if (this.obj != null) {
                this.listener.track.session.errorReporter.startLoading(this.obj);
            }
        }
    }

    static class StartLoadingTask implements Runnable {
        final PlayerTrackListener listener;

        StartLoadingTask(PlayerTrackListener listener) {
            this.listener = listener;
        }

        /**
         * During an ad, loading is only logged. Neither the CPU tracker nor the error reporter records
         * it.
         */
        public void run() {
            if (this.listener.track.session.pauseTracker.isAdPlaying()) {
                PlayerLogger.debug("NewPlayerTrack", "adv onStartLoading, just show loading.");
                return;
            }
            PlayerLogger.debug("NewPlayerTrack", "onStartLoading ");
            this.listener.track.session.cpuTracker.startLoading();
            this.listener.track.session.errorReporter.showLoading();
        }
    }

    /**
     * The object and video are captured at posting, so the CPU tracker ends loading for that
     * video, not the player's current one.
     */
    static class EndLoadingTask implements Runnable {
        final PlayerTrackListener listener;
        final Object obj;
        final VideoPlayData videoInfo;

        EndLoadingTask(PlayerTrackListener listener, Object obj, VideoPlayData videoInfo) {
            this.listener = listener;
            this.obj = obj;
            this.videoInfo = videoInfo;
        }

        /**
         * Ends loading. The error reporter gets the object only when it is non-null.
         */
        public void run() {
            PlayerLogger.debug("NewPlayerTrack", "onEndLoading ");
            PlayerLogger.debug(LogTag.TAG_PLAYER, "onEndLoading ----> obj:" + this.obj);
            if (this.obj != null) {
                this.listener.track.session.errorReporter.endLoading(this.obj);
            }
            // These two run even for a null object, so loading always ends and is always cleared
            // afterwards.
            this.listener.track.session.cpuTracker.endLoading(this.videoInfo);
            this.listener.track.session.errorReporter.clearLoading();
        }
    }

    static class FinishSwitchTask implements Runnable {
        final PlayerTrackListener listener;
        final VideoPlayData videoInfo;

        FinishSwitchTask(PlayerTrackListener listener, VideoPlayData videoInfo) {
            this.listener = listener;
            this.videoInfo = videoInfo;
        }

        /**
         * Closes the session's switch for the video captured when this was posted.
         */
        public void run() {
            this.listener.track.session.finishSwitch(this.videoInfo);
        }
    }

    static class RealIpUpdateTask implements Runnable {
        final PlayerTrackListener listener;
        final int index;
        final int ip;

        RealIpUpdateTask(PlayerTrackListener listener, int index, int ip) {
            this.listener = listener;
            this.index = index;
            this.ip = ip;
        }

        /**
         * Records the index and ip first, then skips everything else when the player has no video
         * info.
         */
        public void run() {
            PlayerLogger.debug("NewPlayerTrack", "onVideoRealIpUpdate:" + this.index + "  " + this.ip);
            ErrorLog.record("视频播放第" + this.index + "分片，ip ：" + this.ip);
            // getVideoInfo is called anew for the check, the title and the report, and each call
            // reads the player again.
            if (this.listener.track.player.getVideoInfo() != null) {
                // The player title is overwritten with the ip as text before the reporter receives
                // that video info.
                this.listener.track.player.getVideoInfo().setPlayerTitle(DeviceUtil.ipToString(this.ip));
                // The reporter receives the int form of the ip alongside the video info whose
                // title now holds its text form.
                this.listener.track.session.reporter.onRealIpUpdate(this.index, this.ip, this.listener.track.player.getVideoInfo());
            }
        }
    }

    static class PreloadPlayTask implements Runnable {
        final PlayerTrackListener listener;

        PreloadPlayTask(PlayerTrackListener listener) {
            this.listener = listener;
        }

        /**
         * Only marks the session as buffered. Nothing else changes here.
         */
        public void run() {
            PlayerLogger.debug("NewPlayerTrack", "OnPreLoadPlayListener");
            this.listener.track.session.hasBuffered = true;
        }
    }

    static class CurrentIndexUpdateTask implements Runnable {
        final PlayerTrackListener listener;
        final int currentIndex;

        CurrentIndexUpdateTask(PlayerTrackListener listener, int currentIndex) {
            this.listener = listener;
            this.currentIndex = currentIndex;
        }

        /**
         * The current index reaches the session reporter unchecked and unbounded.
         */
        public void run() {
            PlayerLogger.debug("NewPlayerTrack", "onVideoCurrentIndexUpdate ------> " + this.currentIndex);
            this.listener.track.session.reporter.setCurrentIndex(this.currentIndex);
        }
    }

    /**
     * Starts a fresh session for a play request. Its steps match the next-session runnable
     * exactly.
     */
    static class NewSessionTask implements Runnable {
        final PlayerTrackListener listener;
        /**
         * Only tested for null and never called; the call goes to the player's tracker.
         */
        final PlayTimeTracker playTimeTrack;
        final PlayRequest playVideoInfo;
        final VideoPlayData videoInfo;

        NewSessionTask(PlayerTrackListener listener, VideoPlayData videoInfo, PlayRequest playVideoInfo, PlayTimeTracker playTimeTrack) {
            this.listener = listener;
            this.videoInfo = videoInfo;
            this.playVideoInfo = playVideoInfo;
            this.playTimeTrack = playTimeTrack;
        }

        public void run() {
            // The old session is reported for the switch before it is replaced. Swapping these lines
            // would report the fresh session.
            this.listener.track.trackVideoSwitch(this.listener.track.session, this.videoInfo);
            // The new session gets the captured request, the track's context and current player,
            // and the track itself.
            this.listener.track.session = new TrackSession(this.listener.track.appContext, this.playVideoInfo, this.listener.track.player, this.listener.track);
            // start runs while isStarted still holds its value from before, because it is reset
            // only afterwards.
            this.listener.track.session.start();
            // Resets isStarted from the device check. The error runnable uses it to choose a timeout
            // of 0 or 29200.
            this.listener.track.isStarted = DeviceUtil.isLowEndDevice(this.listener.track.appContext);
            // Only the presence of the passed tracker is checked. The call goes to the player's own
            // tracker.
            if (this.playTimeTrack != null) {
                this.listener.track.player.getPlayTimeTracker().onPlayRequest();
            }
        }
    }

    /**
     * The same steps as the new-session runnable, kept as a separate type.
     */
    static class NextSessionTask implements Runnable {
        final PlayerTrackListener listener;
        /**
         * Only tested for null and never called here.
         */
        final PlayTimeTracker playTimeTrack;
        final PlayRequest playVideoInfo;
        final VideoPlayData videoInfo;

        NextSessionTask(PlayerTrackListener listener, VideoPlayData videoInfo, PlayRequest playVideoInfo, PlayTimeTracker playTimeTrack) {
            this.listener = listener;
            this.videoInfo = videoInfo;
            this.playVideoInfo = playVideoInfo;
            this.playTimeTrack = playTimeTrack;
        }

        public void run() {
            // The old session is reported for the switch before a new one replaces it.
            this.listener.track.trackVideoSwitch(this.listener.track.session, this.videoInfo);
            // Built from the captured request and the track's current context and player.
            this.listener.track.session = new TrackSession(this.listener.track.appContext, this.playVideoInfo, this.listener.track.player, this.listener.track);
            this.listener.track.session.start();
            // Resets isStarted from the device check, which later chooses a timeout of 0 or 29200 when
            // errors are reported.
            this.listener.track.isStarted = DeviceUtil.isLowEndDevice(this.listener.track.appContext);
            // Only the passed tracker's presence is tested. The player's own tracker receives the
            // call.
            if (this.playTimeTrack != null) {
                this.listener.track.player.getPlayTimeTracker().onPlayRequest();
            }
        }
    }

    /**
     * The info runnable. It carries the engine's what, two int arguments, an object, a
     * native_MainThread value and the request captured at posting; no video is carried.
     */
    static class InfoTask implements Runnable {
        final PlayerTrackListener listener;
        final int arg1;
        final int arg2;
        final long native_MainThread;
        final Object obj;
        /**
         * May be null; only the loop-play case checks it.
         */
        final PlayRequest playVideoInfo;
        final int what;

        InfoTask(PlayerTrackListener listener, int what, int arg1, int arg2, Object obj, long native_MainThread, PlayRequest playVideoInfo) {
            this.listener = listener;
            this.what = what;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.obj = obj;
            this.native_MainThread = native_MainThread;
            this.playVideoInfo = playVideoInfo;
        }

        /**
         * Sends player info messages by what. Unknown values fall to default and are ignored.
         */
        public void run() {
            PlayerLogger.debug("NewPlayerTrack", "onInfo:" + this.what + " arg1:" + this.arg1 + " arg2:" + this.arg2 + " obj:" + this.obj + " native_MainThread:" + this.native_MainThread);
            // Every case returns, so no case falls through to the next.
            switch (this.what) {
                // A null session drops the message. The object is turned into text, so a null object
                // arrives as "null".
                case 4:
                    if (this.listener.track.session != null) {
                        this.listener.track.session.qualityReporter.onMessage(this.obj + "");
                        return;
                    }
                    return;
                // Heartbeat messages are dropped when there is no heartbeat reporter.
                case 1032:
                    if (this.listener.track.heartBeatReporter != null) {
                        this.listener.track.heartBeatReporter.onMessage(this.obj + "");
                        return;
                    }
                    return;
                case 3200:
                    PlayerLogger.debug("NewPlayerTrack", "MEDIA_INFO_LOOP_PLAY is received " + this.obj);
                    // Each loop-play message adds one to loopPlayIndex in the request extras, with the
                    // rest left as is.
                    if (this.playVideoInfo != null) {
                        // Example: a stored loopPlayIndex of 2 becomes 3. The extras object is
                        // changed in place, so every holder of this request sees the new value.
                        int loopPlayIndex = this.playVideoInfo.getExtras().getInt("loopPlayIndex") + 1;
                        this.playVideoInfo.getExtras().putInt("loopPlayIndex", loopPlayIndex);
                    }
                    // A loop is replayed as a new play followed by a real start, even when the request
                    // is null.
                    this.listener.onNewPlayVideo(this.playVideoInfo);
                    // Both calls run inline here, in order, through the listener's inherited
                    // methods.
                    this.listener.onRealVideoStart();
                    return;
                case 8002:
                    PlayerLogger.debug("NewPlayerTrack", "MEDIA_PREPARE_REAL_VIDEO_START obj:" + this.obj + "native_MainThread:" + this.native_MainThread);
                    PlayerLogger.debug("NewPlayerTrack", "isPlayFromCache:" + this.arg1);
                    // isPlayFromCache is stored as text and enableAASC as an int. The heartbeat
                    // reporter also gets arg2 when present.
                    this.playVideoInfo.getExtras().putString("isPlayFromCache", this.arg1 + "");
                    // Example: arg1 1 and arg2 0 store the text "1" and the int 0.
                    this.playVideoInfo.getExtras().putInt("enableAASC", this.arg2);
                    if (this.listener.track.heartBeatReporter != null) {
                        this.listener.track.heartBeatReporter.setAascEnabled(this.arg2);
                    }
                    // isResumed suppresses one real-start report and is then cleared, so the next real
                    // start is reported again.
                    if (!this.listener.track.isResumed) {
                        // The object and native_MainThread go to the session reporter, while arg1
                        // and arg2 only reach the extras and the heartbeat reporter.
                        this.listener.track.session.reporter.onRealVideoStart(this.obj, this.native_MainThread);
                    }
                    this.listener.track.isResumed = false;
                    return;
                case 60001:
                    // arg1 carries the income interval. For download speeds in the next case, obj is
                    // passed instead.
                    PlayerLogger.debug("NewPlayerTrack", "MEDIA_INFO_HEARTBEAT_INCOMEINTERVAL is received " + this.arg1);
                    this.listener.track.setNetWorkIncome(this.arg1);
                    return;
                case 60002:
                    PlayerLogger.debug("NewPlayerTrack", "MEDIA_INFO_HEARTBEAT_DOWNLOADSPEEDS is received " + this.obj);
                    // The object goes to the track as is, still typed Object.
                    this.listener.track.setNetWorkSpeed(this.obj);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The position runnable, with the current position and buffer captured at posting.
     */
    static class PositionUpdateTask implements Runnable {
        final PlayerTrackListener listener;
        final int buffer;
        final int currentPosition;

        PositionUpdateTask(PlayerTrackListener listener, int currentPosition, int buffer) {
            this.listener = listener;
            this.currentPosition = currentPosition;
            this.buffer = buffer;
        }

        /**
         * The heartbeat reporter may be absent and is checked. The session is not checked, so it must
         * exist.
         */
        public void run() {
            if (this.listener.track.heartBeatReporter != null) {
                this.listener.track.heartBeatReporter.onPositionChanged(this.currentPosition);
            }
            // The quality reporter gets both values, while the heartbeat reporter above gets only
            // the position.
            this.listener.track.session.qualityReporter.onBufferUpdate(this.currentPosition, this.buffer);
        }
    }

    static class SetVideoInfoTask implements Runnable {
        final PlayerTrackListener listener;
        final VideoPlayData videoInfo;

        SetVideoInfoTask(PlayerTrackListener listener, VideoPlayData videoInfo) {
            this.listener = listener;
            this.videoInfo = videoInfo;
        }

        /**
         * Uses the video info captured when this was posted, not the player's info at run time.
         */
        public void run() {
            this.listener.track.session.reporter.setVideoInfo(this.videoInfo);
        }
    }

    static class RealVideoCompletionTask implements Runnable {
        final PlayerTrackListener listener;
        final VideoPlayData videoInfo;

        RealVideoCompletionTask(PlayerTrackListener listener, VideoPlayData videoInfo) {
            this.listener = listener;
            this.videoInfo = videoInfo;
        }

        /**
         * A completed real video closes the session's switch for the video captured when this was
         * posted.
         */
        public void run() {
            PlayerLogger.debug("NewPlayerTrack", "onRealVideoCompletion ");
            this.listener.track.session.finishSwitch(this.videoInfo);
        }
    }

    static class PreparedTask implements Runnable {
        final PlayerTrackListener listener;

        PreparedTask(PlayerTrackListener listener) {
            this.listener = listener;
        }

        /**
         * Tells the session quality reporter that the player is prepared.
         */
        public void run() {
            this.listener.track.session.qualityReporter.onPrepared();
        }
    }

    static class QualityVideoInfoTask implements Runnable {
        final PlayerTrackListener listener;

        QualityVideoInfoTask(PlayerTrackListener listener) {
            this.listener = listener;
        }

        /**
         * Video info is read from the player at run time.
         */
        public void run() {
            this.listener.track.session.qualityReporter.onVideoInfo(this.listener.track.player.getVideoInfo());
        }
    }

    static class NetworkChangedQualityTask implements Runnable {
        final PlayerTrackListener listener;

        NetworkChangedQualityTask(PlayerTrackListener listener) {
            this.listener = listener;
        }

        /**
         * Identical to the next runnable except that the first argument is true.
         */
        public void run() {
            this.listener.track.session.reportQuality(true, this.listener.track.player.getPlayRequest(), this.listener.track.player.getVideoInfo());
        }
    }

    static class QualityTask implements Runnable {
        final PlayerTrackListener listener;

        QualityTask(PlayerTrackListener listener) {
            this.listener = listener;
        }

        /**
         * Quality report with false. The request and video info are read at run time.
         */
        public void run() {
            this.listener.track.session.reportQuality(false, this.listener.track.player.getPlayRequest(), this.listener.track.player.getVideoInfo());
        }
    }

    static class QualityChangeTask implements Runnable {
        final PlayerTrackListener listener;
        final int fromQuality;
        final int mode;
        final int toQuality;

        QualityChangeTask(PlayerTrackListener listener, int mode, int fromQuality, int toQuality) {
            this.listener = listener;
            this.mode = mode;
            this.fromQuality = fromQuality;
            this.toQuality = toQuality;
        }

        /**
         * This runnable checks for a null session. The reporter's quality is reset before the change
         * is recorded.
         */
        public void run() {
            if (this.listener.track.session != null) {
                this.listener.track.session.reporter.resetQuality();
                // Example: mode 1 from 2 to 0 goes through as given, and nothing checks that the
                // two qualities differ.
                this.listener.track.session.qualityReporter.onQualityChange(this.mode, this.fromQuality, this.toQuality);
            }
        }
    }

    /**
     * The seek, pause, resume and stop runnables share one pattern: the captured index goes to the
     * matching pause tracker call, and a session must exist.
     */
    static class SeekToTask implements Runnable {
        final PlayerTrackListener listener;
        final int index;

        SeekToTask(PlayerTrackListener listener, int index) {
            this.listener = listener;
            this.index = index;
        }

        /**
         * Forwards the seek index to the session pause tracker.
         */
        public void run() {
            this.listener.track.session.pauseTracker.onSeekTo(this.index);
        }
    }

    static class PauseAtTask implements Runnable {
        final PlayerTrackListener listener;
        final int index;

        PauseAtTask(PlayerTrackListener listener, int index) {
            this.listener = listener;
            this.index = index;
        }

        /**
         * Forwards the pause index to the session pause tracker.
         */
        public void run() {
            this.listener.track.session.pauseTracker.onPauseAt(this.index);
        }
    }

    static class ResumeAtTask implements Runnable {
        final PlayerTrackListener listener;
        final int index;

        ResumeAtTask(PlayerTrackListener listener, int index) {
            this.listener = listener;
            this.index = index;
        }

        /**
         * Forwards the resume index to the session pause tracker.
         */
        public void run() {
            this.listener.track.session.pauseTracker.onResumeAt(this.index);
        }
    }

    static class StopAtTask implements Runnable {
        final PlayerTrackListener listener;
        final int index;

        StopAtTask(PlayerTrackListener listener, int index) {
            this.listener = listener;
            this.index = index;
        }

        /**
         * Forwards the stop index to the session pause tracker.
         */
        public void run() {
            this.listener.track.session.pauseTracker.onStopAt(this.index);
        }
    }
}
