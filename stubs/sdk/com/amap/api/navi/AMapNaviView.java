// Stand-in for the AMap navigation SDK's AMapNaviView (a native GL view there): a plain view that
// shows the navigation stand-in's current text (route, progress, arrival) and an exit button, and
// tells its AMapNaviViewListener when it is loaded (after its first layout) and when exit is pressed.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviView extends FrameLayout {

	private static final List<AMapNaviView> shown = new ArrayList<AMapNaviView>();

	private final TextView info;
	private AMapNaviViewListener listener;
	private boolean loaded;

	public AMapNaviView(Context context) {
		this(context, null);
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AMapNaviView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(0xff263238);
		info = new TextView(context);
		info.setTextColor(Color.WHITE);
		info.setTextSize(20);
		info.setPadding(24, 24, 24, 24);
		addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		Button exit = new Button(context);
		exit.setText("退出导航");
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AMapNavi.stopAll();
				if (listener != null) listener.onNaviCancel();
			}
		});
		addView(exit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		this.listener = listener;
	}

	public void onCreate(Bundle state) {
		shown.add(this);
		info.setText(AMapNavi.currentText());
	}

	public void onResume() {
		info.setText(AMapNavi.currentText());
	}

	/**
	 * Does nothing here, unlike the real AMapNaviView, whose onPause pauses its map drawing; the
	 * text shown is refreshed only by onResume and showText.
	 */
	public void onPause() {
	}

	/**
	 * Only takes this view off the list that showText updates; nothing is freed, unlike the real
	 * view's onDestroy, which releases its map.
	 */
	public void onDestroy() {
		shown.remove(this);
	}

	static void showText(String text) {
		for (AMapNaviView v : shown) v.info.setText(text);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!loaded) {
			loaded = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) listener.onNaviViewLoaded();
				}
			});
		}
	}
}
