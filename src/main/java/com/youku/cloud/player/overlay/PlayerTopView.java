/*
 * Top bar of the full-screen player, inflated lazily through the layer manager from its layout
 * resource. onInflate looks up the title, back, speed and quality views and makes this view the
 * click handler for speed and quality, whose clicks are routed to the TopViewListener. The
 * listener must be set before inflation, because updateBackButton reads the player context's
 * extras through it. The owner uses the setters to update the title, the speed and quality texts,
 * whether speed is visible and whether quality can be chosen.
 */
package com.youku.cloud.player.overlay;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.cloud.player.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class PlayerTopView extends LazyInflatedView implements View.OnClickListener {
	private ColorStateList defaultTextColors;
	TopViewListener listener;
	private TextView titleView;
	private View backButton;
	private TextView speedButton;
	private TextView qualityButton;

	public PlayerTopView(Context context,
			ILMLayerManager<ViewGroup> layerManager, String id) {
		super(context, layerManager, id, R.layout.full_player_top_view);
	}

	public void setListener(TopViewListener l) {
		listener = l;
	}

	@Override
	protected void onInflate(View view) {
		titleView = (TextView) view.findViewById(R.id.player_top_view_title);
		backButton = view.findViewById(R.id.back_btn);
		updateBackButton();
		speedButton = (TextView) view.findViewById(R.id.plugin_beisu_btn);
		speedButton.setOnClickListener(this);
		qualityButton = (TextView) view.findViewById(R.id.plugin_quality_btn);
		qualityButton.setOnClickListener(this);
		qualityButton.setVisibility(View.VISIBLE);
		// Keep the colors from the inflated layout so that setQualityEnabled(true) can restore
		// them after greying.
		defaultTextColors = qualityButton.getTextColors();
	}

	@Override
	public void onClick(View view) {
		// Dispatch by the identity of the clicked view to the matching listener callback.
		if (view == backButton) {
			listener.onBackClicked();
		} else if (view == speedButton) {
			listener.toggleSpeed();
		} else if (view == qualityButton) {
			listener.onQualityClicked();
		}
	}	
	
	public void updateBackButton() {
		if(!isInflated()) {
			return;
		}
		// Extras that lack this key count as visible; only an explicit false hides the button, and
		// GONE also frees its space.
		if (listener.getPlayerContext().getExtras().getBoolean("backButtonVisibility", true)) {
			backButton.setOnClickListener(new BackClickListener(this));
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
	}	
	
	public void setTitle(String title) {
		if (isInflated()) {
			titleView.setText(title);
		}
	}

	public void setQualityText(String qualityText) {
		setText(qualityButton, qualityText);
	}

	public void setSpeedVisible(boolean visible) {
		setVisibility(speedButton, visible?View.VISIBLE:View.GONE);
	}
	
	public void setSpeedText(String speedText) {
		setText(speedButton, speedText);
	}

	public void setQualityEnabled(boolean b) {
		qualityButton.setClickable(b);
		if(b) {
			qualityButton.setTextColor(defaultTextColors);
		} else {
			// grey text while quality switching is disabled
			qualityButton.setTextColor(0xff999999);
		}
	}
}
