/*
 * Player plugin that opens a quality-selection panel and applies the user's pick. A show
 * notification on the event bus opens the QualityView and fills it with a list built from the
 * current video info. A row tap comes back through QualityView to selectQuality, which passes the
 * item's quality to the player service and hides the panel. Back-press and screen-mode
 * notifications close the panel when it is open.
 */
package com.youku.player2.plugin.changequality;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.videoinfo.QualityItem;
import com.youku.player2.view2.QualityListBuilder;
import com.youku.playerservice.PlayerApi;

import java.util.List;

/**
 * 清晰度选择插件
 */
public class QualityPlugin extends AbsPlugin implements OnInflateListener {
    /**
     * Field initializers run after the superclass constructor returns, so this reads
     * mPlayerContext as that constructor left it.
     */
    public PlayerApi playerService = mPlayerContext.getPlayerService();

    private QualityView qualityView;

    public QualityPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // The view is created eagerly but inflated lazily, and it shares this plugin's layer id.
        qualityView = new QualityView(playerContext.getAppContext(), playerContext.getLayerManager(), mLayerId);
        qualityView.setPlugin(this);

        mAttachToParent = true;

        // Registration is what lets the @Subscribe methods below receive events.
        mPlayerContext.getEventBus().register(this);
    }

    public void refreshQualities(){
        // Without video info no list is built, and the panel keeps whatever rows it had.
        if(playerService.getVideoInfo() != null) {
            List<QualityItem> items = QualityListBuilder.buildQualityList(playerService.getVideoInfo());
            qualityView.setQualities(items);
        }
    }

    @Override
    public void onInflate() {

    }

    @Subscribe(eventType = "kubus://function/notification/change_quality_show",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void show(Event event) {
        // refreshQualities runs after show() because setQualities uses the adapter that
        // QualityView creates only in onInflate.
        qualityView.show();
        refreshQualities();
    }

    public void requestShowControl(){
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    public void selectQuality(QualityItem level) {
        int quality=level.getQuality();
        // The item's quality goes to setLooping with true as the second argument, and the panel
        // closes right after.
        playerService.setLooping(quality, true);
        qualityView.hide();
    }

    //back键
    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press",
            priority = 440, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        // The event is released only when the panel was open and this handler closed it.
        if(qualityView.isShow()) {
            qualityView.hide();
            mPlayerContext.getEventBus().release(event);
        }
    }

    //横竖屏模式切换
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // The payload is cast to Integer and unboxed, so a null payload throws; only mode 0 closes
        // an open panel and then asks for the player controls.
        int screenMode = (Integer) event.data;
        if (screenMode == 0) {
            if(qualityView.isShow()){
                qualityView.hide();
                requestShowControl();
            }
        }
    }

}
