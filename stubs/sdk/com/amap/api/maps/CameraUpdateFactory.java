// Stand-in for the AMap 3D map SDK's CameraUpdateFactory: builds the camera moves the app asks for.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position, null, Float.NaN, null, 0);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(null, target, zoom, null, 0);
	}

	public static CameraUpdate changeLatLng(LatLng target) {
		return new CameraUpdate(null, target, Float.NaN, null, 0);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, null, Float.NaN, bounds, padding);
	}
}
