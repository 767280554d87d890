/*
 * Builds the player and its view inside this plugin's layer, publishes them on the event bus, and
 * answers a set of bus events for them. The constructor creates PlayerLayerView first, because
 * initPlayer reads its video view. initPlayer then wires the player to listeners, statistics and
 * the quality service and posts the player and view as sticky events. Bus registration comes last.
 * Handlers show a black cover on a new request and hide it when video or an ad starts, toggle play
 * on double tap, serve the latest video info and manage subtitles. Audio focus is requested on
 * preparing or start and abandoned on release. AudioFocusListener and VideoInfoCallback call back
 * into the package-private members.
 */
package com.youku.player2.plugin.baseplayer;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.plugin.baseplayer.aspect.AspectRatioController;
import com.youku.player2.plugin.baseplayer.subtitle.SubtitleDisplay;
import com.youku.player2.plugin.baseplayer.subtitle.SubtitlePresenter;
import com.youku.player2.plugin.changequality.QualityService;
import com.youku.player2.videoinfo.PlayerVideoInfo;
import com.youku.player2.view.PlayerVideoContainer;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.statistics.PlayerTrack;
import com.youku.uplayer.AssSubtitle;
import com.youku.uplayer.NetCacheSource;

import java.util.HashMap;
import java.util.Map;

public class BasePlayerPlugin extends AbsPlugin {

    /**
     * Starts as info wrapping a request with an empty id, so a video-info request made before the
     * player reports anything gets this object rather than null.
     */
    private PlayerVideoInfo videoUrlInfo = new PlayerVideoInfo(new VideoPlayData(new PlayRequest("")));
    /**
     * Package-private so AudioFocusListener can query and pause it directly.
     */
    PlayerApi player;
    private PlayerVideoContainer playerView;
    // 裁减模式控制
    private AspectRatioController cutModeController;
    private PlayerLayerView playerLayerView;

    private AudioFocusRequester audioFocusRequester;
    /**
     * Guards against requesting focus again on every preparing or start event; only
     * abandonAudioFocus clears it.
     */
    private boolean focusRequested;
    /**
     * Set by AudioFocusListener on a transient loss and cleared on each successful focus request,
     * so a stale flag cannot restart playback later.
     */
    boolean pausedByFocus = false;

    private SubtitleDisplay subtitlePresenter;

    public BasePlayerPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        // mLayerId comes from AbsPlugin and picks the layer whose container receives the video and
        // cover views.
        playerLayerView = new PlayerLayerView(context.getAppContext(), context.getLayerManager(), mLayerId);
        initPlayer();

