/*
 * Holds the full-screen top bar's views, which are looked up when the layout inflates lazily.
 * Clicks on the back, speed and quality buttons are routed to the owning TopBarPlugin, and the
 * plugin pushes texts back through the setters. The listener must be set before any click arrives.
 */
package com.youku.player2.plugin.topbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.LazyInflatedView;

/**
 * 顶部View
 */
public class TopBarView extends LazyInflatedView implements View.OnClickListener {
	
	private View backButton;
	private TextView speedButton;
	private TextView qualityButton;
	private TextView titleView;
	
	private TopBarPlugin listener;

	public TopBarView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
		super(context, layerManager, layerId, R.layout.full_player_top_view);
	}
	
	public void setListener(TopBarPlugin listener) {
		this.listener = listener;
	}

	@Override
	protected void onInflate(View inflatedView) {
		titleView = (TextView) inflatedView.findViewById(R.id.player_top_view_title);
		backButton = inflatedView.findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		speedButton = (TextView) inflatedView.findViewById(R.id.plugin_beisu_btn);
		speedButton.setOnClickListener(this);
		qualityButton = (TextView) inflatedView.findViewById(R.id.plugin_quality_btn);
		qualityButton.setOnClickListener(this);
		// The quality button is made visible on every inflation, while the speed button's
		// visibility is left for the plugin to set through setSpeedVisible.
		qualityButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		// Buttons are told apart by reference, so a click from any other view is ignored.
		if (v == backButton) {
			listener.exitFullScreen();
		}else if (v == speedButton) {
			listener.toggleSpeed();
		}else if (v == qualityButton) {
			listener.showQualityPanel();
		}
	}
	
	public void setTitle(String title) {
		// Calls made before inflation are dropped, because titleView is only assigned in
		// onInflate.
		if (isInflated()) {
			titleView.setText(title);
		}
	}
	
	public void setQualityText(String text) {
		setText(qualityButton, text);
	}
	
	public void setSpeedVisible(boolean visible) {
		setVisibility(speedButton, visible ? View.VISIBLE : View.GONE);
	}
	
	public void setSpeedText(String text) {
		setText(speedButton, text);
	}
}
