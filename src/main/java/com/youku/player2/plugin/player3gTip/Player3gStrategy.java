/*
 * Decides whether playback may proceed on a cellular connection. The player calls execute with a
 * continuation, which the strategy stores. It then either runs the continuation at once, posts a
 * free-flow pending-start request, or posts a request to show the cellular tip. A later
 * continuePlay or quality change runs the stored continuation once. A connectivity receiver is
 * registered with the activity during construction and unregistered on player destroy, and each
 * new request clears the stored continuation and the noAd flag.
 */
package com.youku.player2.plugin.player3gTip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.player.log.PlayerLogger;
import com.youku.player2.plugin.changequality.QualityService;
import com.youku.player2.videoinfo.PlayerVideoInfo;
import com.youku.playerservice.Continuation;
import com.youku.playerservice.Dispatchable;
import com.youku.playerservice.PlayerApi;

import java.util.HashMap;

public class Player3gStrategy implements IPlayerService, Dispatchable<Void> {

    final static String TAG = "Player3gStrategy";

    final static String CONNECT_WIFI = "kubus://flow/notification/on_connect_wifi";

    final PlayerContext playerContext;

    private Activity activity;
    private Context context;
    PlayerApi player;
    /**
     * False until the real video starts for the current request; sent as is_no_ad on replay and
     * reset by each new request.
     */
    private boolean noAd = false;

    /**
     * Held from execute until continuePlay runs it; null means nothing is pending, so continuePlay
     * just starts the player.
     */
    private Continuation interruptCallback;

    /**
     * Created in a field initializer, but it only reads this strategy's fields when a broadcast
     * arrives, after the constructor has set them and registered it last.
     */
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

    public Player3gStrategy(PlayerContext context) {
        this.activity = context.getActivity();
        this.context = context.getAppContext();
        this.player = context.getPlayerService();
        this.playerContext = context;
        playerContext.getEventBus().register(this);
        // Construction needs a non-null activity, because its application is passed to the flow
        // manager here.
        Player3gFlowManager.getInstance().init(context.getActivity().getApplication());
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (activity != null) {
            activity.registerReceiver(networkReceiver, intentFilter);
        }
    }

