/*
 * Drives one media engine through a play: it checks a request, builds or fetches the play data,
 * configures the engine and then runs the start chain. The engine reports back through listener
 * methods bound in the constructor; several of them move an integer state held in mCurrentState
 * and lastState, and most forward the event to the registered event or info listeners. Seeks,
 * errors, loading, completion, position queries, data fetches and starts each copy a list of
 * pluggable Dispatchable tasks, append one built-in task and run the copy as a ChainedTask from
 * index 0. The play path is playVideo, then stop, then startPlay, which calls onVideoInfoReady
 * itself for cached requests or hands the request to a loader chain; preparePlayer later runs the
 * start chain. A block of PlayerApi methods at the end maps other names onto these operations.
 */
package com.youku.playerservice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;

import com.ut.device.UTDevice;
import com.youku.nativeplayer.PlayerInit;
import com.youku.player.log.NetworkRetryConfig;
import com.youku.player.log.OrangeConfigProxy;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.player.BaseMediaPlayer;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.statistics.StatisticsHelper;
import com.youku.playerservice.statistics.monitor.VpmCommitter;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.ErrorLog;
import com.youku.uplayer.AssSubtitle;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnScreenShotFinishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 播放器核心: 管理播放状态，处理播放器事件，处理playerenjine事件
 * 
 */
public class PlayerCore implements PlayerInfoListener, PlayerEventListener,PlayerApi {

    public static String TAG = "boolean";
    /**
     * Stays 0 until setPlaySpeed accepts a value; onQualityChangeSuccess reapplies it to the
     * engine only when it is nonzero, so a speed set before a quality switch is restored after it.
     */
    private double playSpeed;

    /**
     * Replaced per play by the cached branch of startPlay, by onVideoInfoReady, and by
     * onPlayInfoUpdated when the error carries data. Position updates, size changes, quality
     * success, real start and getQualityType read it without a null check, so they expect a play
     * to have delivered data first.
     */
    VideoPlayData playData;
    /**
     * Walked in list order for each broadcast; addFirstPlayEventListener inserts at index 0 so
     * that listener is told first. Both lists are plain ArrayLists iterated with for-each, so
     * adding or removing a listener from inside one of its callbacks can throw
     * ConcurrentModificationException. onPlayerDestroy empties both.
     */
    List<PlayerEventListener> playEventListeners = new ArrayList<PlayerEventListener>();
    List<PlayerInfoListener> infoListeners = new ArrayList<PlayerInfoListener>();

    // 播放器
    BaseMediaPlayer mediaPlayer;

    /**
     * Bound to the main looper; in this class it is only used by destroy, which removes every
     * pending callback and message on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * When set and its create returns a loader, that loader is used; a null factory or a null
     * result falls back to UpsVideoInfoRequester in createLoader.
     */
    protected LoaderFactory loaderFactory; // 通过该工厂获得获取videoLoader

    /**
     * Copied on each onVideoInfoReady and placed ahead of PrepareStartTask in the chain; entries
     * come from addVideoInfoTask or requestUrl and stay for later plays.
     */
    private List<Dispatchable<Void>> videoInfoTasks = new ArrayList<Dispatchable<Void>>(); // 增加准备播放的最后处理任务

    private Context context;

    /**
     * Fixed at construction: it configures the engine, is handed to the fallback loader, and its
     * bundle supplies one reporting value in reportPlayerStats. isLive returns it too.
     */
    private PlayRequestBuilder playerConfig;
    /**
     * Each of these hook lists is copied per event, gets one built-in task appended, and the copy
     * runs from index 0, so the field itself never grows during an event: seekTasks precede
     * SeekTask, errorTasks PlayerErrorWithoutExtraEvent, networkErrorTasks PlayerErrorEvent,
     * startTasks StartTask, loadingTasks StartLoadingNotifier or ListenerNotifyTask, positionTasks
     * DataSourceSwitchTask, requestTasks DataSourceCallback and completionTasks
     * CompletionNotifier.
     */
    private List<Dispatchable<Integer>> seekTasks = new ArrayList<Dispatchable<Integer>>();
    private List<Dispatchable<ErrorInfo>> errorTasks = new ArrayList<Dispatchable<ErrorInfo>>();
    private List<Dispatchable<ErrorInfo>> networkErrorTasks = new ArrayList<Dispatchable<ErrorInfo>>();
    private List<Dispatchable<Void>> startTasks = new ArrayList<Dispatchable<Void>>();
    private List<Dispatchable<Void>> loadingTasks = new ArrayList<Dispatchable<Void>>();
    private List<Dispatchable<Integer>> positionTasks = new ArrayList<Dispatchable<Integer>>();
    private List<Dispatchable<PlayRequest>> requestTasks = new ArrayList<Dispatchable<PlayRequest>>();
    private List<Dispatchable<Void>> completionTasks = new ArrayList<Dispatchable<Void>>();
    private List<String> stringList = null;
    private Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * Builds and wires the engine before any play: the config is set on it ahead of
     * PlayerInit.init, this object is registered for the engine callbacks, an M3u8Generator is the
     * URL builder until setPlayerCallback or setQuality replaces it, and the config timeout is
     * applied as play flags. The QualityChanger is created last with this instance, so
     * setScreenState has a target from construction on.
     */
    public PlayerCore(Context context, PlayRequestBuilder builder) {
        this.context = context;
        playerConfig = builder;
        mediaPlayer = new BaseMediaPlayer();

        mediaPlayer.setPlayerConfig(playerConfig);
        PlayerInit.init("YoukuNativePlayer",
                playerConfig.getVid(), context);
        bindPlayerListeners();
        mediaPlayer.setUrlBuilder(new M3u8Generator());
        mediaPlayer.applyPlayFlags(playerConfig.getTimeout());
        playerMonitor = new QualityChanger(this);
    }

    // 开始准备播放的状态，包括数据源的获取、相关播放事件的发送
    // 具体逻辑封装在tasks中;
    @Override
    public void playVideo(PlayRequest playVideoInfo) {
        // A null request or an empty vid throws IllegalArgumentException before any state or
        // loader is touched; setRequest reaches this check too.
        if (playVideoInfo == null || TextUtils.isEmpty(playVideoInfo.vid)) {
            throw new IllegalArgumentException("Invalid playVideoInfo");
        }

        // Stopping first cancels the pending loader and, unless the state is 0 to 3, 10 or 11,
        // stops the engine; startPlay then sets the state to 1 whatever stop left behind.
        stop(); // stop current video to make a new start

        startPlay(playVideoInfo);
    }

    @Override
    public void preparePlayer() {
        // start and replay also come here; it only runs the start chain against the current play
        // data and fetches nothing.
        runPrepareTasks();
    }

    /**
     * Current loader; startPlay and stop cancel it, and each non-cached play replaces it.
     */
    protected VideoLoader videoLoader;
    protected PlayRequest playVideoInfo;
    /**
     * May be null; the uses in startPlay and onVideoInfoReady check for that, and createLoader
     * passes the current value on, so setStatisticsListener has to run before playVideo for the
     * fallback loader to receive it.
     */
    PlayTimeTracker statistics;

