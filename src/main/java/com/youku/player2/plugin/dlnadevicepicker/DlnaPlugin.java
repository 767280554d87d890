/*
 * Connects the player event bus to DLNA casting. A request to show the picker opens a notice
 * dialog when the player is already in DLNA mode or the current video is DRM; otherwise it opens
 * the device picker activity. projectToDevice turns a chosen device into a projection request
 * event on the same bus. The constructor registers the plugin with the bus so its subscribed
 * methods receive events.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.popup.PopupDef;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.youku.multiscreen.YkMultiscreenEntry;

public class DlnaPlugin extends AbsPlugin implements DevicePickerPresenter{

    private UiBridgeDef.IDevpickerListener mDevpickerListener;
    private AppDlg mDrmDialog;

    public DlnaPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mDrmDialog=new AppDlg();
        // This listener, built around the plugin, is what DevpickerActivity.open receives.
        mDevpickerListener = new DlnaDevpickerListener(this);
        mAttachToParent = true;
        mPlayerContext = playerContext;
        mPlayerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
    }

    @Subscribe(eventType = "kubus://dlna/notification/request_dlna_show_fullscreen", priority = 1, threadMode = ThreadMode.POSTING)
    public void dlnaShowFullScreen(Event event) {
        // Each link from the context down to the video info is null-checked before isDlna or isDrm
        // is read. If any link is missing, the else branch opens the picker, provided an activity
        // exists.
        if (mPlayerContext != null && mPlayerContext.getPlayerService() != null
                && mPlayerContext.getPlayerService().getVideoInfo()!=null && (ModeManager.isDlna(mPlayerContext)
                ||mPlayerContext.getPlayerService().getVideoInfo().isDrm())){
            // The dialog is prepared only from the IDLE state and only after the multiscreen entry
            // has been initialised. canShow then decides whether it is displayed.
            if(YkMultiscreenEntry.isInited()&&mDrmDialog!=null&&mDrmDialog.getPopupStat()==PopupDef.PopupStat.IDLE){
                mDrmDialog.setCaller(mPlayerContext.getActivity());
                mDrmDialog.prepare();
            }
            if(mDrmDialog!=null&&mDrmDialog.canShow()) {
                // Title, message and a single positive button with no click handler are set on
                // every show.
                mDrmDialog.dlgView().setTitle(mPlayerContext.getActivity().getString(R.string.dlna_drm_title)).
                        setMsg(R.string.dlna_drm_content).btns().
                        reset().setBtn(DlgDef.DlgBtnId.POSITIVE, mPlayerContext.getActivity().getString(R.string.dlna_ok), null);

                mDrmDialog.showAsPopup();
            }
        }else if(mPlayerContext != null && mPlayerContext.getActivity()!=null) {
            DevpickerActivity.open(mPlayerContext.getActivity(), mDevpickerListener);
        }
    }

    @Override
    public void projectToDevice(Client data) {
        // The chosen device is carried as the event's data.
        Event event = new Event("kubus://dlna/notification/request_dlna_projection");
        event.data = data;
        mPlayerContext.getEventBus().post(event);
    }

    @Override
    public void onPickerHidden() {
    }
}
