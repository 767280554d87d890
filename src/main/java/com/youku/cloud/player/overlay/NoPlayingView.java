/*
 * Lazily inflated overlay with one replay button and a loading bar, switched between loading,
 * retry and replay states by its PlayerStatePlugin. Each state method does nothing until the
 * layout is inflated, because the child views are only looked up in onInflate.
 */
package com.youku.cloud.player.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.cloud.player.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class NoPlayingView extends LazyInflatedView {
    private TextView replayButton;
    private View loadingBar;
    PlayerStatePlugin plugin;

    public NoPlayingView(Context context, ILMLayerManager<ViewGroup> layerManager, String layer) {
        super(context, layerManager, layer, R.layout.ycloud_layout_player_no_playing);
    }

    public void setPlugin(PlayerStatePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    protected void onInflate(View inflatedView) {
        // The click listener is built with this view, so it can reach the plugin through the field
        // set by setPlugin.
        replayButton = (TextView) inflatedView.findViewById(R.id.ycloud_player_replay_btn);
        loadingBar = inflatedView.findViewById(R.id.ycloud_player_loading_pb);
        replayButton.setOnClickListener(new ReplayClickListener(this));
    }

    public void showLoading() {
        if (!isInflated()) {
            return;
        }

        replayButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void showRetry() {
        if (!isInflated()) {
            return;
        }

        loadingBar.setVisibility(View.GONE);
        // Retry and replay share one button and differ only in its text.
        replayButton.setText("重试");
        replayButton.setVisibility(View.VISIBLE);
    }

    public void showReplay() {
        if (!isInflated()) {
            return;
        }

        loadingBar.setVisibility(View.GONE);
        replayButton.setText("重新播放");
        replayButton.setVisibility(View.VISIBLE);
    }
}