    @SuppressWarnings({ "unchecked" })
    protected void startPlay(PlayRequest playVideoInfo) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "playVideo:" + playVideoInfo.vid);
        ErrorLog.debug("playVideo:" + playVideoInfo.vid);

        // Trace and statistics are reset, both states set to 1 and realVideoStarted cleared before
        // listeners hear onNewRequest, so they see the new play's state rather than the old one.
        PlayFlowTrace.start();
        StatisticsHelper.reset();
        mCurrentState = 1;
        lastState = 1;
        realVideoStarted = false;

        this.playVideoInfo = playVideoInfo;

        // startPlay is protected, so a subclass can call it without the stop in playVideo; the old
        // loader is cancelled here as well.
        if (videoLoader != null) {
            videoLoader.cancel();
        }

        PlayFlowTrace.recordStep("ADControlRelease");

        // Listeners hear onNewRequest before any play data exists for the new request;
        // PlayerCore's own onNewRequest is empty.
        for (PlayerEventListener listener : playEventListeners) {
            listener.onNewRequest(playVideoInfo);
        }

        PlayFlowTrace.recordStep("VideoInfoGettingDone");

        // 直接从缓存管理器获得数据
        if (playVideoInfo.isCached()) {
            // Cached path: the request already carries its play info, so the data is built here
            // and no loader or request task runs.
            playVideoInfo.getExtras().putString("preloadInfo", "playDirectly");
            PlayerLogger.debug("LogTag.TAG_PLAYER","StartPlayTrack ups预缓存起播");
            // UPS info takes priority; tag data with start time and format is used only when no
            // UPS info is present.
            if (playVideoInfo.getUpsVideoInfo() != null) {
                playData = new VideoPlayData(playVideoInfo.getUpsVideoInfo());
                playData.syncState.showId = playVideoInfo.getShowId();
                playData.syncState.videoId = playVideoInfo.getVid();
                playData.setSelectedStreamType(playVideoInfo.getSpeed());
                playData.setDrmKey(playVideoInfo.getDrmKey());
            } else if (playVideoInfo.getTags() != null) {
                playData = new VideoPlayData(playVideoInfo.getTags(), playVideoInfo.getStartTime(), playVideoInfo.getFormat());
                playData.setSelectedStreamType(playVideoInfo.getSpeed());
            }
            if (playVideoInfo.getDefinition()>= 0) {
                playData.setStartPosition(playVideoInfo.getDefinition());
            }
            playData.setRequest(playVideoInfo);
            playData.setVideoTitle(playVideoInfo.getTitle());
            playData.setVid(playVideoInfo.getVid());
            playData.setShowId(playVideoInfo.getShowId());
            playData.setCopyrighted(playVideoInfo.getPosition() == 4);
            playData.setPanorama(playVideoInfo.panorama);

            // Start and end of the UPS request are reported back to back, since this path makes no
            // request.
            if (statistics != null) {
                statistics.onStartReqUps();
                statistics.onEndReqUps();
            }

            // When DeviceUtil.isNetworkAvailable returns false and the request does not set
            // useCache, a PlayerError with code 400 goes through onPlayInfoUpdated, which moves
            // the state to 3; otherwise onVideoInfoReady configures the engine.
            boolean isLocalOffline = DeviceUtil.isNetworkAvailable(context);
            if (!isLocalOffline && !playVideoInfo.useCache) {
                PlayerError videoInfo = new PlayerError(playData);
                videoInfo.setErrorCode(400);
                onPlayInfoUpdated(videoInfo);
            } else {
                onVideoInfoReady(playData);
            }
                // The cached path ends here, so onBeforeRequest, createLoader, tryPlayFromCache
                // and the request chain are all skipped.
                return;
        }
        // Empty here; a subclass can inspect or change the request before the loader is created.
        onBeforeRequest(playVideoInfo);

        // 如果没有预先通过加载器填充videoinfo的数据，则需要通过其他的地方获取videoinfo
        videoLoader = createLoader(playVideoInfo);
        // The loader is stored before this check, so even a skipped request leaves a loader that
        // stop or the next play will cancel.
        if (shouldSkipRequest(playVideoInfo)) {
            return;
        }
        PlayFlowTrace.recordStep("startRequest");
        // The cache attempt is made only for requests that are not auto-play; the base
        // tryPlayFromCache returns false, so the base class goes on to the loaders.
        if ((!playVideoInfo.isAutoPlay()) && tryPlayFromCache(playVideoInfo)) {
            PlayerLogger.debug("LogTag.TAG_PLAYER"," UseGoPlayCacheManager");
            return;
        }
        // onRequestVideo is reported only when the request chain is about to run, after the skip
        // and cache checks.
        if (statistics != null) {
            statistics.onRequestVideo();
        }

        // 开始使用获取videoinfo
        runLoaders(videoLoader, playVideoInfo);
        PlayerLogger.debug("LogTag.TAG_PLAYER"," Un---UseGoPlayCacheManager");
    }

    /**
     * Subclass hook: returning true ends startPlay before the statistics call and the loader
     * chain.
     */
    protected boolean tryPlayFromCache(PlayRequest videoInfo) {
        return false;
    }

    protected void onBeforeRequest(PlayRequest playVideoInfo) {
    }

    /**
     * Public hook: returning true ends startPlay after the loader is created but before any
     * request starts.
     */
    public boolean shouldSkipRequest(PlayRequest playVideoInfo) {
        return false;
    }

    protected void runLoaders(VideoLoader firstladder, PlayRequest playVideoInfo) {
        // The registered request tasks come first and DataSourceCallback, holding the loader and
        // the request, is appended last; the request is also the chain payload.
        List<Dispatchable<PlayRequest>> tasks = new ArrayList<Dispatchable<PlayRequest>>(requestTasks);

        tasks.add(new DataSourceCallback(this, firstladder, playVideoInfo));

        ChainedTask<PlayRequest> task = new ChainedTask<PlayRequest>(tasks, 0, playVideoInfo);
        task.run();
    }

    protected VideoLoader createLoader(PlayRequest playVideoInfo1) {
        // Factory result first, fallback second: a missing factory or a null result gives an
        // UpsVideoInfoRequester built from the context, the config and the current statistics
        // tracker.
        if (loaderFactory != null) {
            VideoLoader retLoader = loaderFactory.create(playVideoInfo1);
            if (retLoader != null) {
                return retLoader;
            }
        }

        return new UpsVideoInfoRequester(context, playerConfig, statistics);
    }

    private void runPrepareTasks() {
        // 生成prepare任务列表
        List<Dispatchable<Void>> startTasks = new ArrayList<Dispatchable<Void>>(this.startTasks);

        // The local copy shadows the field, so StartTask goes into the copy and each preparePlayer
        // call runs the registered tasks plus exactly one StartTask.
        startTasks.add(new StartTask(this));

        ChainedTask<Void> chainedTask = new ChainedTask<Void>(startTasks, 0);
        chainedTask.run();
    }

    @Override
    public void pause() {
        doPause();
    }

    private void doPause() {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "pause");
        ErrorLog.debug("pause");
        // States 0 to 3, 10 and 11 are refused with a log only; state 4, which in this class only
        // setPlayerState can set, releases the engine instead of pausing it.
        if (mCurrentState == 10 || mCurrentState == 11 || mCurrentState == 0 || mCurrentState == 1 || mCurrentState == 3 || mCurrentState == 2) {
            PlayerLogger.error(LogTag.TAG_PLAYER, "pause in wrong state, mCurrentState=" + mCurrentState);
        } else if (mCurrentState == 4) {
            release();
        } else {
            // lastState is set too, so an onEndLoading that arrives during the pause restores 9
            // rather than the state from before it. Listeners hear onPlayerPause before the engine
            // pauses.
            mCurrentState = 9;
            lastState = 9;
            onPlayerPause();
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "stop");
        ErrorLog.debug("stop");
        // The loader is cancelled even in the states where the engine is left alone below.
        if (videoLoader != null) {
            videoLoader.cancel();
        }

        // resumeMode is recorded only when stopping from state 8: 1 if a seek is in flight, 2
        // otherwise; from any other state the previous value stays.
        if (mCurrentState == 8) {
            if (isSeeking) {
                resumeMode = 1;
            } else {
                resumeMode = 2;
            }
        }
        // Cleared on every stop, so isSeeking reports false afterwards.
        isSeeking = false;
        // In states 0 to 3, 10 and 11 nothing else happens: no onPlayerRelease, no engine call and
        // no state change.
        if (mCurrentState == 11 || mCurrentState == 10 || mCurrentState == 0 || mCurrentState == 2 || mCurrentState == 1 || mCurrentState == 3) {

        } else {
            onPlayerRelease();
            // With the voice at 0 outside states 5 and 7 the engine is stopped and the voice set
            // back to 1, so the next play is not muted; in states 5 and 7 a muted voice stays
            // muted. Both branches end in state 11.
            if (mediaPlayer.getVoice() == 0 && mCurrentState != 7 && mCurrentState != 5) {
                mCurrentState = 11;
                lastState = 11;
                mediaPlayer.stop();
                PlayerLogger.debug(TAG, "正片播放时为静音状态，stop操作要恢复不静音");
                mediaPlayer.setVoice(1);
            } else {
                mCurrentState = 11;
                lastState = 11;
                mediaPlayer.stop();
            }
        }
    }

    @Override
    public void release() {
        doRelease();
    }

    private void doRelease() {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "release");
        ErrorLog.debug("release");
        if (mCurrentState == 8) {
            if (isSeeking) {
                resumeMode = 1;
            } else {
                resumeMode = 2;
            }
        }
        isSeeking = false;
        // Same resumeMode and isSeeking handling as stop. This skip list lacks 11, so release
        // after stop still reaches the engine and moves the state from 11 to 10.
        if(mCurrentState == 10 || mCurrentState == 0 || mCurrentState == 2 || mCurrentState == 1 || mCurrentState == 3){

        }else {
            // The engine is paused before listeners hear onPlayerRelease and before release2; the
            // voice rule matches stop and both branches end in state 10.
            mediaPlayer.pause();
            onPlayerRelease();
            if(mediaPlayer.getVoice()==0&&mCurrentState!=7&&mCurrentState!=5){
                mCurrentState = 10;
                lastState = 10;
                mediaPlayer.release2();
                PlayerLogger.debug(TAG, "静音状态，release操作要恢复不静音");
                mediaPlayer.setVoice(1);
            }else{
                mCurrentState = 10;
                lastState = 10;
                mediaPlayer.release2();
            }
        }
    }

    @Override
    public void seekTo(int seekposition) {
        doSeek(seekposition);
    }

    private void doSeek(int seekposition) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "seekTo " + seekposition);
        ErrorLog.debug("seekTo " + seekposition);
        // A seek in states 0, 1 or 3 is logged as wrong but still runs; no state refuses a seek
        // here.
        if (mCurrentState == 0 || mCurrentState == 1 || mCurrentState == 3) {
            PlayerLogger.error(LogTag.TAG_PLAYER, "seekTo in wrong state, mCurrentState=" + mCurrentState);
        }

        // isSeeking is not set here; onSeekComplete, onRealVideoStart, stop and release clear it.
        // The seek position is both the chain payload and SeekTask's argument.
        List<Dispatchable<Integer>> chainedTasks = new ArrayList<Dispatchable<Integer>>(this.seekTasks);

        chainedTasks.add(new SeekTask(this, seekposition));

        ChainedTask<Integer> chainedTask = new ChainedTask<Integer>(chainedTasks, 0, seekposition);
        chainedTask.run();
    }

    @Override
    public int getBufferPosition() {
        // Returns the larger of the seek offset and the engine duration. Example: offset 120000
        // with duration 90000 gives 120000; offset 30000 gives 90000. Without play data the
        // duration is returned.
        if(playData!=null&&playData.getSeekOffset()>mediaPlayer.getDuration()){
            return playData.getSeekOffset();
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlayingAd() {
        // True for every state from 4 to 8, which includes 6, the state onRealVideoStart sets.
        return mCurrentState == 4 || mCurrentState == 5 || mCurrentState == 6 || mCurrentState == 8
                || mCurrentState == 7;
    }

    @Override
    public void onCountUpdate(int time) {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onCountUpdate(time);
        }
    }

    @Override
    public boolean onStartPlayAD(int cachePlayTime) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onStartPlayAD");
        PlayerLogger.debug(LogTag.TAG_PLAYER, "mCurrentState :"+ mCurrentState);
        ErrorLog.debug("onStartPlayAD");
        // Dropped after release or stop (10, 11). Otherwise the state becomes 5 while lastState is
        // left alone, so a later onEndLoading returns to lastState. Returns false in every case,
        // like the other ad callbacks here.
        if (mCurrentState == 10 || mCurrentState == 11) {

        } else {
            mCurrentState = 5;
            for (PlayerEventListener listener : playEventListeners) {
                listener.onStartPlayAD(cachePlayTime);
            }
        }
        return false;
    }

    @Override
    public boolean onEndPlayAD(int cachePlayTime) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onEndPlayAD");
        ErrorLog.debug("onEndPlayAD");
        // Forwards only; the state stays at whatever the pre-roll start set.
        for (PlayerEventListener listener : playEventListeners) {
            listener.onEndPlayAD(cachePlayTime);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stored for getBufferPercent before listeners hear it.
        bufferPercent = percent;
        for (PlayerEventListener listener : playEventListeners) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        // The registered completion tasks run first and CompletionNotifier, holding the engine
        // reference, last; that reference is null when completeVideo calls this.
        final List<Dispatchable<Void>> completeTasks = new ArrayList<Dispatchable<Void>>(this.completionTasks);

        completeTasks.add(new CompletionNotifier(this, mp));

        final ChainedTask<Void> chainedTask = new ChainedTask<Void>(completeTasks, 0);

        chainedTask.run();
    }

    public void completeVideo() {
        // Moves the seek offset into the start position, then runs the completion chain with no
        // engine reference; playData must be set. onStartPlayPostAD uses this for stream type 9.
        playData.setStartPosition(playData.getSeekOffset());
        onCompletion(null);
    }


    @Override
    public void onCurrentPositionUpdate(int percentage, int duration) {
        // Nothing is stored or forwarded while a seek is in flight or after release or stop.
        // Otherwise the first argument becomes the play data's start position, which replay later
        // resets to 0.
        if(isSeeking){
            PlayerLogger.error(LogTag.TAG_PLAYER, "player is isSeeking, do not update currentPosition:"+percentage);
        }else if (mCurrentState == 10 || mCurrentState == 11) {
            PlayerLogger.error(LogTag.TAG_PLAYER, "player is released, do not update currentPosition:"+percentage);
        }else {
            playData.setStartPosition(percentage);

            for (PlayerEventListener listener : playEventListeners) {
                listener.onCurrentPositionUpdate(percentage, duration);
            }
        }
    }

    /**
     * 播放器错误
     */
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onError what:" + what + "  extra:" + extra);
        ErrorLog.debug("onError what:" + what + "  extra:" + extra);
        // Unlike the network error path, the engine is stopped first (state 11 unless stop skips
        // the current state). The payload carries what and extra with a retry count of 0 and no
        // exception, and true is returned to the engine.
        stop();
        List<Dispatchable<ErrorInfo>> chainTasks = new ArrayList<Dispatchable<ErrorInfo>>(this.errorTasks);
        chainTasks.add(new PlayerErrorWithoutExtraEvent(this, mp, what, extra));
        final ChainedTask<ErrorInfo> chainedTask = new ChainedTask<ErrorInfo>(chainTasks, 0, new ErrorInfo(what, extra, 0, null));

        chainedTask.run();
        return true;
    }

    @Override
    public void onStartLoading() {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onStartLoading");
        ErrorLog.debug("onStartLoading");
        // No state change here; the registered loading tasks run before StartLoadingNotifier.
        // onNoTrackStartLoading shares the same task list.
        List<Dispatchable<Void>> chainTasks = new ArrayList<Dispatchable<Void>>(this.loadingTasks);

        // 通知playerListener
        chainTasks.add(new StartLoadingNotifier(this));

        final ChainedTask<Void> chainedTask = new ChainedTask<Void>(chainTasks, 0);

        chainedTask.run();
    }

    @Override
    public void onEndLoading(Object cachePlayTime) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onEndLoading");
        ErrorLog.debug("onEndLoading");
        // Dropped after release or stop; otherwise the state returns to lastState. Example: a real
        // start sets both to 6, a mid-roll start then sets only the current state to 7, so a
        // loading end during the mid-roll gives 6.
        if (mCurrentState == 10 || mCurrentState == 11) {
            PlayerLogger.error(LogTag.TAG_PLAYER, "onEndLoading in wrong state, mCurrentState=" + mCurrentState);
        } else {
            mCurrentState = lastState;
            for (PlayerEventListener listener : playEventListeners) {
                listener.onEndLoading(cachePlayTime);
            }
        }
    }

    @Override
    public boolean onStartPlayMidAD(int cachePlayTime) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onStartPlayMidAD");
        ErrorLog.debug("onStartPlayMidAD");
        // Unlike the pre-roll start there is no check for states 10 and 11; state 7 is set
        // unconditionally and lastState is kept.
        mCurrentState = 7;
        for (PlayerEventListener listener : playEventListeners) {
            listener.onStartPlayMidAD(cachePlayTime);
        }
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int cachePlayTime) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onEndPlayMidAD");
        ErrorLog.debug("onEndPlayMidAD");
        for (PlayerEventListener listener : playEventListeners) {
            listener.onEndPlayMidAD(cachePlayTime);
        }
        return false;
    }

    @Override
    public void onLoadingMidADStart() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onLoadingMidADStart();
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Forwards only; the state does not change on prepare.
        for (PlayerEventListener listener : playEventListeners) {
            listener.onPrepared(mp);
        }
    }

    @Override
    public void onQualityChangeSuccess() {
        // After a quality switch the stored speed and, for panorama data, the segment mode are
        // reapplied before listeners are told; playData must be set.
        if(playSpeed!=0){
            mediaPlayer.setPlaySpeed(playSpeed);
        }
        if (playData.isPanorama()) {
            mediaPlayer.setPlayerMode(this.getSegmentCount(),this.getStartOffset());
        }

        for (PlayerEventListener listener : playEventListeners) {
            listener.onQualityChangeSuccess();
        }
    }

    @Override
    public void onQualitySmoothChangeFail() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onQualitySmoothChangeFail();
        }
    }

    @Override
    public void onRealVideoStart() {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onRealVideoStart");
        ErrorLog.debug("onRealVideoStart");
        // Marks the real start: seeking ends and both states become 6, so later loading ends
        // return to 6.
        realVideoStarted = true;
        isSeeking = false;

        mCurrentState = 6;
        lastState = 6;

        if (playData.isPanorama()) {
            mediaPlayer.setPlayerMode(this.getSegmentCount(),this.getStartOffset());
        }

        // A time trial or cached data keeps its own duration; for anything else the engine
        // duration is copied into the play data.
        if (playData.getTrial() != null && "time".equals(playData.getTrial().type)) {

        } else if (playData.isCached()) {

        } else {
            playData.setDuration(mediaPlayer.getDuration());
        }

        for (PlayerEventListener listener : playEventListeners) {
            listener.onRealVideoStart();
        }
    }

    /**
     * Without play data the video counts as not panorama, so the offset below is 0 and the segment
     * count 1.
     */
    public boolean isPanoramaVideo() {
        if (playData != null) {
            return playData.isPanorama();
        }
        return false;
    }

    public int getStartOffset() {
        if (isPanoramaVideo()) {
            return getPlayData().getPanoramaStartOffset();
        }
        return 0;
    }

    /**
     * getVideoCount returns this value.
     */
    public int getSegmentCount() {
        if (isPanoramaVideo()) {
            return getPlayData().getPanoramaSegmentCount();
        }
        return 1;
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onSeekComplete");
        ErrorLog.debug("onSeekComplete");
        // Cleared before listeners run, so they read isSeeking() as false.
        isSeeking = false;

        for (PlayerEventListener listener : playEventListeners) {
            listener.onSeekComplete(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, final int width,
            final int height) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onVideoSizeChanged:" + width + "x" + height);
        ErrorLog.debug("onVideoSizeChanged:" + width + "x" + height);
        // Stream type 9 skips the whole event: the engine is not resized and listeners are not
        // told.
        if(playData.getSelectedStreamType() == 9){
            return;
        }
        mediaPlayer.setVideoSize(width, height);
        for (PlayerEventListener listener : playEventListeners) {
            listener.onVideoSizeChanged(mp, width, height);
        }
    }

    @Override
    public void onVideoInfoReady(VideoPlayData data) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "播放信息获取成功");
        ErrorLog.debug("播放信息获取成功");

        PlayFlowTrace.recordStep("RequestDone");
        // The new data replaces the old before the engine is set up, and the stream config reads
        // the quality from playVideoInfo, so a request must have gone through startPlay.
        playData = data;

        mediaPlayer.setVideoInfo(playData);
        mediaPlayer.setStreamConfig(playData.isCopyrighted(), playData.isDrmOrTrailer(), false, true, data.isPanorama(), playVideoInfo.getQuality());
        // Only the current state becomes 2; lastState keeps 1 from startPlay.
        mCurrentState = 2;
        if (statistics != null) {
            statistics.onBeforeVideoInfoGetted();
        }

        // Listeners hear the data before reportPlayerStats and before the info chain, whose last
        // task is PrepareStartTask.
        for (PlayerEventListener listener : playEventListeners) {
            listener.onVideoInfoReady(data);
        }

        reportPlayerStats();

        PlayerLogger.debug(LogTag.TAG_PLAYER, "播放信息获取成功+1");
        PlayFlowTrace.recordStep("VideoInfoGettedDone");

        List<Dispatchable<Void>> tasks = new ArrayList<Dispatchable<Void>>(this.videoInfoTasks);

        tasks.add(new PrepareStartTask(this));

        ChainedTask<Void> chainTask = new ChainedTask<Void>(tasks, 0);

        chainTask.run();
    }

    /**
     * Integer keys mapped to string values, handed to the engine as a whole; the map is a field,
     * so values from an earlier play stay until overwritten.
     */
    private Map<Integer, String> reportParams = new ConcurrentHashMap<Integer, String>();

    private void reportPlayerStats() {
        // Skipped entirely when isPlayerReady is true.
        if (isPlayerReady()) {
            return;
        }
        // A NullPointerException from VpmCommitter is caught and leaves the flag false, so key 62
        // then gets "0".
        boolean isMonitorEnabled = false;
        try {
            isMonitorEnabled = VpmCommitter.isEnabled("vpm",
                    "playHeartbeat");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        reportParams.put(62,
                isMonitorEnabled ? "1" : "0");
        if (null != context) {
            // The list under "enabled_user_buckets_v2" wins when it parses; a missing or malformed
            // list falls through to the single integer under "enabled_user_buckets".
            int[] bucketIds = parseBucketList(OrangeConfigProxy.getInstance()
                    .getConfig2(
                            NetworkRetryConfig.getRetryConfigKey(playData
                                    .isCopyrighted()),
                            "enabled_user_buckets_v2",
                            null));

            if (bucketIds != null) {
                String utdId = UTDevice.getUtdid(context);
                String adaptive_speed = computeBucketFlag(utdId, bucketIds);
                PlayerLogger.debug(TAG, "hitAdaptiveSpeedV2:" + adaptive_speed);
                reportParams
                        .put(63, adaptive_speed);
            } else {
                int bucketNo = 0;
                String bucketString = OrangeConfigProxy.getInstance()
                        .getConfig2(
                                NetworkRetryConfig.getRetryConfigKey(playData
                                        .isCopyrighted()),
                                "enabled_user_buckets",
                                "0");
                // A value that is not an integer leaves bucketNo at 0, which
                // computeAdaptiveSpeedFlag turns into "0".
                try {
                    bucketNo = Integer.parseInt(bucketString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String utdId = UTDevice.getUtdid(context);
                String adaptive_speed = computeAdaptiveSpeedFlag(utdId,
                        bucketNo);
                PlayerLogger.debug(TAG, "hitAdaptiveSpeed:" + adaptive_speed);
                reportParams
                        .put(63, adaptive_speed);
            }
        }
        // Read from the config bundle with "0" as the default.
        reportParams.put(91, getPlayerConfig().getBundle().getString("ENABLE_REPORT_BUFFERSET", "0"));
        // "1" is written for interactive data only; nothing here removes it for a later play.
        if(playData != null && playData.isInteractiveDrama()){
            reportParams.put(107, "1");
        }
        // The whole map, including keys from earlier calls, is passed on each call.
        mediaPlayer.setPlayerTimeoutProperty(reportParams);
    }

    private String computeAdaptiveSpeedFlag(String utdId, int bucketNo) {
        int adaptiveSpeedFlag = 0;
        int adaptive_speed_rate = 64;

        // Integer maths scales the percentage to the 64-character alphabet: 50 gives 50*64/100 =
        // 32, 100 gives 64, and 1 gives 0, which never matches. The id must be non-null and longer
        // than four characters.
        int hitTarget = bucketNo * adaptive_speed_rate / 100;
        if (hitTarget > 0 && null != utdId && utdId.length() > 4) {
            String nameValue = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+";
            char lastBit = utdId.charAt(utdId.length() - 4);
            int index = nameValue.indexOf(lastBit);
            // The fourth character from the end is matched by its index in the alphabet. Example:
            // with hitTarget 32, 'A' (index 0) through 'f' (index 31) give "1", while 'g' (index
            // 32) or a character outside the alphabet gives "0".
            if (index >= 0 && index < hitTarget) {
                adaptiveSpeedFlag = 1;
            }
        }
        return adaptiveSpeedFlag + "";
    }

    private String computeBucketFlag(String utdId, int[] bucketIds) {
        int bucketFlag = 0;
        String nameValue = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+";
        char lastBit = utdId.charAt(utdId.length() - 4);
        // Same character as above, but its alphabet index is reduced modulo 10 and compared with
        // each listed id. Example: 'M' has index 12, 12 % 10 = 2, so the list 2,5 gives "1". A
        // character outside the alphabet gives indexOf -1, and -1 % 10 = -1 in Java, which matches
        // no id from 0 to 9.
        int index = nameValue.indexOf(lastBit) % 10;
        if (bucketIds != null) {
            for (int id : bucketIds) {
                if (index == id) {
                    bucketFlag = 1;
                }
            }
        }
        return bucketFlag + "";
    }

    private int[] parseBucketList(String bucketList) {
        int[] itemBucketIds = null;
        if (null != bucketList) {
            try {
                // Splits on commas and parses each piece with Integer.parseInt, which does not
                // trim, so "2,5" gives {2, 5} while "2, 5" or any piece that is not a number makes
                // the whole result null. A null input also gives null.
                String[] bucketIdStrings = bucketList.split(",");
                int[] parsedIds = new int[bucketIdStrings.length];
                for (int itemIndex = 0; itemIndex < bucketIdStrings.length; itemIndex++) {
                    parsedIds[itemIndex] = Integer
                            .parseInt(bucketIdStrings[itemIndex]);
                }
                itemBucketIds = parsedIds;
            } catch (NumberFormatException e) {
                // a malformed list yields null
            }
        }
        return itemBucketIds;
    }

    @Override
    public void onPlayInfoUpdated(PlayerError errorInfo) {
        // 更新playerdata
        if (errorInfo.getPlayData() != null) {
            // Data carried by the error replaces the current play data; without it the old data
            // stays. Both states become 3 either way.
            playData = errorInfo.getPlayData();
        }
        mCurrentState = 3;
        lastState = 3;
        for (PlayerEventListener listener : playEventListeners) {
            listener.onPlayInfoUpdated(errorInfo);
        }
    }

    @Override
    public void onPlayerStart() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onPlayerStart();
        }
    }

    @Override
    public void onPlayerPause() {
        for (PlayerEventListener playEventListener : playEventListeners) {
            playEventListener.onPlayerPause();
        }
    }

    @Override
    public void onPlayerRelease() {
        for (PlayerEventListener playEventListener : playEventListeners) {
            playEventListener.onPlayerRelease();
        }
    }

    @Override
    public void onPlayerSeekTo() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onPlayerSeekTo();
        }
    }

    @Override
    public void onPlayHeartTwentyInterval() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onPlayHeartTwentyInterval();
        }
    }

    @Override
    public void onPlayHeartSixtyInterval() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onPlayHeartSixtyInterval();
        }
    }

    @Override
    public void onPlayerReplay() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onPlayerReplay();
        }
    }

    @Override
    public void onPlayerDestroy() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onPlayerDestroy();
        }

        playEventListeners.clear();
        infoListeners.clear();
    }

    @Override
    public VideoPlayData getPlayData() {
        return playData;
    }

    @Override
    public PlayRequest getPlayVideoInfo() {
        return playVideoInfo;
    }

    @Override
    public void destroy() {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "destroy");
        ErrorLog.debug("destroy");
        // Passing null removes every pending callback and message on the main handler. The engine
        // is not released here; reset calls release first.
        mainHandler.removeCallbacksAndMessages(null);
        onPlayerDestroy();
    }

    @Override
    public void changeVideoSize(int width,int height) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "changeVideoSize:" + width + "x" + height);
        ErrorLog.debug("changeVideoSize:" + width + "x" + height);
        mediaPlayer.changeVideoSize(width,height);
    }

    private QualityChanger playerMonitor;
    @Override
    public void setScreenState(int newState, boolean bNotSyn){
        // setLooping delegates here.
        playerMonitor.changeQualityWithCheck(newState, bNotSyn);
    }

    @Override
    public void setVolume(int volume){
        // A voice of 0 is set back to 1 by stop or release outside states 5 and 7.
        mediaPlayer.setVoice(volume);
    }

    @Override
    public void setAudioEffect(int opttype,float param1, float param2){
        if(mediaPlayer != null){
            // setScale delegates here; the three values go straight to the engine's
            // setRendCutMode.
            mediaPlayer.setRendCutMode(opttype, param1, param2);
        }
    }

    @Override
    public void addPlayEventListener2(PlayerEventListener playEventListener) {
        // A null listener is logged and dropped here, but addFirstPlayEventListener and
        // addInfoListener add whatever they get, and each broadcast calls every entry.
        if (playEventListener != null) {
            playEventListeners.add(playEventListener);
        } else {
            PlayerLogger.error(TAG, "error! addPlayEventListener() playEventListener == null ");
        }
    }

    @Override
    public void addFirstPlayEventListener(PlayerEventListener playEventListener) {
        // Inserted at index 0 so it hears each event ahead of the listeners already added;
        // setListenerForDataSource uses it.
        playEventListeners.add(0, playEventListener);
    }

    @Override
    public void addInfoListener(PlayerInfoListener listener) {
        infoListeners.add(listener);
    }

    @Override
    public void addVideoInfoTask(Dispatchable<Void> task) {
        videoInfoTasks.add(task);
    }

    @Override
    public void addStartTask(Dispatchable<Void> startTask) {
        startTasks.add(startTask);
    }

    /**
     * Values this class writes: 1 on a new play, 2 when info is ready, 3 on a play-info error, 5
     * on pre-roll start, 6 on real start, 7 on mid-roll start, 9 on pause, 10 on release and 11 on
     * stop; setPlayerState can write any value, including 4 and 8.
     */
    int mCurrentState = 0;
    /**
     * The state onEndLoading restores; the moves to 2, 5 and 7 leave it unchanged.
     */
    int lastState = 0;
    private boolean realVideoStarted;
    /**
     * 0 until stop or release leaves state 8; startPlay does not reset it.
     */
    public int resumeMode = 0;

    @Override
    public int getState() {
        return mCurrentState;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setSurfaceView(SurfaceView sv){
        // The engine is added as a SurfaceHolder callback, so surface creation, changes and
        // destruction reach it directly.
        sv.getHolder().addCallback(mediaPlayer);
    }

    @Override
    public void setTextureView(final TextureView textureView) {
        // The engine is both the texture listener and the holder of the view.
        textureView.setSurfaceTextureListener(mediaPlayer);
        mediaPlayer.setTextureView(textureView);
    }

    public void queryPlaybackPosition() {
        // Runs the registered position tasks with -1 as the payload, then DataSourceSwitchTask.
        List<Dispatchable<Integer>> positionTasks = new ArrayList<Dispatchable<Integer>>(
                this.positionTasks);

        positionTasks.add(new DataSourceSwitchTask(this));

        ChainedTask<Integer> chainTask = new ChainedTask<Integer>(
                positionTasks, 0, -1);

        chainTask.run();
    }

    @Override
    public void onPreparing() {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onPreparing");
        ErrorLog.debug("onPreparing");
        for (PlayerEventListener listener : playEventListeners) {
            listener.onPreparing();
        }
    }

    /**
     * Read and cleared in this class but not set here.
     */
    boolean isSeeking;

    @Override
    public boolean isSeeking() {
        return isSeeking;
    }

    public boolean isPlayerReady(){
        // True when the engine reports isUseUplayer; reportPlayerStats then does nothing.
        return mediaPlayer.isUseUplayer();
    }

    @Override
    public void onVideoConnectDelay(int connectTime) {
        // The info callbacks from here on go to infoListeners, not to the event listeners.
        for (PlayerInfoListener listener : infoListeners) {
            listener.onVideoConnectDelay(connectTime);
        }
    }

    @Override
    public void onAdConnectDelay(int connectTime) {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onAdConnectDelay(connectTime);
        }
    }

    @Override
    public void onVideo302Delay(int redirectTime) {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onVideo302Delay(redirectTime);
        }
    }

    @Override
    public void onAd302Delay(int redirectTime) {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onAd302Delay(redirectTime);
        }
    }

    @Override
    public void onIsInitial(int time) {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onIsInitial(time);
        }
    }

    @Override
    public void onDropVideoFrames(int frames) {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onDropVideoFrames(frames);
        }
    }

    @Override
    public void onVideoRealIpUpdate(int index, int count) {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onVideoRealIpUpdate(index, count);
        }
    }

    @Override
    public void onError(MediaPlayer mp, final int what, final int extra,
            final int totalRetryCount, final Object handledExeption) {
        // Network errors do not stop the engine; the retry count and the handled exception travel
        // in the payload, and networkErrorTasks run before PlayerErrorEvent.
        PlayerLogger.debug(LogTag.TAG_PLAYER, "OnNetworkError what:" + what
                + "  extra:" + extra
                + " msg:" + totalRetryCount + " obj:" + handledExeption);
        ErrorLog.debug("OnNetworkError what:" + what
                + "  extra:" + extra
                + " msg:" + totalRetryCount + " obj:" + handledExeption);
        List<Dispatchable<ErrorInfo>> chainTasks = new ArrayList<Dispatchable<ErrorInfo>>(
                this.networkErrorTasks);
        chainTasks.add(new PlayerErrorEvent(this, mp, what, extra,
                totalRetryCount, handledExeption));
        final ChainedTask<ErrorInfo> chainedTask = new ChainedTask<ErrorInfo>(
                chainTasks, 0, new ErrorInfo(what, extra, totalRetryCount,
                        handledExeption));

        chainedTask.run();
    }

    @Override
    public void onStartLoading(Object retryCount) {
        // This overload only forwards to infoListeners; the no-argument onStartLoading runs the
        // loading chain instead.
        for (PlayerInfoListener listener : infoListeners) {
            listener.onStartLoading(retryCount);
        }
    }

    @Override
    public void onVideoIndexUpdate(int videoSegmentIndex, int segmentCount) {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onVideoIndexUpdate(videoSegmentIndex, segmentCount);
        }
    }

    @Override
    public void onSpeedUpdate(int speed) {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onSpeedUpdate(speed);
        }
    }

    @Override
    public void notifyBufferEnd() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.notifyBufferEnd();
        }
    }

    @Override
    public void notifyBufferStart() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.notifyBufferStart();
        }
    }

    @Override
    public void onTimeOut() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onTimeOut();
        }
    }

    @Override
    public void onNotifyChangeVideoQuality() {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onNotifyChangeVideoQuality();
        }
    }

    @Override
    public void setPlaySpeed(double speed) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "setPlaySpeed:" + speed);
        ErrorLog.debug("setPlaySpeed:" + speed);
        // Setting 1.0 while no speed is stored is ignored and playSpeed stays 0. Example: 1.0
        // first does nothing, 1.5 is then stored and applied, and a later 1.0 is stored and
        // applied too.
        if(this.playSpeed==0&&speed==1.0){
            return;
        }
        this.playSpeed = speed;
        mediaPlayer.setPlaySpeed(speed);
    }

    @Override
    public double getPlaySpeed() {
        return playSpeed;
    }

    @Override
    public void replay() {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "replay");
        ErrorLog.debug("replay");
        // Replays the current data without a new request: release moves the state to 10, the start
        // position goes to 0, listeners hear onPlayerReplay, and preparePlayer runs the start
        // chain; playData must be set.
        release();
        playData.setStartPosition(0);
        onPlayerReplay();
        preparePlayer();
    }

    private boolean isInPlayState() {
        // States 5 to 9; outside them the bitrate and frame-rate getters log and return 0 instead
        // of querying the engine.
        return mCurrentState == 6 || mCurrentState == 8
                || mCurrentState == 9 || mCurrentState == 5 || mCurrentState == 7;
    }

    @Override
    public double getAvgVideoBitrate() {
        if (isInPlayState()) {
            return mediaPlayer.getAvgVideoBitrate();
        } else {
            PlayerLogger.debug(LogTag.TAG_PLAYER, "getAvgVideoBitrate in invalid state:" + mCurrentState);
            return 0;
        }
    }

    @Override
    public double getVideoFrameRate() {
        if (isInPlayState()) {
            return mediaPlayer.getVideoFrameRate();
        } else {
            PlayerLogger.debug(LogTag.TAG_PLAYER, "getVideoFrameRate in invalid state:" + mCurrentState);
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    public void setPlayerOption(int option, String value){
        if(mediaPlayer != null){
            // Skipped when there is no engine; the option and value go unchanged to setProperty.
            mediaPlayer.setProperty(option, value);
        }
    }

    @Override
    public void onReceivePlayByPreload(String preloadInfo) {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onReceivePlayByPreload(preloadInfo);
        }
    }

    @Override
    public void onVideoCurrentIndexUpdate(int index) {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onVideoCurrentIndexUpdate(index);
        }
    }

    @Override
    public void onCdnSwitch() {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onCdnSwitch();
        }
    }

    @Override
    public void onCpuUsage(int percent) {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onCpuUsage(percent);
        }
    }

    @Override
    public void onInfo(int what, int extra, int uuid, Object obj,long infotype) {
        for (PlayerInfoListener listener : infoListeners) {
            listener.onInfo(what, extra, uuid, obj, infotype);
        }
    }

    @Override
    public void onNoTrackStartLoading() {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onNoTrackStartLoading");
        // Shares loadingTasks with onStartLoading but ends in ListenerNotifyTask, and changes no
        // state.
        List<Dispatchable<Void>> chainTasks = new ArrayList<Dispatchable<Void>>(this.loadingTasks);

        // 通知playerListener
        chainTasks.add(new ListenerNotifyTask(this));

        final ChainedTask<Void> chainedTask = new ChainedTask<Void>(chainTasks, 0);

        chainedTask.run();
    }

    @Override
    public void onNoTrackEndLoading() {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onNoTrackEndLoading");
        // Dropped after release or stop; unlike onEndLoading it does not restore lastState.
        if (mCurrentState == 10 || mCurrentState == 11) {
            PlayerLogger.error(LogTag.TAG_PLAYER, "onNoTrackEndLoading in wrong state, mCurrentState=" + mCurrentState);
        } else {
            for (PlayerEventListener listener : playEventListeners) {
                listener.onNoTrackEndLoading();
            }
        }
    }

    @Override
    public PlayTimeTracker getStatisticsListener() {
        return statistics;
    }

    @Override
    public void setStatisticsListener(PlayTimeTracker statistics) {
        // The tracker is stored here and handed to the engine; startPlay and createLoader read the
        // stored value when a play begins.
        this.statistics = statistics;
        mediaPlayer.setStatistics(this.statistics);
    }

    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        // Replaces the URL builder set in the constructor; getPlayerCallback and getQualityList
        // return the engine's current one.
        mediaPlayer.setUrlBuilder(callback);
    }

    @Override
    public PlayerCallback getPlayerCallback() {
        return mediaPlayer.getUrlBuilder();
    }

    @Override
    public PlayRequestBuilder getPlayerConfig() {
        return playerConfig;
    }

    @Override
    public boolean onStartPlayPostAD(int cacheGoenjoyTime) {
        PlayerLogger.debug(LogTag.TAG_PLAYER, "onStartPlayPostAD");
        ErrorLog.debug("onStartPlayPostAD");
        // With no data or no after-video nothing happens. For stream type 9 the after-video is
        // cleared and the play completes at once through completeVideo; otherwise listeners hear
        // the post-roll start.
        if(playData ==null || !playData.hasAfterVideo()){
        }else if(playData.getSelectedStreamType() == 9){
            playData.clearAfterVideo();
            completeVideo();
        }else {
            for (PlayerEventListener listener : playEventListeners) {
                listener.onStartPlayPostAD(cacheGoenjoyTime);
            }
        }
        return false;
    }

    @Override
    public boolean onEndPlayPostAD(int cacheGoenjoyTime) {
        // Forwards only when play data with an after-video is present.
        if(playData ==null || !playData.hasAfterVideo()){
        }else {
            for (PlayerEventListener listener : playEventListeners) {
                listener.onEndPlayPostAD(cacheGoenjoyTime);
            }
        }
        return false;
    }

    @Override
    public void onRealVideoCompletion() {
        PlayerLogger.debug("Aftervideoplugin","onRealVideoCompletion");
        for (PlayerEventListener listener : playEventListeners) {
            listener.onRealVideoCompletion();
        }
    }

    @Override
    public void onVideoSliceStart(int sliceId, int vvid) {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onVideoSliceStart(sliceId, vvid);
        }
    }

    @Override
    public void onVideoSliceEnd(int sliceId, int vvid) {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onVideoSliceEnd(sliceId, vvid);
        }
    }

    /**
     * Each screenshot and combine callback below is dropped while its field is null.
     */
    private OnScreenShotFinishListener screenShotListener;

    private OnCombineVideoListener combineListener;

    @Override
    public void onScreenShotFinished() {
        if(screenShotListener != null){
            screenShotListener.onScreenShotFinished();
        }
    }

    @Override
    public void onScreenShotProgress(int progress) {
        if(screenShotListener != null){
            screenShotListener.onScreenShotProgress(progress);
        }
    }

    @Override
    public void onScreenShotError(int error) {
        if(screenShotListener != null){
            screenShotListener.onScreenShotError(error);
        }
    }

    @Override
    public void onPreviewChange(Object object) {
        if(screenShotListener != null){
            screenShotListener.onPreviewChange(object);
        }
    }

    @Override
    public void onPreviewEnd() {
        if(screenShotListener != null){
            screenShotListener.onPreviewEnd();
        }
    }

    @Override
    public void onCombineProgress(int progress) {
        if(combineListener != null){
            combineListener.onCombineProgress(progress);
        }
    }

    @Override
    public void onCombineVideoFinish() {
        if(combineListener != null){
            combineListener.onCombineVideoFinish();
        }
    }

    @Override
    public void onCombineError(int error) {
        if(combineListener != null){
            combineListener.onCombineError(error);
        }
    }
    @Override
    public int getResumeMode(){
        return resumeMode;
    }

    @Override
    public void onSubtitleUpdate(AssSubtitle subtitle) {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onSubtitleUpdate(subtitle);
        }
    }


    @Override
    public void onProgressInfo(int duration, int durationTime2, int bufferPosition) {
        for (PlayerEventListener listener : playEventListeners) {
            listener.onProgressInfo(duration, durationTime2, bufferPosition);
        }
    }

    @Override
    public void onNewRequest(PlayRequest playVideoInfo) {
    }

    private void bindPlayerListeners() {
        // This object is registered for the engine callbacks set below; the no-track loading and
        // per-minute speed callbacks go through LoadingStatusForwarder and NetworkSpeedForwarder,
        // which wrap it.
        mediaPlayer.setOnPreparingListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);

        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);

        mediaPlayer.setOnCurrentPositionUpdateListener(this);

        mediaPlayer.setOnScreenShotFinishListener(this);
        mediaPlayer.setOnCombineVideoListener(this);
        mediaPlayer.setOnADPlayListener(this);

        mediaPlayer.setOnPostADPlayListener(this);
        mediaPlayer.setOnADCountListener(this);
        mediaPlayer.setOnMidADPlayListener(this);
        mediaPlayer.setOnRealVideoStartListener(this);
        mediaPlayer.setOnLoadingStatusListener(this);
        mediaPlayer.setOnLoadingStatusListenerNoTrack(new LoadingStatusForwarder(this));
        mediaPlayer.setOnTimeoutListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnNetworkSpeedListener(this);
        mediaPlayer.setOnNetworkSpeedPerMinute(new NetworkSpeedForwarder(this));

        mediaPlayer.setProgressListener(this);
        mediaPlayer.setOnVideoIndexUpdateListener(this);
        mediaPlayer.setOnVideoRealIpUpdateListener(this);
        mediaPlayer.setOnConnectDelayListener(this);

        mediaPlayer.setOnQualityChangeListener(this);
        mediaPlayer.setOnHttp302DelayListener(this);
        mediaPlayer.setOnIsInitialListener(this);
        mediaPlayer.setOnDropVideoFramesListener(this);
        mediaPlayer.setOnVideoRealIpUpdateListener(this);
        mediaPlayer.setOnNetworkErrorListener(this);
        mediaPlayer.setOnPreLoadPlayListener(this);
        mediaPlayer.setOnVideoCurrentIndexUpdateListener(this);
        mediaPlayer.setOnCdnSwitchListener(this);

        mediaPlayer.setOnCpuUsageListener(this);
        mediaPlayer.setOnSliceUpdateListener(this);
        mediaPlayer.setOnSubtitleListener(this);
    }

    private int bufferPercent;

    @Override
    public void setCallback(Dispatchable<Void> callback) {
        // Adds to the start tasks, which are kept, so the task runs on every later preparePlayer.
        addStartTask(callback);
    }

    @Override
    public void requestUrl(Dispatchable<Void> constructCallback) {
        // Adds to the info tasks, which run on every later onVideoInfoReady.
        addVideoInfoTask(constructCallback);
    }

    @Override
    public void setDataSource(PlayerInfoListener infolistener) {
        addInfoListener(infolistener);
    }

    @Override
    public void setListener(PlayerEventListener listener) {
        addPlayEventListener2(listener);
    }

    @Override
    public void setListenerForDataSource(PlayerEventListener listener) {
        addFirstPlayEventListener(listener);
    }

    @Override
    public void setRequest(PlayRequest request) {
        // Goes through playVideo, so the same null and empty-vid checks apply and the current play
        // is stopped.
        playVideo(request);
    }

    @Override
    public PlayRequest getPlayerStatus() {
        return getPlayVideoInfo();
    }

    @Override
    public VideoPlayData getVideoInfo() {
        return playData;
    }

    @Override
    public PlayRequestBuilder isLive() {
        return playerConfig;
    }

    @Override
    public void setLooping(int quality, boolean bNotSyn) {
        setScreenState(quality, bNotSyn);
    }

    @Override
    public void setScale(int screenMode, float percentX, float percentY) {
        setAudioEffect(screenMode, percentX, percentY);
    }

    @Override
    public void setSize(int width, int height) {
        changeVideoSize(width, height);
    }

    @Override
    public PlayerCallback getQualityList() {
        return getPlayerCallback();
    }

    @Override
    public void setQuality(PlayerCallback callback) {
        setPlayerCallback(callback);
    }

    @Override
    public void setStatistics(PlayTimeTracker tracker) {
        setStatisticsListener(tracker);
    }

    @Override
    public PlayTimeTracker getStatistics() {
        return getStatisticsListener();
    }

    @Override
    public PlayTimeTracker getPlayTimeTracker() {
        return getStatisticsListener();
    }

    @Override
    public PlayRequest getPlayRequest() {
        return getPlayVideoInfo();
    }

    /**
     * The quality of the stream that plays.
     */
    @Override
    public int getQualityType() {
        // Reads playData without a null check, so it needs data from a play.
        return playData.getSelectedStreamType();
    }

    /**
     * The player state, as the track reporter records it.
     */
    @Override
    public int getStage() {
        return getState();
    }

    @Override
    public double getVolume() {
        return getVideoFrameRate();
    }

    /**
     * Playing: the video or an ad plays (states 5 to 7).
     */
    @Override
    public boolean isPlaying() {
        // Excludes 8 and 9, so after pause (9) this is false while isPrepared stays true.
        return mCurrentState == 5 || mCurrentState == 6 || mCurrentState == 7;
    }

    /**
     * Prepared: the engine has the source, from the pre-roll start to pause (states 5 to 9).
     */
    @Override
    public boolean isPrepared() {
        // State 4 falls outside this range although isPlayingAd counts it.
        return mCurrentState >= 5 && mCurrentState <= 9;
    }

    @Override
    public void start() {
        // Runs the start chain only; no request is made here.
        preparePlayer();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    /**
     * Releases the engine, then tears the player down (listeners hear onPlayerDestroy).
     */
    @Override
    public void reset() {
        // If release reaches the engine, listeners hear onPlayerRelease before destroy clears the
        // listener lists.
        release();
        destroy();
    }

    @Override
    public int getWidth() {
        return getVideoWidth();
    }

    @Override
    public int getHeight() {
        return getVideoHeight();
    }

    @Override
    public void setPlayerState(int state) {
        // Both fields are written, so a later onEndLoading returns to this value; no transition
        // checks run.
        mCurrentState = state;
        lastState = state;
    }

    @Override
    public int getVideoCount() {
        // 1 for non-panorama data or when no data is set.
        return getSegmentCount();
    }
}
