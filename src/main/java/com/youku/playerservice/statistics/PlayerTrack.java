/*
 * Ties statistics reporting to one player. The constructor starts a dedicated HandlerThread,
 * registers a TrackListenerAdapter with the player and creates a HeartBeatReporter when the remote
 * config allows it. Player events are forwarded through post so that they run in order on that one
 * thread, where the current TrackSession is created and read. reportQuit and trackVideoSwitch pick
 * an error code from the circumstances of the quit. They then either stop the session's report or
 * finish a pending switch.
 */
package com.youku.playerservice.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.youku.player.log.OrangeConfigProxy;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayEventListener;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.data.VideoPlayData;

/**
 * 常用事件跟踪聚合器
 */
public class PlayerTrack {

    private Activity activity;
    Context appContext;
    PlayerApi player;
    TrackSession session;
    HeartBeatReporter heartBeatReporter;
    /**
     * Started in the constructor. The adapter quits it on release, after which posted tasks no
     * longer run.
     */
    final HandlerThread trackThread = new HandlerThread("PlayerTrack-Thread");
    private final Handler trackHandler;
    boolean isResumed;
    boolean isStarted;
    /**
     * Created during field initialisation, before the constructor body runs, so it already exists
     * when it is registered with the player.
     */
    PlayEventListener listener = new TrackListenerAdapter(this);

    public PlayerTrack(final Activity activity, final PlayerApi player) {
        trackThread.start();
        trackHandler = new Handler(trackThread.getLooper());
        this.player = player;
        this.activity = activity;
        this.appContext = this.activity.getApplicationContext();
        this.player.setListenerForDataSource(listener);
        this.player.setDataSource(listener);
        // The heartbeat is on by default; any config value other than "true" leaves
        // heartBeatReporter null, and the setters below then do nothing.
        String openHeartBeat = OrangeConfigProxy.getInstance().getConfig2("player_common_config",
                "enable_heartbeat", "true");
        if (openHeartBeat.equals("true")) {
            heartBeatReporter = new HeartBeatReporter(this.player);
        }
    }

    final void setNetWorkIncome(int currentTimeMS) {
        if (heartBeatReporter != null) {
            heartBeatReporter.setNetWorkIncome(currentTimeMS);
        }
    }

    final void setNetWorkSpeed(Object object) {
        if (heartBeatReporter != null) {
            heartBeatReporter.setNetWorkSpeed(object);
        }
    }

    /**
     * Called on the track thread through onVideoSwitch, with checks in order. No previous video
     * gives -998 and a type-0 stop. An ad in progress gives -995 and no pending switch gives -997,
     * each with a type-1 stop. Only when a switch is pending is -991 reported and the switch
     * finished.
     */
    final void trackVideoSwitch(TrackSession session, VideoPlayData videoFrom) {
        PlayerLogger.debug("NewPlayerTrack", "trackVideoSwitch ");
        if (session == null) return;
        // Written into the session's own request extras, so later reports on this session carry
        // it.
        session.getPlayParams().getExtras().putString("quitType", "切集");
        if (videoFrom == null) {
            session.errorReporter.onPlayError(this.activity,
                    "-998", session.getPlayParams(), null, null);
            session.reportStop(0, videoFrom);
            return;
        }
        if (session.pauseTracker.isAdPlaying()) {
            session.errorReporter.onPlayError(this.activity,
                    "-995", videoFrom.getRequest(), videoFrom,
                    null);
            session.reportStop(1, videoFrom);
            return;
        }
        if (session.hasSwitchPending == false) {
            session.errorReporter.onPlayError(this.activity,
                    "-997", videoFrom.getRequest(),
                    videoFrom, null);
            session.reportStop(1, videoFrom);
            return;
        }
        session.errorReporter.onPlayError(this.activity,
                "-991", videoFrom.getRequest(), videoFrom,
                null);
        session.finishSwitch(videoFrom);
    }

    /**
     * 退出播放时上报
     */
    public void reportQuit(boolean isClickBack, int error,
                           int extra, PlayRequest newParams,
                           VideoPlayData videoFrom) {
        // Runs on the calling thread, not through post. newParams must be non-null, because its
        // extras are written before any other check.
        if (session == null) return;
        newParams.getExtras().putString("quitType", isClickBack ? "返回" : "切集");
        // An error of 0 or 1 counts as quitting before playback started.
        boolean isBeforePlay = error == 0 || error == 1;
        session.errorReporter.stopLoadTimer();
        if (isBeforePlay) {
            session.errorReporter
                    .onPlayError(this.activity, "-998", newParams, videoFrom, null);
            session.reportStop(0, videoFrom);
            return;
        }
        if (session.pauseTracker.isAdPlaying()) {
            session.errorReporter.onPlayError(this.activity,
                    "-995", newParams, videoFrom, null);
            session.reportStop(1, videoFrom);
            return;
        }
        if (session.hasSwitchPending == false) {
            session.errorReporter.onPlayError(this.activity,
                    "-997", newParams, videoFrom, null);
            session.reportStop(1, videoFrom);
            return;
        }
        // With a switch pending, extra picks the code: 1 gives -993, 2 gives -994 and anything
        // else gives -991.
        String errorType = "-991";
        if (extra == 1) {
            errorType = "-993";
        } else if (extra == 2) {
            errorType = "-994";
        }
        session.errorReporter.onPlayError(this.activity,
                errorType, newParams, videoFrom, null);
        session.finishSwitch(videoFrom);
    }

    /**
     * 播放器异步消息派发
     */
    final void post(Runnable runnable) {
        trackHandler.post(runnable);
    }


    public Activity getActivity() {
        return activity;
    }

    public PlayerApi getPlayer() {
        return player;
    }

    /**
     * 判断当前错误是否需要上报
     *
     * @param what  播放器消息
     * @param extra Youku错误码
     */
    final boolean shouldReportError(int what, int extra) {
        // Both conditions must hold. What 1006 with extra 30500 reports, what 1006 with extra
        // 11018 does not, and what 1005 never does.
        boolean isSystemError = what == 1006 || what == 1010 || what == 2004
                || what == 1023 || what == 1111;
        boolean isYoukuCustomError = (extra >= 30000 && extra < 40000)
                || (extra >= 11010 && extra <= 11017)
                || extra == 14000;
        return isSystemError && isYoukuCustomError;
    }

    /**
     * Reads track.session when it runs, not when it is built, so it finishes the switch on
     * whichever session is current at that moment.
     */
    static class FinishSwitchTask implements Runnable {
        final PlayerTrack track;
        final VideoPlayData videoInfo;

        FinishSwitchTask(PlayerTrack track, VideoPlayData videoInfo) {
            this.track = track;
            this.videoInfo = videoInfo;
        }

        /**
         * Finishes the switch on the PlayerTrack's own session for the captured video.
         */
        public void run() {
            this.track.session.finishSwitch(this.videoInfo);
        }
    }
}
