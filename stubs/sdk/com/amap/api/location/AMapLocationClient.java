// Stand-in for the AMap location SDK's client, a positioning device: the fix is the newest last
// known location of any Android LocationManager provider; with setNeedAddress(true) the address
// fields come from the map web API's /v3/geocode/regeo (plain HTTP); no fix gives an error code.
package com.amap.api.location;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AMapLocationClient {

	private static final ExecutorService LOOKUPS = Executors.newSingleThreadExecutor();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;
	private int generation;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		if (option != null) this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public boolean isStarted() {
		return started;
	}

	public void startLocation() {
		if (started) return;
		started = true;
		final int gen = ++generation;
		handler.post(new Runnable() {
			@Override
			public void run() {
				locate(gen, this);
			}
		});
	}

	public void stopLocation() {
		started = false;
		generation++;
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private void locate(final int gen, final Runnable again) {
		if (gen != generation) return;
		final AMapLocation result = currentFix();
		if (result.getErrorCode() == AMapLocation.LOCATION_SUCCESS && option.needAddress) {
			LOOKUPS.execute(new Runnable() {
				@Override
				public void run() {
					fillAddress(result);
					handler.post(new Runnable() {
						@Override
						public void run() {
							deliver(gen, result, again);
						}
					});
				}
			});
		} else {
			deliver(gen, result, again);
		}
	}

	private void deliver(int gen, AMapLocation result, Runnable again) {
		if (gen != generation) return;
		if (option.onceLocation) {
			started = false;
			generation++;
		} else {
			handler.postDelayed(again, option.interval);
		}
		if (listener != null) listener.onLocationChanged(result);
	}

	@SuppressWarnings("deprecation")
	private AMapLocation currentFix() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getAllProviders()) {
				Location l = lm.getLastKnownLocation(provider);
				if (l == null || (!option.mockEnable && l.isFromMockProvider())) continue;
				if (best == null || l.getTime() > best.getTime()) best = l;
			}
		} catch (SecurityException e) {
			return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
		}
		if (best == null) {
			return failure(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location fix from any provider");
		}
		// The coordinates stay as the Android provider gave them, whereas AMap's client reports
		// GCJ-02 coordinates inside mainland China.
		return new AMapLocation(best);
	}

	private static AMapLocation failure(int code, String info) {
		AMapLocation l = new AMapLocation("lbs");
		l.setErrorCode(code);
		l.setErrorInfo(info);
		return l;
	}

	/** Reverse geocoding through the map web API; on any failure the address fields stay empty. */
	private void fillAddress(AMapLocation l) {
		try {
			String url = String.format(Locale.US,
					"http://restapi.amap.com/v3/geocode/regeo?output=json&location=%.6f,%.6f&key=%s",
					l.getLongitude(), l.getLatitude(), apiKey());
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(5000);
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			JSONObject regeo = json.optJSONObject("regeocode");
			if (!"1".equals(json.optString("status")) || regeo == null) return;
			JSONObject comp = regeo.optJSONObject("addressComponent");
			l.setAddress(text(regeo, "formatted_address"));
			if (comp != null) {
				l.setProvince(text(comp, "province"));
				String city = text(comp, "city");
				// municipalities have no city level: the province stands for it
				l.setCity(city.isEmpty() ? l.getProvince() : city);
				l.setDistrict(text(comp, "district"));
				l.setCityCode(text(comp, "citycode"));
				l.setAdCode(text(comp, "adcode"));
			}
		} catch (Exception e) {
			// no address: the fix itself stays good
		}
	}

	/** The web API returns [] instead of a string for an empty field. */
	private static String text(JSONObject o, String name) {
		Object v = o.opt(name);
		return v instanceof String ? (String) v : "";
	}

	private String apiKey() {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			String key = meta == null ? null : meta.getString("com.amap.api.v2.apikey");
			return key == null ? "" : key;
		} catch (Exception e) {
			return "";
		}
	}
}
