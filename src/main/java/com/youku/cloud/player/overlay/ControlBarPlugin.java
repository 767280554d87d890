/*
 * Runs the top control bar. It subscribes to player events to update the title, show or hide the
 * bar, refresh the back button and refresh the quality label. It answers the bar's own clicks by
 * changing play speed or by posting back and quality events. Speed-button visibility comes from
 * isSpeedControlEnabled, and refreshControls recomputes the speed label on inflate and after each
 * speed change.
 */
package com.youku.cloud.player.overlay;

import android.os.Build;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.plugin.changequality.QualityTextHelper;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.Arrays;
import java.util.Map;

public class ControlBarPlugin extends AbsPlugin implements OnInflateListener, TopViewListener {
    private PlayerTopView controlView;
    /**
     * Device model names compared exactly against Build.MODEL in isSpeedControlEnabled.
     */
    private String[] blockedModels = new String[]{"SM-G9200", "vivo X7", "HUAWEI NXT-TL00", "OPPO R9sk", "NX563J", "OPPO R7sm", "OPPO R9s Plus", "vivo X9Plus", "MI 5", "MHA-AL00", "PRO 6 Plus", "ONEPLUS A5000"};

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {

        // The event data is a map whose video_url_info entry holds the VideoPlayData that carries
        // the title.
        Map info = (Map) event.data;
        VideoPlayData videoUrlInfo = (VideoPlayData) info.get("video_url_info");

        controlView.setTitle(videoUrlInfo.getVideoTitle());
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change", "kubus://player/notification/notify_control_bottom_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        boolean show = (Boolean) event.data;
        if (show) {
            controlView.show();
        } else {
            controlView.hide();
        }
    }

    /**
     * Runs on the main thread, and any button visibility event triggers updateBackButton, whatever
     * key it carries.
     */
    @Subscribe(eventType = "kubus://player/notification/button/visibility/", priority = 1, threadMode = ThreadMode.MAIN)
    public void onButtonVisibilityChanged(Event event) {
        controlView.updateBackButton();
    }

    public ControlBarPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);

        controlView = new PlayerTopView(playerContext.getAppContext(), playerContext.getLayerManager(), config.getLayer());
        controlView.setListener(this);
        controlView.setOnInflateListener(this);

        playerContext.getEventBus().register(this);

        this.mAttachToParent = true;
    }

    public void onBackClicked() {
        mPlayerContext.getEventBus().post(new Event("kubus://button/back/"));
    }

    @Override
    public void onInflate() {
        controlView.setTitle(getPlayerContext().getPlayerService().getVideoInfo().getVideoTitle());

        // Player mode 2 is treated as audio mode, which disables the quality control.
        boolean audioMode = getPlayerContext().getPlayerService().getPlayerStatus().getMode() == 2;

        controlView.setQualityEnabled(!audioMode);
        refreshControls();
        updateQualityText();

    }

    /**
     * Cycles the speed from 1.0 to 1.2 to 1.5 and back to 1.0, treating 0.0 like 1.0; any other
     * value is set again unchanged. For example, 1.2 becomes 1.5, while 1.3 stays 1.3.
     */
    public void toggleSpeed() {
        double playBackSpeed = getPlayerContext().getPlayerService().getPlaySpeed();
        double to = playBackSpeed;

        if (playBackSpeed == 1.0 || playBackSpeed == 0.0) {
            to = 1.2;
        } else if (playBackSpeed == 1.2) {
            to = 1.5;
        } else if (playBackSpeed == 1.5) {
            to = 1.0;
        }

        getPlayerContext().getPlayerService().setPlaySpeed(to);
        refreshControls();
    }

    public void onQualityClicked() {
        getPlayerContext().getEventBus().post(new Event("kubus://function/notification/change_quality_show"));
    }

    public void refreshControls() {
        //更新倍速按钮
        boolean showSpeed = isSpeedControlEnabled();
        controlView.setSpeedVisible(showSpeed);

        if (showSpeed) {
            double playBackSpeed = getPlayerContext().getPlayerService().getPlaySpeed();
            // A speed of 0 shows the fixed label instead of a number. Otherwise the speed is read
            // again and shown with an X suffix, so 1.5 shows as 1.5X.
            String text = playBackSpeed == 0 ? "倍速" : (getPlayerContext().getPlayerService().getPlaySpeed() + "X");

            controlView.setSpeedText(text);
        }
    }

    private void updateQualityText() {
        String result = QualityTextHelper.getQualityText(getPlayerContext().getPlayerService().getVideoInfo().getSelectedStreamType());

        controlView.setQualityText(result);
    }

    /**
     * Returns true on devices that MediaPlayerProxy reports as 3G or 4G RAM, and otherwise only
     * when the model is in blockedModels. An exception from these checks gives false.
     */
    public boolean isSpeedControlEnabled() {
        try {
            if (MediaPlayerProxy.is3GRAM()) {
                return true;
            }

            if (MediaPlayerProxy.is4GRAM()) {
                return true;
            }

            return Arrays.asList(blockedModels).contains(Build.MODEL);
        } catch (Exception exception) {
            exception.printStackTrace();

            //不支持的设备
            return false;
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeSuccess(Event event) {
        updateQualityText();
    }


}