    private void unregisterNetworkReceiver() {
        if (activity != null) {
            // Android throws if this receiver is not registered, so release must run once per
            // successful registration.
            activity.unregisterReceiver(networkReceiver);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        interruptCallback = null;
        noAd = false;
    }

    public void changeVideoQuality(int quality){
        // A quality of -1, or one equal to the current quality, skips the switch and goes straight
        // to continuePlay.
        if (quality != -1 && quality != player.getVideoInfo().getCurrentQuality()) {
            PlayerLogger.debug(TAG, "changeVideoQuality");

            QualityService qualityService = (QualityService) playerContext.getService("video_quality_manager");
            if (null != qualityService) {
                qualityService.ensureQuality(quality);
            }
            // When free flow applies, handleInterrupt has already posted its own request or
            // started a replay, so playback is not resumed here.
            if (is3GInterrupt() && !handleInterrupt()) {
                return;
            }
        }
        continuePlay();
    }

    public void continuePlay() {
        PlayerLogger.debug(TAG, "continuePlay");
        // The continuation is run once and then cleared, so a second continuePlay starts the
        // player directly.
        if (interruptCallback != null) {
            interruptCallback.run();
            interruptCallback = null;
        } else {
            player.start();
        }
    }

    @Override
    public void execute(Continuation<Void> callback) {
        PlayerLogger.debug(TAG, "intercept");
        this.interruptCallback = callback;
        if (is3GInterrupt()) {
            PlayerLogger.debug(TAG, "intercept, localInterruptCondition");
            boolean chinaUnicomFreeFlow = Player3gUtil.isChinaUnicomFreeFlow();
            boolean chinaMobileFreeFlow = Player3gUtil.isChinaMobileFreeFlow(context);
            boolean chinaTelecomFreeFlow = Player3gUtil.isChinaTelecomFreeFlow(context);

            // If several flags are set, isChinaMobileFreeFlow wins, then isChinaTelecomFreeFlow,
            // then isChinaUnicomFreeFlow. Only the telecom branch runs the continuation at once;
            // the others post pending-start requests and leave it stored.
            if (chinaUnicomFreeFlow || chinaMobileFreeFlow || chinaTelecomFreeFlow) {
                if (chinaMobileFreeFlow) {
                    PlayerLogger.debug(TAG, "intercept chinaMobileFreeFlow");
                    playerContext.getEventBus().post(new Event("kubus://flow/request/china_mobile_pengding_start"));
                    PlayerLogger.debug(TAG, "intercept chinaMobileFreeFlow done");
                } else if (chinaTelecomFreeFlow) {
                    PlayerLogger.debug(TAG, "intercept ChinaTelecomFreeFlow");
                    callback.run();
                } else if (chinaUnicomFreeFlow) {
                    PlayerLogger.debug(TAG, "intercept, chinaUnicomFreeFlow");
                    playerContext.getEventBus().post(new Event("kubus://flow/request/china_unicom_pengding_start"));
                    PlayerLogger.debug(TAG, "intercept, chinaUnicomFreeFlow done");
                }
            } else {
                PlayerLogger.debug(TAG, "intercept, meet3gInterruptCondition");
                // On cellular with no free flow, the tip is requested and the continuation stays
                // stored until continuePlay.
                showPlay3gTip();
                PlayerLogger.debug(TAG, "intercept, meet3gInterruptCondition done");
            }
        } else {
            callback.run();
        }
    }

    private void replayForUPS() {
        PlayerLogger.debug(Player3gStrategy.TAG, "replayForUPS");
        // Progress is read before pausing and posted as "time" together with the noAd flag in the
        // replay request.
        int time = player.getVideoInfo().getProgress();
        player.pause();
        Event event = new Event("kubus://player/request/request_player_replay");
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", time);
        map.put("is_no_ad", noAd);
        event.data = map;
        playerContext.getEventBus().post(event);
        PlayerLogger.debug(Player3gStrategy.TAG, "replayForUPS done");
    }


    final void resumeIfInterrupted() {
        // Shows the tip only on cellular with no free flow; the free-flow cases are handled inside
        // handleInterrupt.
        if (handleInterrupt()) {
            showPlay3gTip();
        }
    }

    private void showPlay3gTip() {
        playerContext.getEventBus().post(new Event("kubus://flow/request/play_3g_tip_pengding_start"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        PlayerLogger.debug(TAG, "onDestroy");
        release();
    }

    public void release() {
        unregisterNetworkReceiver();
    }

    /**
     * @return true 需要展示弹框提示
     */
    private boolean handleInterrupt() {
        if (is3GInterrupt()) {
            // isFreeFlowWoOrChangshi is checked before the other three flags, and it only posts
            // the unicom pending-start request, with no replay.
            if (Player3gUtil.isFreeFlowWoOrChangshi()) {
                playerContext.getEventBus().post(new Event("kubus://flow/request/china_unicom_pengding_start"));
                return false;
            } else if (Player3gUtil.isChinaUnicomFreeFlow() || Player3gUtil.isChinaMobileFreeFlow(context) || Player3gUtil.isChinaTelecomFreeFlow(context)) {
                replayForUPS();
                return false;
            }
            return true;
        }
        return false;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        noAd = true;
    }

    public boolean is3GInterrupt() {
        PlayerVideoInfo playerVideoInfo = Player3gUtil.getVideoInfo(playerContext);
        PlayerLogger.debug(TAG, "is3GInterrupt iscached：" + playerVideoInfo.getPlayer().isCached());
        PlayerLogger.debug(TAG, "is3GInterrupt isdownloading：" + playerVideoInfo.getPlayer().isDownloading());
        // For example, progress 5000 and duration 10000 give 5000 < 9000, so downloading playback
        // well before the end is not interrupted; within 1000 of the end it falls through to the
        // check below.
        if (playerVideoInfo.getPlayer().isDownloading() && isPlayingBeforeEnd()) {
            PlayerLogger.debug(TAG, "is3GInterrupt: play download");
            return false;
        }
        // Otherwise playback is interrupted only on a connected non-Wi-Fi network when the video
        // is not cached or is still downloading.
        return Player3gUtil.isNetworkConnected(context) && !Player3gUtil.isWifiConnected(context) && (!playerVideoInfo.getPlayer().isCached() || playerVideoInfo.getPlayer().isDownloading());
    }

    private boolean isPlayingBeforeEnd() {
        return  player.getVideoInfo().getProgress() < player.getVideoInfo().getDuration() - 1000;
    }

}
