// Stand-in for the AMap navigation SDK's AMapNavi (a native engine there): it computes a driving
// route as straight legs through the given start, way points and end, then navigates it. In GPS
// mode the car's place is the newest last known location of Android's LocationManager, in
// emulator mode it moves along the route at the emulator speed. Every listener added hears init,
// route results, start, location, progress, voice text, way points and arrival, on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapNavi {

	public static final int GPSNaviMode = 1;
	public static final int EmulatorNaviMode = 2;

	private static final int ROUTE_ID = 12;
	private static final float GPS_SPEED = 40;
	private static AMapNavi instance;
	private static String text = "";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private final List<NaviLatLng> route = new ArrayList<NaviLatLng>();
	private final List<Double> along = new ArrayList<Double>();
	private final List<Double> wayPointsAlong = new ArrayList<Double>();
	private int emulatorSpeed = 60;
	private int mode;
	private boolean navigating;
	private boolean initialized;
	private double travelled;
	private int wayPointsPassed;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) instance = new AMapNavi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return instance;
	}

	private AMapNavi(Context context) {
		this.context = context;
		handler.post(new Runnable() {
			@Override
			public void run() {
				initialized = true;
				for (AMapNaviListener l : copy()) l.onInitNaviSuccess();
			}
		});
	}

	/** Adds a listener; each one added hears every event, and one added after init hears that it is ready. */
	public void setAMapNaviListener(final AMapNaviListener listener) {
		if (listener == null || listeners.contains(listener)) return;
		listeners.add(listener);
		if (initialized) handler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) listener.onInitNaviSuccess();
			}
		});
	}

	/** km/h in emulator mode. */
	public void setEmulatorNaviSpeed(int speed) {
		if (speed > 0) emulatorSpeed = speed;
	}

	/**
	 * The strategy is ignored in this stub, while the real navigator uses it to choose which kind
	 * of route to plan.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		route.clear();
		along.clear();
		wayPointsAlong.clear();
		final int error = from == null || from.isEmpty() ? 3 : to == null || to.isEmpty() ? 6 : 0;
		if (error == 0) {
			route.add(from.get(0));
			if (wayPoints != null) route.addAll(wayPoints);
			route.add(to.get(0));
			double sum = 0;
			along.add(0.0);
			for (int i = 1; i < route.size(); i++) {
				sum += distance(route.get(i - 1), route.get(i));
				along.add(sum);
				if (i < route.size() - 1) wayPointsAlong.add(sum);
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				AMapCalcRouteResult result = new AMapCalcRouteResult(error, error == 0 ? new int[] { ROUTE_ID } : new int[0],
						error == 3 ? "no start point" : error == 6 ? "no end point" : "success");
				if (error == 0) show(String.format(Locale.US, "路线已规划：全程%.1f公里", length() / 1000));
				for (AMapNaviListener l : copy()) {
					if (error == 0) {
						l.onCalculateRouteSuccess(new int[] { ROUTE_ID });
						l.onCalculateRouteSuccess(result);
					} else {
						l.onCalculateRouteFailure(error);
						l.onCalculateRouteFailure(result);
					}
				}
			}
		});
		return error == 0;
	}

	public boolean startNavi(int type) {
		if (route.isEmpty()) return false;
		mode = type;
		navigating = true;
		travelled = 0;
		wayPointsPassed = 0;
		for (AMapNaviListener l : copy()) l.onStartNavi(type);
		speak(String.format(Locale.US, "开始导航，全程%.1f公里", length() / 1000));
		handler.postDelayed(tick, 1000);
		return true;
	}

	public void stopNavi() {
		navigating = false;
		handler.removeCallbacks(tick);
	}

	public void destroy() {
		stopNavi();
		listeners.clear();
		route.clear();
		text = "";
		synchronized (AMapNavi.class) {
			if (instance == this) instance = null;
		}
	}

	static void stopAll() {
		if (instance != null) instance.stopNavi();
	}

	static String currentText() {
		return text;
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!navigating) return;
			float speed;
			NaviLatLng pos;
			if (mode == EmulatorNaviMode) {
				speed = emulatorSpeed;
				travelled = Math.min(length(), travelled + speed / 3.6);
				pos = pointAt(travelled);
			} else {
				// The speed is always GPS_SPEED in this stub, not the measured speed of the fix
				// that the real engine reports.
				speed = GPS_SPEED;
				Location fix = lastFix();
				pos = fix == null ? pointAt(travelled) : new NaviLatLng(fix.getLatitude(), fix.getLongitude());
				if (fix != null) travelled = Math.max(travelled, alongRoute(pos));
			}
			int remain = (int) Math.round(length() - travelled);
			int seconds = (int) (remain / (speed / 3.6));
			while (wayPointsPassed < wayPointsAlong.size() && wayPointsAlong.get(wayPointsPassed) <= travelled + 20) {
				int index = wayPointsPassed++;
				for (AMapNaviListener l : copy()) l.onArrivedWayPoint(index);
			}
			show(String.format(Locale.US, "剩余%.1f公里，约%d分钟", remain / 1000.0, (seconds + 59) / 60));
			for (AMapNaviListener l : copy()) {
				l.onLocationChange(new AMapNaviLocation(pos, speed, System.currentTimeMillis()));
				l.onNaviInfoUpdate(new NaviInfo(pos, remain, seconds));
				l.onNaviInfoUpdated(new AMapNaviInfo(remain, seconds));
			}
			if (remain <= 20) {
				navigating = false;
				speak("到达目的地，本次导航结束");
				for (AMapNaviListener l : copy()) {
					l.onArriveDestination();
					if (mode == EmulatorNaviMode) l.onEndEmulatorNavi();
				}
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Only the start and the arrival are spoken in this stub, while the real engine also speaks
	 * turn-by-turn guidance along the way.
	 */
	private void speak(String words) {
		show(words);
		for (AMapNaviListener l : copy()) l.onGetNavigationText(1, words);
	}

	private static void show(String s) {
		text = s;
		AMapNaviView.showText(s);
	}

	private List<AMapNaviListener> copy() {
		return new ArrayList<AMapNaviListener>(listeners);
	}

	private Location lastFix() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String p : lm.getAllProviders()) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	private double length() {
		return along.isEmpty() ? 0 : along.get(along.size() - 1);
	}

	private NaviLatLng pointAt(double d) {
		for (int i = 1; i < route.size(); i++) {
			double seg = along.get(i) - along.get(i - 1);
			if (d <= along.get(i) || i == route.size() - 1) {
				double t = seg <= 0 ? 1 : Math.max(0, Math.min(1, (d - along.get(i - 1)) / seg));
				NaviLatLng a = route.get(i - 1), b = route.get(i);
				return new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * t,
						a.getLongitude() + (b.getLongitude() - a.getLongitude()) * t);
			}
		}
		return route.get(0);
	}

	/** Distance along the route of the route point nearest to p. */
	private double alongRoute(NaviLatLng p) {
		double best = Double.MAX_VALUE, result = 0;
		for (int i = 1; i < route.size(); i++) {
			NaviLatLng a = route.get(i - 1), b = route.get(i);
			double k = Math.cos(Math.toRadians(a.getLatitude()));
			double bx = (b.getLongitude() - a.getLongitude()) * k, by = b.getLatitude() - a.getLatitude();
			double px = (p.getLongitude() - a.getLongitude()) * k, py = p.getLatitude() - a.getLatitude();
			double len2 = bx * bx + by * by;
			double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len2));
			double dx = px - t * bx, dy = py - t * by, dist = dx * dx + dy * dy;
			if (dist < best) {
				best = dist;
				result = along.get(i - 1) + t * (along.get(i) - along.get(i - 1));
			}
		}
		return result;
	}

	private static double distance(NaviLatLng a, NaviLatLng b) {
		double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
		double dla = la2 - la1, dlo = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
