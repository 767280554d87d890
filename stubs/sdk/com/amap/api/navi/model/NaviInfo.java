// Stand-in for the AMap navigation SDK's NaviInfo: progress along the route (metres, seconds).
package com.amap.api.navi.model;

public class NaviInfo {
	private final NaviLatLng coord;
	private final int pathRetainDistance;
	private final int pathRetainTime;

	public NaviInfo(NaviLatLng coord, int pathRetainDistance, int pathRetainTime) {
		this.coord = coord;
		this.pathRetainDistance = pathRetainDistance;
		this.pathRetainTime = pathRetainTime;
	}

	public NaviLatLng getCoord() { return coord; }
	public int getPathRetainDistance() { return pathRetainDistance; }
	public int getPathRetainTime() { return pathRetainTime; }
}
