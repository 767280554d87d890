// Stand-in for the AMap 3D map SDK's Marker: a point on the map stand-in with an icon, a title
// and an info window; changes are redrawn by the map that holds it.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
	private final AMap map;
	private LatLng position;
	private BitmapDescriptor icon;
	private final float anchorU, anchorV;
	private String title, snippet;
	private boolean visible;
	private float zIndex;
	private Object object;

	public Marker(AMap map, MarkerOptions o) {
		this.map = map;
		position = o.position;
		icon = o.icon != null ? o.icon : BitmapDescriptorFactory.defaultMarker();
		anchorU = o.anchorU;
		anchorV = o.anchorV;
		title = o.title;
		snippet = o.snippet;
		visible = o.visible;
		zIndex = o.zIndex;
	}

	public LatLng getPosition() { return position; }
	public void setPosition(LatLng p) { position = p; map.refresh(); }
	public String getTitle() { return title; }
	public void setTitle(String t) { title = t; }
	public String getSnippet() { return snippet; }
	public BitmapDescriptor getIcon() { return icon; }
	public void setIcon(BitmapDescriptor i) { if (i != null) icon = i; map.refresh(); }
	public float getAnchorU() { return anchorU; }
	public float getAnchorV() { return anchorV; }
	public boolean isVisible() { return visible; }
	public float getZIndex() { return zIndex; }
	public void setZIndex(float z) { zIndex = z; map.refresh(); }
	public Object getObject() { return object; }
	public void setObject(Object o) { object = o; }

	public void setVisible(boolean v) {
		visible = v;
		if (!v) hideInfoWindow();
		map.refresh();
	}

	public void showInfoWindow() {
		if (visible) map.setInfoWindowMarker(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) map.setInfoWindowMarker(null);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	public void remove() {
		map.removeMarker(this);
	}
}
