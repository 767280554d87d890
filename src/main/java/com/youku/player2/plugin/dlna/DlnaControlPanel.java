/*
 * Hosts the projection control UI inside a player layer. Showing it adds a PlayerProjCtrlFragment2
 * to the dlna_control_panel_container view through the activity's support fragment manager, and
 * hiding it removes that fragment and drops the reference. The presenter is only stored here,
 * while the plugin drives the panel through show, hide, volumeUp, volumeDown and
 * dismissDefinitions. The volume and definition calls act only while the fragment or popup exists,
 * so calling them before show or after hide does nothing.
 */
package com.youku.player2.plugin.dlna;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.definition.ProjDefinitionsPopup;
import com.yunos.tvhelper.ui.bridge.playerprojctrl.PlayerProjCtrlFragment2;

public class DlnaControlPanel extends LazyInflatedView implements
                                                       DlnaView {

    /**
     * Non-null only from the show that created the fragment until the next hide;
     * toggleControlPanel checks it so the fragment is never added twice.
     */
    private                                     PlayerProjCtrlFragment2 projFragment;
    /**
     * dismissDefinitions acts only while this is non-null, and hide clears it together with the
     * fragment.
     */
    private                                     ProjDefinitionsPopup definitionsPopup;

    private                                     FragmentActivity activity;
    private DlnaPresenter presenter;

    private                                     PlayerContext playerContext;

    public DlnaControlPanel(PlayerContext playerContext, ILMLayerManager<ViewGroup> lmLayerManager,
        String layerId) {
        super(playerContext.getActivity(), lmLayerManager, layerId, R.layout.dlna_control_panel_container);
        // The cast is needed for getSupportFragmentManager; a player activity that is not a
        // FragmentActivity makes the constructor throw ClassCastException.
        activity = (FragmentActivity) playerContext.getActivity();

        this.playerContext = playerContext;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Narrows the generic presenter, so passing any BasePresenter that is not a DlnaPresenter
        // throws ClassCastException.
        this.bindPresenter((DlnaPresenter) presenter);
    }

    public void bindPresenter(DlnaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onInflate(View parent) {
        setupViews(parent);
    }

    private void setupViews(View parent) {
    }

    @Override
    public void show() {
        super.show();
        toggleControlPanel(true);
    }

    @Override
    public void hide() {
        // hide may come before the view was ever inflated; then only the super call is skipped and
        // the fragment cleanup still runs.
        if (isInflated) {
            super.hide();
        }
        toggleControlPanel(false);
    }

    /**
     * 添加或删除控制面板的fragment
     */
    private void toggleControlPanel(boolean isShow) {
        // Fragment transactions are skipped for a finishing or destroyed activity; isDestroyed
        // exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing alone.
        if (null == activity || activity.isFinishing()
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
            && activity.isDestroyed())) {
            return;
        }
        // if want to show control panel
        if (isShow) {
            // Repeated show calls reuse the existing fragment instead of committing another
            // replace.
            if (null == projFragment) {
                projFragment = PlayerProjCtrlFragment2.create(false);
                projFragment.setPlugin(pluginCallback);
                // commitAllowingStateLoss lets the change go through even after the activity saved
                // its state, accepting that it may be lost on restore.
                activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dlna_control_panel_container, projFragment).commitAllowingStateLoss();
            }
        } else {
            if (null != projFragment) {
                // The view is set GONE first so it vanishes at once, because the remove commit
                // runs later; haveView skips this when the fragment never created a view.
                if (projFragment.stat().haveView()) {
                    projFragment.view().setVisibility(View.GONE);
                }
                activity.getSupportFragmentManager().beginTransaction()
                    .remove(projFragment).commitAllowingStateLoss();
                // Clearing the reference lets the next show build a fresh fragment.
                projFragment = null;
                definitionsPopup = null;
            }
        }
    }

    /**
     * Given to every newly created fragment; as a field initializer it exists before the first
     * show.
     */
    private UiBridgeDef.IPlayerProjPlugin2 pluginCallback = new PanelProjPlugin(this);

    public void volumeUp() {
        // DlnaPlugin consumes volume keys whenever projection is not IDLE, so a key pressed while
        // no fragment is shown is swallowed without changing any volume.
        if (null != projFragment) {
            projFragment.volumeUp(true);
        }
    }

    public void volumeDown() {
        if (null != projFragment) {
            projFragment.volumeDown(true);
        }
    }


    public void dismissDefinitions() {
        if (null != definitionsPopup) {
            definitionsPopup.dismissIf();
        }
    }

    private UiBridgeDef.IProjDefinitionsPickerListener definitionsListener = new PanelDefinitionsListener(this);


}