        context.getEventBus().register(this);
    }

    @Override
    public boolean isAttached() {
        // The plugin counts as attached once the video container has been added to a parent.
        return mHolderView.getParent() != null;
    }

    private void initPlayer() {
        playerView = playerLayerView.getVideoView();
        mHolderView = playerLayerView.getVideoView();
        player = playerView.createPlayer(mPlayerContext.getPlayerConfig(), mPlayerContext.getAppContext());

        // 初始化logic
        player.setListener(new VideoInfoCallback(this));

        // The service registration, statistics and sticky events below run only when both the view
        // and the player exist.
        if (playerView != null && player != null) {
            mPlayerContext.setPlayerService(player);
            player.setListener(mPlayerContext.getLifecycleListener());
            player.setDataSource(mPlayerContext.getLifecycleListener());

            // The instance is not stored; only its construction with the activity and player is
            // used.
            new PlayerTrack(mPlayerContext.getActivity(), player); //统计分析

            PlayTimeTracker playTimeTracker = new PlayTimeTracker();
            player.setStatistics(playTimeTracker);

            // These two use postSticky, unlike the other notifications in this class, and carry
            // the player and the view object as data.
            Event event = new Event("kubus://player/notification/init_player");
            event.data = player;
            mPlayerContext.getEventBus().postSticky(event);
            Event event2 = new Event("kubus://player/notification/init_player_view");
            event2.data = playerView;
            mPlayerContext.getEventBus().postSticky(event2);

            // Bound to the inner video view; onCutModeChange forwards each new mode value to it.
            cutModeController = new AspectRatioController(mPlayerContext, playerView.getVideoView());

            QualityService qualityService = new QualityService(mPlayerContext);
            mPlayerContext.setService("video_quality_manager", qualityService);

            mPlayerContext.setView(playerView.getVideoView());
        }
        // The returned instance is discarded, and the call sits outside the null check, so it runs
        // even when player setup is skipped.
        NetCacheSource.getInstance();
    }


    @Subscribe(eventType = "kubus://player/request/getyouku_video_info", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetYoukuVideoInfo(Event event) {
        // Replies with whatever notifyVideoUrlInfo stored last, or the initial empty-request info.
        mPlayerContext.getEventBus().response(event, videoUrlInfo);
    }


    /**
     * Called by VideoInfoCallback. The field is replaced before posting, so any request answered
     * during or after the post sees the new data. Listeners read it from the map key
     * "video_url_info".
     */
    final void notifyVideoUrlInfo(VideoPlayData data) {
        videoUrlInfo = new PlayerVideoInfo(data);
        Event event = new Event("kubus://player/notification/on_get_youku_video_info_success");
        HashMap<String, PlayerVideoInfo> map = new HashMap<String, PlayerVideoInfo>();
        map.put("video_url_info", videoUrlInfo);
        event.data = map;
        getPlayerContext().getEventBus().post(event);
    }

    /**
     * 裁减模式改变
     */
    @Subscribe(eventType = "kubus://player/notification/notify_change_video_cut_mode", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCutModeChange(Event event) {
        // Expects a Map holding an Integer under "value". A missing key throws
        // NullPointerException when it is unboxed to int.
        int value = (Integer) ((Map) event.data).get("value");
        cutModeController.setCutMode(value);
    }

    /**
     * 获取屏幕实际显示的画面的宽
     */
    @Subscribe(eventType = "kubus://player/request/real_video_view_width", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestRealVideoViewWidth(Event event) {
        // Pixel width of the inner video view; Android reports 0 until the view has been laid out.
        mPlayerContext.getEventBus().response(event, playerView.getVideoView().getWidth());
    }

    /**
     * 获取屏幕实际显示的画面的高
     */
    @Subscribe(eventType = "kubus://player/request/real_video_view_height", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestRealVideoViewHeight(Event event) {
        mPlayerContext.getEventBus().response(event, playerView.getVideoView().getHeight());
    }

    /**
     * 视频开始播放
     */
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // The cover goes up again on the next new request, so it covers the screen between the
        // request and the first real frame.
        playerLayerView.hideCover();
    }


    /**
     * 新的视频加载
     */
    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        playerLayerView.showCover();
    }


    /**
     * 所有的广告开始播放
     */
    @Subscribe(eventType = {"kubus://player/notification/on_mid_ad_play_start",
            "kubus://player/notification/on_after_ad_play_start",
            "kubus://player/notification/on_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onMidAdStart(Event event) {
        // Any of the three ad-start notifications also removes the cover so the ad is visible.
        playerLayerView.hideCover();
    }

    /************************************ gesture start ********************************/
    @Subscribe(eventType = "kubus://gesture/notification/on_gesture_double_tap", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGestureDoubleTap(Event event) {
        // While the screen is locked or in DLNA mode, a double tap does nothing; otherwise it
        // flips between pause and start.
        if (ModeManager.isLockScreen(mPlayerContext)) {
            return;
        }
        if (ModeManager.isDlna(mPlayerContext)) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    /************************************ gesture end ********************************/

    /*****************************  state start *************************/

    @Subscribe(eventType = "kubus://player/notification/on_seek_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekChanged(Event event) {
        // Each seek change asks the control bar to stay shown.
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/show_control_continue"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStop(Event event) {
        // Reads "progress" from the event map and applies it only once the player has video info.
        Integer progress = (Integer) ((Map) event.data).get("progress");
        if (player.getVideoInfo() != null) {
            player.setPlayerState(progress);
        }
    }

    @Subscribe(eventType = {
            "kubus://player/notification/on_player_preparing",
            "kubus://player/notification/on_player_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreparing(Event event) {
        // Both events call this; after the first success focusRequested turns the repeats into
        // no-ops.
        requestAudioFocus();
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        // The player is reset but not released when the activity goes away.
        player.reset();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        // Nulling the presenter after release makes the next subtitle update build and attach a
        // fresh one.
        abandonAudioFocus();
        if(subtitlePresenter != null) {
            subtitlePresenter.release();
            subtitlePresenter = null;
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_subtitle_update", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSubtitleUpdate(Event even) {
        // Created lazily on the first subtitle and attached to the layer container, so it exists
        // only after subtitles have arrived.
        if(subtitlePresenter == null) {
            subtitlePresenter = new SubtitlePresenter(mContext, mPlayerContext);
            subtitlePresenter.attach(this.playerLayerView.getContainer());
        }

        subtitlePresenter.setVisible(true);
        // The event data must be an AssSubtitle, or the cast throws.
        AssSubtitle assSubtitle = (AssSubtitle) even.data;
        subtitlePresenter.show(assSubtitle);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Mode changes before any subtitle are dropped; values other than 0, 1 and 2 change
        // nothing.
        if (subtitlePresenter == null) {
            return;
        }
        Integer model = (Integer) event.data;
        if (model != null) {
            // mode 1 is full screen, modes 0 and 2 are not
            switch (model) {
                case 0:
                case 2:
                    subtitlePresenter.setFullScreen(false);
                    break;
                case 1:
                    subtitlePresenter.setFullScreen(true);
                    break;
            }
        }
    }

    /**
     * Requests focus only when none is held and the player is not known to be live; a null status
     * counts as not live. The listener is built once and reused until abandonAudioFocus drops it.
     * With no context, nothing is requested and focusRequested stays false, so the next event
     * tries again.
     */
    private void requestAudioFocus() {
        // live streams do not request audio focus
        if (!focusRequested && (player.getPlayerStatus() == null || !player.getPlayerStatus().live)) {
            if (audioFocusRequester == null) {
                audioFocusRequester = new AudioFocusRequester(new AudioFocusListener(this));
            }
            if (mContext != null) {
                audioFocusRequester.request(mContext);
                focusRequested = true;
                pausedByFocus = false;
            }
        }
    }

    /**
     * Used by AudioFocusListener when focus is lost, posted as a bus request.
     */
    final void requestPauseNoAd() {
        mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/pause_no_ad"));
    }

    /**
     * Does nothing without a requester or context. Dropping the requester makes the next request
     * build a new listener.
     */
    public void abandonAudioFocus() {
        if (audioFocusRequester == null || mContext == null) {
            return;
        }
        audioFocusRequester.abandon(mContext);
        focusRequested = false;
        audioFocusRequester = null;
    }

    /**
     * Posted on a transient focus loss with "value" set to true.
     */
    final void requestResumePlayChange() {
        Event event = new Event("kubus://player/request/request_player_resume_play_change");
        HashMap<String, Boolean> hashMap = new HashMap<>();
        hashMap.put("value", true);
        event.data = hashMap;
        mPlayerContext.getEventBus().post(event);
    }

    /************************************ state end ********************************/
}
