/*
 * Player plugin that shows a short text tip when the playback quality changes. A quality-change
 * notification with mode 2 calls showTip as a smooth change. showTip builds an HTML string from
 * fixed fragments and a colored label chosen by the target quality, then posts it to
 * QualityTipView on the UI thread. A quality-change-success notification calls refreshTip, which
 * rebuilds a non-smooth tip only while the tip is visible. An enable request can turn tips off,
 * and the plugin unregisters from the event bus when the player is destroyed.
 */
package com.youku.player2.plugin.changequalitytip;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayerApi;

import java.util.HashMap;

/**
 * 清晰度变化提示
 */
public class ChangeQualityTipPlugin extends AbsPlugin {
    QualityTipView tipView;
    private boolean smoothSwitch;

    /**
     * Set by the delayed runnable in showTip, and true when the tip was left on screen rather than
     * cleared.
     */
    private boolean hasPendingTip = false;
    /**
     * Bound to the main looper, so delayed runnables run on the UI thread; showTip clears it
     * before showing new text.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;
    private PlayerApi playerService;
    /**
     * Starts true; setEnable overwrites it from the event payload.
     */
    private boolean tipEnabled = true;

    public ChangeQualityTipPlugin(PlayerContext mPlayerContext, PluginConfig pluginConfig) {
        super(mPlayerContext, pluginConfig);

        mAttachToParent = true;
        this.mPlayerContext = mPlayerContext;
        tipView = new QualityTipView(mContext, mPlayerContext.getLayerManager(), mLayerId);
        tipView.setTipPlugin(this);
        activity = mPlayerContext.getActivity();
        playerService = mPlayerContext.getPlayerService();


        // 注册监听的消息
        this.mPlayerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // A null payload is ignored. 0 maps to false, 1 and 2 map to true, and any other value
        // does nothing.
        Integer id = (Integer) event.data;
        if (id != null) {
            switch (id) {
                case 0:
                    onFullScreenChanged(false);
                    break;
                case 1:
                case 2:
                    onFullScreenChanged(true);
                    break;
                default:
                    break;
            }
        }
    }

    private void onFullScreenChanged(boolean isFull) {

    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change",
                    "kubus://player/notification/notify_control_top_show_change"}, priority = 1,
            threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {

    }


    public void showTip(final boolean isSmoothChange, int from, int to) {
        // No tip is built while the player has no video info.
        if (playerService.getVideoInfo() == null) return;
        StringBuilder sb = new StringBuilder();

        // In full screen an extra leading fragment is added, chosen by the smooth flag.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            if (isSmoothChange) {
                sb.append("\u63d0\u9192\u60a8");
            } else {
                sb.append("\u63d0\u9192");
            }
        }

        if (isSmoothChange) {
            sb.append("\u6b63\u5728\u5207\u6362\u5230");
        } else {
            sb.append("\u60a8\u5df2\u5207\u6362\u5230");
        }

        // Only targets 0, 1, 2, 5 and 99 add an opening font tag and label, with 99 using a
        // different color; any other target, such as -1 from refreshTip, adds no label, but the
        // closing tag is still appended.
        switch (to) {
            case 0:
                sb.append("<font color=#2fb3ff>").append("\u8d85\u6e05");
                break;
            case 1:
                sb.append("<font color=#2fb3ff>").append("\u9ad8\u6e05");
                break;
            case 2:
                sb.append("<font color=#2fb3ff>").append("\u6807\u6e05");
                break;
            case 5:
                sb.append("<font color=#2fb3ff>").append("\u7701\u6d41");
                break;
            case 99:
                sb.append("<font color=#c1a161>").append("\u675c\u6bd4");
                break;
        }
        sb.append("</font>");

        // Only a smooth change gets the trailing fragment.
        if (isSmoothChange) {
            sb.append("\uff0c\u8bf7\u7a0d\u540e...");
        }
        PlayerLogger.debug("PluginChageQuality", "show smooth quality,sb=" + sb.toString());
        // The parsed text is kept in a field so the UI-thread runnable can read it; each call
        // overwrites it.
        tipText = Html.fromHtml(sb.toString());
        smoothSwitch = isSmoothChange;


        // Nothing is posted once the activity is finishing.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (handler != null) {
                        // removeCallbacksAndMessages(null) drops any delayed runnable left from an
                        // earlier call before the new text is shown.
                        handler.removeCallbacksAndMessages(null);
                    }
                    showText(tipText);
                }
            });

            // Only non-smooth tips schedule a check 1500 ms later; smooth tips stay until they are
            // replaced.
            if (!isSmoothChange) {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // visibility is VISIBLE at the test, so the else branch runs, which
                            // sets hasPendingTip to true and leaves the text shown.
                            int visibility = View.VISIBLE;
                            if (visibility == View.GONE) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showText("");
                                        hasPendingTip = false;
                                    }
                                });
                            } else {
                                hasPendingTip = true;
                            }
                            PlayerLogger.debug("ChangeQualityTipPlugin", "hasPendingTip = " + hasPendingTip);
                        }
                    }, 1500);
                }
            }
        }
    }

    private CharSequence tipText;

    final void showText(CharSequence text) {
        tipView.showText(text);
    }

    @Subscribe(eventType = "kubus://player/notification/on_change_quality",
                    threadMode = ThreadMode.POSTING)
    public void onChangeVideoQuality(Event event) {
        if (!tipEnabled) {
            PlayerLogger.debug("ChangeQualityTipPlugin", "onChangeVideoQuality, tip disabled, return");
            return;
        }
        // The payload must be a map with Integer values under quality_mode, from_quality and
        // to_quality; a missing key throws when unboxed.
        HashMap<String, Object> changeModeMap = (HashMap) event.data;

        int changeQualityMode = (Integer) changeModeMap.get("quality_mode");
        int from = (Integer) changeModeMap.get("from_quality");
        int to = (Integer) changeModeMap.get("to_quality");

        // Only mode 2 produces a tip, always as a smooth change; from is passed along, but showTip
        // does not read it.
        switch (changeQualityMode) {
            case 2:
                showTip(true, from, to);
                break;
            default:
                break;
        }
    }

    @Subscribe(eventType = "kubus://quality/request/quality_tip_enable",
                    threadMode = ThreadMode.POSTING)
    public void setEnable(Event event) {
        // The payload is unboxed to boolean, so a null payload throws.
        tipEnabled = (boolean) event.data;
    }

    public void refreshTip() {
        // Only a visible tip is rebuilt, as a non-smooth tip with target -1, which matches no
        // label case.
        if (tipView.isShow()) {
            showTip(false, -1, -1);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeSuccess(Event event) {
        refreshTip();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release",
                    priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        // Release only hides the tip and keeps the subscription; unregistering happens on destroy.
        tipView.hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy",
                    priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        if (mPlayerContext != null) {
            mPlayerContext.getEventBus().unregister(this);
        }
    }
}
