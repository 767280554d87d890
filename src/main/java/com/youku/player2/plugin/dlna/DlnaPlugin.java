/*
 * Player plugin that runs DLNA projection. It subscribes to player, gesture, key and DLNA events
 * on the player event bus, and passes device selection, seeking, quality changes and play/pause to
 * a DlnaOperator. As the DlnaPresenter it shows or hides the DlnaControlPanel. The dlnaMode flag
 * is set by showDlnaPanel and cleared by hideDlnaPanel. It gates gesture volume and ad skipping,
 * and every change is posted as a sticky on_dlna_mode_change event. The operator is built in the
 * constructor, and onRealVideoStart builds one again if the field is null. On player destroy the
 * operator is released and the device listener is unregistered.
 */
package com.youku.player2.plugin.dlna;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayerApi;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.popup.PopupDef;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.youku.multiscreen.YkMultiscreenEntry;

import java.util.Map;

public class DlnaPlugin extends AbsPlugin implements DlnaPresenter {

    private DlnaControlPanel controlPanel;
    /**
     * True only between showDlnaPanel and hideDlnaPanel; it is only ever assigned true or false,
     * so unboxing it in the checks cannot hit null.
     */
    private Boolean dlnaMode = false; // 是否处于投屏模式
    private DlnaOperator dlnaManager;
    private AudioManager audioManager = null;
    private Activity activity;
    private PlayerApi playerController;

    private static final String TAG = "if";

    /**
     * Fetched lazily from the app context; a MODE_INVALID audio mode is reset to MODE_NORMAL, and
     * this happens only at that first fetch.
     */
    private AudioManager getAudioManager() {
        if(audioManager == null) {
            audioManager = (AudioManager) getPlayerContext().getAppContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getMode() ==  AudioManager.MODE_INVALID) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
        return audioManager;
    }

    public DlnaPlugin(PlayerContext context, PluginConfig manager) {
        super(context, manager);

        controlPanel = new DlnaControlPanel(context, context.getLayerManager(), mLayerId);
        controlPanel.bindPresenter(this);
        mAttachToParent = true;

        activity = context.getActivity();

        playerController = context.getPlayerService();
        context.getEventBus().register(this);
        YkMultiscreenEntry.init(mContext);


        dlnaManager = new DlnaOperator(mPlayerContext, this);

        registerDevsListener();
    }

