// Stand-in for the AMap 3D map SDK's AMap: the map model behind a MapView stand-in. It keeps the
// camera, markers, lines, the shown info window and the listeners, and calls the listeners as a
// map does (camera changes, marker clicks, map loaded). Nothing is rendered but markers and lines.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

	public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
	public interface OnMapLoadedListener { void onMapLoaded(); }
	public interface OnMapClickListener { void onMapClick(LatLng latLng); }
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
		void onCameraChangeFinish(CameraPosition position);
	}
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	static final double TILE = 256;

	private final MapView view;
	private final UiSettings uiSettings;
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	// the real map takes changes from any thread: lists safe to change while drawn, views touched on the main thread
	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private Marker infoWindowMarker;
	private OnMarkerClickListener markerClickListener;
	private OnMapLoadedListener mapLoadedListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(MapView view) {
		this.view = view;
		uiSettings = new UiSettings(view);
	}

	public UiSettings getUiSettings() { return uiSettings; }
	public CameraPosition getCameraPosition() { return camera; }
	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
	public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
	public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }

	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		mapLoadedListener = l;
		if (l != null && view.isMapLoaded()) new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() { loaded(); }
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, options);
		markers.add(m);
		refresh();
		return m;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline p = new Polyline(this, options);
		polylines.add(p);
		refresh();
		return p;
	}

	public void moveCamera(CameraUpdate update) {
		int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
		int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
		setCamera(update.apply(camera, w, h), true);
	}

	/** No frames in between: the camera is at its end when the listeners hear of it. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		setInfoWindowMarker(null);
		refresh();
	}

	// ---- used by the model stand-ins and the MapView stand-in ----

	public void refresh() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			main.post(new Runnable() {
				@Override
				public void run() { refresh(); }
			});
			return;
		}
		view.invalidate();
		view.requestLayout();
	}

	public void removeMarker(Marker m) {
		if (infoWindowMarker == m) setInfoWindowMarker(null);
		markers.remove(m);
		refresh();
	}

	public void removePolyline(Polyline p) {
		polylines.remove(p);
		refresh();
	}

	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	/** Shows the info window of m (null hides it): the adapter's window, its contents in a frame, or the title. */
	public void setInfoWindowMarker(final Marker m) {
		infoWindowMarker = m;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			main.post(new Runnable() {
				@Override
				public void run() { if (infoWindowMarker == m) setInfoWindowMarker(m); }
			});
			return;
		}
		View window = null;
		if (m != null && infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(m);
			if (window == null) {
				View contents = infoWindowAdapter.getInfoContents(m);
				if (contents != null) window = view.frame(contents);
			}
		}
		if (m != null && window == null && m.getTitle() != null) {
			window = view.frame(view.text(m.getTitle(), m.getSnippet()));
		}
		view.setInfoWindow(window);
	}

	List<Marker> markersByZ() {
		List<Marker> list = new ArrayList<Marker>(markers);
		Collections.sort(list, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) { return Float.compare(a.getZIndex(), b.getZIndex()); }
		});
		return list;
	}

	List<Polyline> polylines() {
		return polylines;
	}

	void setCamera(CameraPosition position, boolean finished) {
		camera = position;
		refresh();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			if (finished) cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	void loaded() {
		if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
	}

	/** A tap on a marker: the app's listener first; unless it handled the tap, the info window shows and the camera centres on it. */
	void markerTapped(Marker m) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(m)) return;
		m.showInfoWindow();
		setCamera(new CameraPosition(m.getPosition(), camera.zoom, camera.tilt, camera.bearing), true);
	}

	// ---- Web Mercator projection: x, y in world pixels at zoom 0 ----

	double scale() {
		return Math.pow(2, camera.zoom);
	}

	/**
	 * Tilt and bearing are ignored in this projection, unlike the real 3D map, which rotates the
	 * view by the bearing and tilts it by the tilt.
	 */
	float[] toScreen(LatLng p) {
		double s = scale();
		return new float[] {
				(float) ((mercX(p.longitude) - mercX(camera.target.longitude)) * s + view.getWidth() / 2.0),
				(float) ((mercY(p.latitude) - mercY(camera.target.latitude)) * s + view.getHeight() / 2.0) };
	}

	LatLng fromScreen(float x, float y) {
		double s = scale();
		return new LatLng(latOf(mercY(camera.target.latitude) + (y - view.getHeight() / 2.0) / s),
				lngOf(mercX(camera.target.longitude) + (x - view.getWidth() / 2.0) / s));
	}

	static double mercX(double lng) {
		return (lng + 180) / 360 * TILE;
	}

	static double mercY(double lat) {
		double r = Math.toRadians(Math.max(-85, Math.min(85, lat)));
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * TILE;
	}

	static double lngOf(double x) {
		return x / TILE * 360 - 180;
	}

	static double latOf(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / TILE))));
	}
}
