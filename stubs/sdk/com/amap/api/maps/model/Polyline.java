// Stand-in for the AMap 3D map SDK's Polyline: a line drawn on the map stand-in.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final AMap map;
	private final List<LatLng> points;
	private final float width;
	private final int color;

	public Polyline(AMap map, PolylineOptions o) {
		this.map = map;
		points = new ArrayList<LatLng>(o.points);
		width = o.width;
		color = o.color;
	}

	public List<LatLng> getPoints() { return points; }
	public float getWidth() { return width; }
	public int getColor() { return color; }

	public void remove() {
		map.removePolyline(this);
	}
}