    /**
     * Passed to DevpickerActivity.open. Picking a device takes the same selectClient path as a
     * request_dlna_projection event, and cancelling does nothing.
     */
    private UiBridgeDef.IDevpickerListener devpickerListener = new UiBridgeDef.IDevpickerListener() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onSelected(Client client) {
            dlnaManager.selectClient(client);
        }
    };

    /**
     * Forwards device-list changes to the operator; the null check skips callbacks that arrive
     * while dlnaManager is unset.
     */
    private DlnaPublic.IDlnaDevsListener devsListener = new DlnaPublic.IDlnaDevsListener() {
        @Override
        public void onDevsChanged() {
            if (null != dlnaManager) {
                dlnaManager.onDevsChanged();
            }
        }
    };


    @Subscribe(eventType = "kubus://gesture/notification/on_gesture_scroll", threadMode = ThreadMode.POSTING, priority = 1)
    public void onVolumeScroll(Event event) {
        // Gesture volume is mirrored to the TV only in projection mode.
        if(!dlnaMode)
            return;
        Map<String, Object> data = (Map<String, Object>) event.data;
        int what = (int) data.get("what");
        // Only what == 3 changes the TV volume: the local music-stream volume becomes a 0 to 100
        // value with integer math, e.g. 7 of 15 gives 7*100/15 = 46. Multiplying first keeps
        // precision, and maxVolume > 0 avoids dividing by zero.
        if (what == 3) {
            int curVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            LogEx.i("", "curVolume:" + curVolume + " maxVolume:" + maxVolume);
            if (maxVolume > 0)
                DlnaApiBu.api().proj().setVolume((curVolume * 100 / maxVolume));
        }
    }

    @Subscribe(eventType = "kubus://dlna/notification/request_dlna_projection", threadMode = ThreadMode.POSTING, priority = 1)
    public void onDlnaProjection(Event event) {
        // The event data must be a Client, or the cast throws ClassCastException.
        Client client = (Client) event.data;
        onClientSelected(client);
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request",threadMode = ThreadMode.POSTING, priority = 1)
    public void onNewRequest(Event event) {
        Map<String, Object> map = (Map) event.data;
        PlayRequest data = (PlayRequest) map.get("play_video_info");
        // The PlayRequest from the event is changed in place, so the load that follows sees skipAd
        // and DlnaLoader leaves out its extra params.
        if (dlnaMode) { //dlna模式下不需要广告
            PlayerLogger.debug(TAG, "dlna连播去广告");
            data.skipAd = true;
        }
    }

    private AppDlg drmDialog = new AppDlg();

    @Subscribe(eventType = "kubus://dlna/notification/request_dlna_show_small", threadMode = ThreadMode.POSTING, priority = 1)
    public void dlnaShowSmall(Event event) {
        // A DRM video gets an explanation dialog instead of the device picker, so projection
        // cannot start from this entry for it.
        if (dlnaManager != null) {
            if (playerController != null && playerController.getVideoInfo() != null
                    && playerController.getVideoInfo().isDrm()) {
                showDrmDialog();
            } else {
                showDevicePicker();
            }
        }
    }

    @Subscribe(eventType = "kubus://dlna/notification/on_change_dlna_quality", threadMode = ThreadMode.POSTING, priority = 1)
    public void dlnaChangeQuality(Event event) {
        Integer data = (Integer) event.data;
        dlnaManager.changeQuality(data);
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start",threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        // Repeats the constructor's setup when no operator exists, so the calls below always have
        // one.
        if (null == dlnaManager) {
            PlayerLogger.verbose(TAG, "onRealVideoStart init dlna");
            YkMultiscreenEntry.init(mContext);
            dlnaManager = new DlnaOperator(mPlayerContext, this);
            registerDevsListener();
        }
        // Runs on every real video start, not just the first, so the activity intent is re-read
        // and the operator restarted for each new video.
        dlnaManager.handleIntent(mPlayerContext.getActivity().getIntent());
        dlnaManager.start();
    }

    private void showDevicePicker() {
        DevpickerActivity.open(activity, devpickerListener);
    }


    @Override
    public void showDlnaPanel() {
        PlayerLogger.verbose(TAG, "onShowDlnaPanel");
        // Local playback is paused before dlnaMode is set; the mode is posted sticky so that later
        // subscribers can also pick up the current value.
        controlPanel.show();
        playerController.pause();
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
        dlnaMode = true;
        Event event1 = new Event("kubus://dlna/notification/on_dlna_mode_change");
        event1.data = dlnaMode;
        mPlayerContext.getEventBus().postSticky(event1);
    }

    @Override
    public void hideDlnaPanel() {
        PlayerLogger.verbose(TAG, "onHideDlnaPanel");
        controlPanel.hide();
        // Reverse of showDlnaPanel: local playback resumes and dlnaMode is cleared. Here
        // show_control is posted after the mode event, whereas showDlnaPanel posts it before.
        playerController.start();
        dlnaMode = false;
        Event event1 = new Event("kubus://dlna/notification/on_dlna_mode_change");
        event1.data = dlnaMode;
        mPlayerContext.getEventBus().postSticky(event1);
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    public void onClientSelected(Client client) {
        dlnaManager.selectClient(client);
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_stop", threadMode = ThreadMode.POSTING, priority = 1)
    public void onSeekChanged(Event event) {
        Map<String, Object> data = (Map) event.data;
        Integer progress = (Integer) data.get("progress");
        Boolean isGesture = (Boolean) data.get("is_gesture");
        // Seek progress reaches the operator even outside projection mode; only a missing operator
        // skips it.
        if (null != dlnaManager)
            dlnaManager.onSeek(progress);
    }

    @Subscribe(eventType = "kubus://dlna/request/toggle_dlna_play_pause_status", threadMode = ThreadMode.POSTING, priority = 1)
    public void toggleDlnaPlayPauseStatus(Event event) {
        // An IDLE projection ignores the toggle; otherwise a PLAYING remote player is paused and
        // any other player state is told to play.
        if (DlnaApiBu.api().proj().stat() == DlnaPublic.DlnaProjStat.IDLE) {
            return;
        }
        if (DlnaApiBu.api().proj().getPlayerStat() == DlnaPublic.DlnaPlayerStat.PLAYING) {
            dlnaManager.pause();
        } else {
            dlnaManager.play();
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_key_down",threadMode = ThreadMode.POSTING, priority = 45)
    public void onKeyDown(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        if (data == null) {
            return;
        }
        boolean handle = handleVolumeKey((int) data.get("key_code"), (KeyEvent) data.get("key_event"));
        if (handle) {
            // The bus event is released only for volume keys used for projection; every other key,
            // and every key while projection is IDLE, is left untouched.
            mPlayerContext.getEventBus().release(event);
        }
    }

    /**
     * Returns true only for volume up or down while a projection is not IDLE, after passing the
     * step to the control panel. Other keys, and every key before the operator exists, return
     * false.
     */
    private boolean handleVolumeKey(int keyCode, KeyEvent event) {

        if (dlnaManager == null) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                PlayerLogger.debug(TAG, "onVolumeUp");
                if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
                    controlPanel.volumeUp();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                PlayerLogger.debug(TAG, "onVolumeDown");
                if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
                    controlPanel.volumeDown();
                    return true;
                }
                break;
        }
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        // Only modes 1 and 2 dismiss the definitions popup; any other mode leaves it as it is.
        int mode = (int) event.data;
        switch (mode) {
            case 1:
            case 2:
                // 屏幕模式切换时关闭清晰度选择
                controlPanel.dismissDefinitions();
                break;
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", threadMode = ThreadMode.POSTING, priority = 1)
    public void onActivityDestroy(Event event) {
        releaseDlna();
    }

    private void releaseDlna() {
        if (null != dlnaManager) {
            dlnaManager.release();
            DlnaApiBu.api().devs().unregisterListenerIf(devsListener);
        }
    }

    private void registerDevsListener() {
        // Unregistering before registering means that repeating setup, as onRealVideoStart can,
        // does not register the same listener twice.
        DlnaApiBu.api().devs().unregisterListenerIf(devsListener);
        DlnaApiBu.api().devs().registerListener(devsListener);
    }

    private void showDrmDialog() {
        // The dialog is prepared only after the multiscreen entry has been initialised and only
        // while the dialog is IDLE, so a dialog that is already open is not prepared again. It is
        // shown only when canShow returns true.
        if (YkMultiscreenEntry.isInited()) {
            if (null != drmDialog && drmDialog.getPopupStat() == PopupDef.PopupStat.IDLE) {
                drmDialog.setCaller(mPlayerContext.getActivity());
                drmDialog.prepare();
            }
        }

        if (null != drmDialog && drmDialog.canShow()) {
            // Title, message and one positive button with no click listener are set again on every
            // show.
            drmDialog.dlgView().setTitle(mPlayerContext.getActivity().getString(R.string.dlna_drm_title))
                    .setMsg(R.string.dlna_drm_content)
                    .btns()
                        .reset()
                        .setBtn(DlgDef.DlgBtnId.POSITIVE, mPlayerContext.getActivity().getString(R.string.dlna_ok), null);
            drmDialog.showAsPopup();
        }
    }
}
