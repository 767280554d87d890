// Stand-in for the AMap map SDK's OfflineMapManager. The offline packages belong to the native
// map renderer, which can't run here: the manager keeps a small list of city packages, and a
// download moves a city from LOADING to SUCCESS in steps on its own thread, reporting each step
// to the listener. No map data is fetched.
package com.amap.api.maps.offlinemap;

import android.content.Context;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineMapManager {

	/**
	 * This stub never calls onCheckUpdate or onRemove, which the real manager calls for update
	 * checks and removals.
	 */
	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String downName);

		void onCheckUpdate(boolean hasNew, String name);

		void onRemove(boolean success, String name, String describe);
	}

	private static final List<OfflineMapCity> CITIES = Arrays.asList(
			new OfflineMapCity("沈阳市", 38L << 20), new OfflineMapCity("大连市", 31L << 20),
			new OfflineMapCity("北京市", 64L << 20), new OfflineMapCity("上海市", 59L << 20));

	private final OfflineMapDownloadListener listener;
	private volatile boolean destroyed;

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.listener = listener;
	}

	public ArrayList<OfflineMapCity> getOfflineMapCityList() {
		return new ArrayList<OfflineMapCity>(CITIES);
	}

	public void downloadByCityName(String name) throws AMapException {
		for (final OfflineMapCity city : CITIES) {
			if (city.getCity().equals(name)) {
				if (city.state == OfflineMapStatus.LOADING) {
					return;
				}
				city.state = OfflineMapStatus.LOADING;
				city.completeCode = 0;
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (int done = 25; done <= 100 && !destroyed; done += 25) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								return;
							}
							city.completeCode = done;
							if (done == 100) {
								city.state = OfflineMapStatus.SUCCESS;
							}
							listener.onDownload(city.state, done, city.getCity());
						}
					}
				}, "offline-map").start();
				return;
			}
		}
		throw new AMapException("无此城市离线地图");
	}

	public void destroy() {
		destroyed = true;
	}
}
