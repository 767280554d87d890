// Stand-in for the AMap 3D map SDK's PolylineOptions: the points, width and colour of a line.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	float width = 10;
	int color = 0xff3366ff;

	public PolylineOptions add(LatLng... ps) {
		for (LatLng p : ps) points.add(p);
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> ps) {
		for (LatLng p : ps) points.add(p);
		return this;
	}

	public PolylineOptions width(float width) { this.width = width; return this; }
	public PolylineOptions color(int color) { this.color = color; return this; }
}
