// Stand-in for the AMap 3D map SDK's CameraUpdate: a camera move, applied by the map to its
// current camera and view size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	CameraPosition apply(CameraPosition cur, int width, int height) {
		if (position != null) return position;
		if (bounds != null) {
			double x1 = AMap.mercX(bounds.southwest.longitude), x2 = AMap.mercX(bounds.northeast.longitude);
			double y1 = AMap.mercY(bounds.northeast.latitude), y2 = AMap.mercY(bounds.southwest.latitude);
			double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
			double scale = Math.min(w / Math.max(x2 - x1, 1e-9), h / Math.max(y2 - y1, 1e-9));
			float z = (float) Math.min(19, Math.log(scale) / Math.log(2));
			LatLng c = new LatLng(AMap.latOf((y1 + y2) / 2), AMap.lngOf((x1 + x2) / 2));
			return new CameraPosition(c, z, cur.tilt, cur.bearing);
		}
		return new CameraPosition(target != null ? target : cur.target, Float.isNaN(zoom) ? cur.zoom : zoom, cur.tilt, cur.bearing);
	}
}
