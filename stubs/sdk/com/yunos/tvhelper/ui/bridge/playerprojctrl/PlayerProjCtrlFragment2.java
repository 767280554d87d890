// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.bridge.playerprojctrl): the projection remote panel.
package com.yunos.tvhelper.ui.bridge.playerprojctrl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;

public class PlayerProjCtrlFragment2 extends Fragment {
    private static final int VOLUME_STEP = 10;
    private UiBridgeDef.IPlayerProjPlugin2 plugin;
    private int volume = 50;

    public static PlayerProjCtrlFragment2 create(boolean fullScreen) {
        return new PlayerProjCtrlFragment2();
    }

    public void setPlugin(UiBridgeDef.IPlayerProjPlugin2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public Stat stat() {
        return new Stat(getView() != null);
    }

    public View view() {
        return getView();
    }

    public void volumeUp(boolean byKey) {
        volume = Math.min(100, volume + VOLUME_STEP);
        DlnaApiBu.api().proj().setVolume(volume);
    }

    public void volumeDown(boolean byKey) {
        volume = Math.max(0, volume - VOLUME_STEP);
        DlnaApiBu.api().proj().setVolume(volume);
    }

    public static class Stat {
        private final boolean haveView;

        Stat(boolean haveView) {
            this.haveView = haveView;
        }

        public boolean haveView() {
            return haveView;
        }
    }
}
