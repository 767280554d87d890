// Stand-in for the AMap map SDK's offline-map states: the two the app reads.
package com.amap.api.maps.offlinemap;

public class OfflineMapStatus {
	public static final int LOADING = 0;
	public static final int SUCCESS = 4;
}
