// Stand-in for the AMap 3D map SDK's MapView (a native GL renderer there): a plain view that draws
// the markers and lines of its AMap on a blank ground, shows one info window, zoom buttons, pans
// on drag, reports marker taps, and reports the map loaded after its first layout.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {

	private final AMap map;
	private final LinearLayout zoomControls;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View infoWindow;
	private boolean loaded;
	private float downX, downY;
	private boolean panning;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		map = new AMap(this);
		zoomControls = new LinearLayout(context);
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		zoomControls.addView(zoomButton("+", 1));
		zoomControls.addView(zoomButton("-", -1));
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle state) {
		if (state != null && state.containsKey("amap.zoom")) {
			map.setCamera(new CameraPosition(new LatLng(state.getDouble("amap.lat"), state.getDouble("amap.lng")),
					state.getFloat("amap.zoom"), 0, 0), true);
		}
	}

	public void onSaveInstanceState(Bundle out) {
		CameraPosition c = map.getCameraPosition();
		out.putDouble("amap.lat", c.target.latitude);
		out.putDouble("amap.lng", c.target.longitude);
		out.putFloat("amap.zoom", c.zoom);
	}

	public void onResume() {
		invalidate();
	}

	/**
	 * The body is empty in this stub, while the real MapView pauses its map rendering here.
	 */
	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	boolean isMapLoaded() {
		return loaded;
	}

	void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	private Button zoomButton(String label, final int step) {
		Button b = new Button(getContext());
		b.setText(label);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CameraPosition c = map.getCameraPosition();
				map.setCamera(new CameraPosition(c.target, c.zoom + step, c.tilt, c.bearing), true);
			}
		});
		return b;
	}

	View frame(View contents) {
		FrameLayout f = new FrameLayout(getContext());
		f.setBackgroundColor(Color.WHITE);
		f.setPadding(12, 12, 12, 12);
		f.addView(contents);
		return f;
	}

	View text(String title, String snippet) {
		TextView t = new TextView(getContext());
		t.setTextColor(Color.BLACK);
		t.setText(snippet == null ? title : title + "\n" + snippet);
		return t;
	}

	void setInfoWindow(View window) {
		if (infoWindow != null) removeView(infoWindow);
		infoWindow = window;
		if (window != null) {
			if (window.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) window.getParent()).removeView(window);
			addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Marker m = map.getInfoWindowMarker();
		if (infoWindow != null && m != null) {
			float[] p = map.toScreen(m.getPosition());
			int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
			int bottom = (int) (p[1] - m.getIcon().getHeight() * m.getAnchorV());
			infoWindow.layout((int) p[0] - w / 2, bottom - h, (int) p[0] - w / 2 + w, bottom);
		}
		if (!loaded && getWidth() > 0) {
			loaded = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() { map.loaded(); }
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xfff2efe9);
		for (Polyline line : map.polylines()) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			List<LatLng> ps = line.getPoints();
			for (int i = 1; i < ps.size(); i++) {
				float[] a = map.toScreen(ps.get(i - 1)), b = map.toScreen(ps.get(i));
				canvas.drawLine(a[0], a[1], b[0], b[1], paint);
			}
		}
		for (Marker m : map.markersByZ()) {
			Bitmap icon = m.getIcon().getBitmap();
			if (!m.isVisible() || m.getPosition() == null || icon == null) continue;
			float[] p = map.toScreen(m.getPosition());
			canvas.drawBitmap(icon, p[0] - icon.getWidth() * m.getAnchorU(), p[1] - icon.getHeight() * m.getAnchorV(), null);
		}
	}

	private Marker markerAt(float x, float y) {
		List<Marker> list = map.markersByZ();
		for (int i = list.size() - 1; i >= 0; i--) {
			Marker m = list.get(i);
			if (!m.isVisible() || m.getPosition() == null) continue;
			float[] p = map.toScreen(m.getPosition());
			float left = p[0] - m.getIcon().getWidth() * m.getAnchorU(), top = p[1] - m.getIcon().getHeight() * m.getAnchorV();
			if (x >= left && x <= left + Math.max(m.getIcon().getWidth(), 20) && y >= top && y <= top + Math.max(m.getIcon().getHeight(), 20)) return m;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only one-finger drags and taps are handled here, while the real map also zooms with a
		// pinch and rotates and tilts with gestures.
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			panning = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (panning || Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				panning = true;
				pan(e.getX(), e.getY(), false);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (panning) {
				pan(e.getX(), e.getY(), true);
			} else {
				Marker m = markerAt(e.getX(), e.getY());
				if (m != null) map.markerTapped(m);
				else if (map.getInfoWindowMarker() != null) map.getInfoWindowMarker().hideInfoWindow();
			}
			return true;
		default:
			return super.onTouchEvent(e);
		}
	}

	private void pan(float x, float y, boolean finished) {
		CameraPosition c = map.getCameraPosition();
		LatLng target = map.fromScreen(getWidth() / 2f - (x - downX), getHeight() / 2f - (y - downY));
		downX = x;
		downY = y;
		map.setCamera(new CameraPosition(target, c.zoom, c.tilt, c.bearing), finished);
	}
}
