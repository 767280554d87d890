/*
 * Decides whether playback on a cellular connection must stop for a data-usage prompt, and drives
 * that prompt. A pending-start request does one of two things. While the tip is enabled, it pauses
 * the player and shows the tip view with the estimated remaining data; after the user has chosen
 * to continue, it lets playback go on at once. Continuing, switching to wifi and new requests all
 * hide the view. Subclasses supply the concrete view and how a chosen quality is applied, and the
 * view calls back into this plugin through its presenter methods. Boolean flags make each
 * analytics exposure fire once per instance and screen kind.
 */
package com.youku.player2.plugin.player3gTip.cellular;

import android.app.Activity;
import android.view.View;

import com.youku.analytics.Analytics;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.data.BitStream;

import java.util.HashMap;
import java.util.Map;

public abstract class Player3gTipPluginBase<V extends Play3gTipView> extends AbsPlugin implements
        Play3gTipPresenter, OnInflateListener {

    /**
     * When false, pending-start requests skip the tip. onContinuePlay clears it and nothing in
     * this class sets it back, so the user is prompted at most once per plugin instance.
     */
    protected boolean tipEnabled = true;
    /**
     * Quality passed to applyQuality when the user continues. showTipsView overwrites it with the
     * chosen stream's quality, so the initial 5 survives only when no stream was found.
     */
    protected int defaultQuality = 5;
    /**
     * Exposure flags, each marking one exposure already sent: unprefixed ones for full screen,
     * small-prefixed ones for the small player. None are reset here.
     */
    protected boolean promptShown = false;
    protected boolean linkShown = false;
    protected boolean playShown = false;
    protected boolean smallPlayShown = false;
    protected boolean smallLinkShown = false;
    protected boolean smallPromptShown = false;

    protected PlayerApi player;
    protected Activity activity;
    protected V tipView;

    public Player3gTipPluginBase(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);

        player = playerContext.getPlayerService();
        activity = playerContext.getActivity();
        mPlayerContext.getEventBus().register(this);

        tipView = createTipView(playerContext);
        // Hands this plugin to the view as its presenter, so the view can reach onContinuePlay,
        // exit and trackCellularExposure.
        tipView.setPresenter(this);
        mAttachToParent = true;
    }

    protected abstract V createTipView(PlayerContext playerContext);

    @Subscribe(eventType = "kubus://player/notification/on_new_request", threadMode = ThreadMode.POSTING, priority = 1)
    public void onNewRequest(Event event) {
        // A new playback request drops any tip left over from the previous video.
        tipView.hide();
    }

    @Subscribe(eventType = "kubus://flow/request/play_3g_tip_pengding_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPendingStartIntercept(Event event) {

        PlayerLogger.debug("Player3gTipPluginBase", "onPendingStartIntercept:" + tipEnabled);

        if (tipEnabled){
            showPendingTip();

        } else {
            // With the tip disabled, this posts the data-tip request and calls applyQuality with
            // -1 rather than defaultQuality. The meaning of -1 is left to the subclass.
            mPlayerContext.getEventBus().post(new Event("kubus://flow/request/show_3g_data_tip"));
            applyQuality(-1);
        }
    }

    protected void showPendingTip() {
        // Playback is paused before the view appears, and the pending notification goes out first
        // so other plugins learn of the interception before the tip is drawn.
        player.pause();
        mPlayerContext.getEventBus().post(new Event("kubus://flow/notification/play_3g_tip_pending"));
        tipView.show();
        // When no plugin named player_cover is loaded, the view is told to use its own small-tip
        // background.
        if(!getPlayerContext().getPluginManager().hasPlugin("player_cover")){
            PlayerLogger.debug("Player3gTipPluginBase", "use default background");
            tipView.setSmallTipBackground();
        }
        showTipsView();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        // The event data must be an Integer. Modes other than 0, 1 and 2 change nothing, and the
        // back button is touched only after inflation, since onInflate sets it the first time.
        int mode = (Integer)event.data;
        switch (mode) {
            case 0:
                if (tipView.isInflated()){
                    tipView.hideBackButton();
                }
                break;
            case 1:
            case 2:
                if (tipView.isInflated()){
                    tipView.showBackButton();
                }
                break;
        }
    }

    @Subscribe(eventType = "kubus://flow/notification/on_connect_wifi", threadMode = ThreadMode.POSTING, priority = 1, sticky = true)
    public void onConnectWifi(Event event) {
        // Acts only while the tip is visible. Besides hiding it, it requests that the player cover
        // be hidden and applies quality -1, as in the disabled-tip path.
        if (tipView != null && tipView.getView().getVisibility() == View.VISIBLE){
            PlayerLogger.debug("Player3gTipPluginBase", "change to wifi, hide 3g tip");
            tipView.hide();
            mPlayerContext.getEventBus().post(new Event("kubus://flow/request/hide_player_cover"));
            applyQuality(-1);
        }
    }

    @Override
    public void onContinuePlay(String objectCase) {
        PlayerLogger.debug("Player3gTipPluginBase", "do3gSave");
        tipView.hide();
        // Cleared before the continue request is posted, so any later pending-start interception
        // in this instance skips the tip.
        tipEnabled = false;
        // The analytics spm depends on whether the player is currently full screen.
        String spm = ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.cellular_play" : "a2h08.8165823.smallplayer.cellular_play";
        trackPlayPageEvent(spm, "cellular_play", null, objectCase);
        mPlayerContext.getEventBus().post(new Event("kubus://flow/request/play_3g_tip_continue_play"));
        mPlayerContext.getEventBus().post(new Event("kubus://flow/request/show_3g_data_tip"));
        // Applies the quality picked by the last showTipsView, which is the stream whose size the
        // tip quoted.
        applyQuality(defaultQuality);
    }

    protected abstract void applyQuality(int quality);

    @Override
    public void onInflate() {
        // Sets the back button for the mode in effect when the view first inflates; later changes
        // arrive through onScreenModeChange.
        if (ModeManager.isSmallScreen(getPlayerContext())) {
            tipView.hideBackButton();
        } else {
            tipView.showBackButton();
        }
    }

    private boolean isFreeFlowAllowed() {
        // Missing video info counts as not free.
        return player.getVideoInfo() != null ? player.getVideoInfo().isFreeFlow() : false;
    }

    @Override
    public void exit() {
        // In full screen this only switches to mode 0; otherwise it closes the hosting activity,
        // when there is one.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            ModeManager.changeScreenMode(mPlayerContext, 0);
        } else if (activity != null) {
            activity.finish();
        }
    }

    protected void showTipsView() {
        BitStream bitStream = null;
        int currentQuality = player.getVideoInfo().getQuality();
        int curPosition = player.getVideoInfo().getProgress();
        int duration = player.getVideoInfo().getDuration();
        String currentLangCode = player.getVideoInfo().getLanguageCode();
        PlayerLogger.debug("Player3gTipPluginBase", "on3gPlay show3GTipsView currentQuality="
                + currentQuality
                + " progress="
                + curPosition + " duration=" + duration + " currentLangCode=" + currentLangCode);
        // Unless the current quality is 9, the quality-5 stream in the current language is
        // preferred, falling back to the default stream when it is missing.
        if (currentQuality != 9) {
            bitStream = player.getVideoInfo().getStreamInfo(mContext, 5, currentLangCode);
            if (bitStream == null) {
                bitStream = player.getVideoInfo().getDefaultStreamInfo();
            }
        } else {
            bitStream = player.getVideoInfo().getDefaultStreamInfo();
        }

        // With no stream to measure, the tip shows no traffic figure and defaultQuality keeps its
        // previous value.
        if (null == bitStream) {
            tipView.showTipDefault(isFreeFlowAllowed());
            return;
        }

        defaultQuality = bitStream.getQuality();
        // remaining share of the stream size, in MB
        float save = bitStream.getTotalBytes() * (duration - curPosition) * 1.0f / duration / 1024 / 1024;

        PlayerLogger.debug("Player3gTipPluginBase", "on3gPlay show3GTipsView DefaultQuality="
                + defaultQuality
                + " save=" + save);
        // Near the end, for example position 599 of 600 on a 50 MiB stream (about 0.08 MB left),
        // the figure is dropped and the default tip is shown.
        if (save < 0.1f) {
            tipView.showTipDefault(isFreeFlowAllowed());
        } else {
            tipView.showTipWithTraffic(save, defaultQuality, isFreeFlowAllowed());
        }

    }

    /**
     * Sends a page_playpage event only when video info exists. Unlike the exposure variant,
     * object_case is put into the map even when it is null.
     */
    protected void trackPlayPageEvent(String spm, String ctrlName, String url, String objectCase) {
        if (player.getVideoInfo() != null) {
            Map<String, String> properties = new HashMap();
            properties.put("spm", spm);
            properties.put("object_case", objectCase);
            properties.put("vid", player.getVideoInfo() != null ? player.getVideoInfo().getVid() : "");
            properties.put("showid", player.getVideoInfo() != null ? player.getVideoInfo().getShowId() : "");
            if (url != null) {
                properties.put("url", url);
            }

            Analytics.trackEvent("page_playpage", ctrlName, properties);
        }

    }

    protected void trackPlayPageExposure(String spm, String ctrlName, String url, String objectCase) {
        if (player.getVideoInfo() != null) {
            Map<String, String> properties = new HashMap();
            properties.put("spm", spm);
            // Exposures omit object_case entirely when none is given.
            if (objectCase != null) {
                properties.put("object_case", objectCase);
            }

            properties.put("vid", player.getVideoInfo() != null ? player.getVideoInfo().getVid() : "");
            properties.put("showid", player.getVideoInfo() != null ? player.getVideoInfo().getShowId() : "");
            if (url != null) {
                properties.put("url", url);
            }

            Analytics.trackExposure("page_playpage", 2201, ctrlName, "", "", properties);
        }

    }

    @Override
    public void trackCellularExposure(String playObjectCase, String linkObjectCase) {
        // 0 is View.VISIBLE, so exposures count only while the tip is on screen.
        if (this.tipView != null && this.tipView.getView().getVisibility() == 0) {
            if (ModeManager.isFullScreen(this.mPlayerContext)) {
                // The full-screen and small-player flag sets are separate, so after a change of
                // screen mode each control can be reported once more.
                if (!this.promptShown) {
                    this.trackPlayPageExposure("a2h08.8165823.fullplayer.cellular_prompt", "ShowContent", (String)null, (String)null);
                    this.promptShown = true;
                }

                if (!this.playShown) {
                    this.trackPlayPageExposure("a2h08.8165823.fullplayer.cellular_play", "ShowContent", (String)null, playObjectCase);
                    this.playShown = true;
                }

                // The link exposure needs a link object case from the view, so its flag stays
                // false until one is passed.
                if (!this.linkShown && linkObjectCase != null) {
                    this.trackPlayPageExposure("a2h08.8165823.fullplayer.cellular_link", "ShowContent", "https://mobile-data.example/wl/flowmallios?spm=a2h09.8166731.normalentrance.1", linkObjectCase);
                    this.linkShown = true;
                }
            } else {
                if (!this.smallPromptShown) {
                    this.trackPlayPageExposure("a2h08.8165823.smallplayer.cellular_prompt", "ShowContent", (String)null, (String)null);
                    this.smallPromptShown = true;
                }

                if (!this.smallPlayShown) {
                    this.trackPlayPageExposure("a2h08.8165823.smallplayer.cellular_play", "ShowContent", (String)null, playObjectCase);
                    this.smallPlayShown = true;
                }

                if (!this.smallLinkShown && linkObjectCase != null) {
                    this.trackPlayPageExposure("a2h08.8165823.smallplayer.cellular_link", "ShowContent", "https://mobile-data.example/wl/flowmallios?spm=a2h09.8166731.normalentrance.1", linkObjectCase);
                    this.smallLinkShown = true;
                }
            }

        }
    }
}
