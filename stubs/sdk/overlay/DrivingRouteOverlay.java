// Stand-in for the AMap demo helper DrivingRouteOverlay: draws a driving path of the real AMap
// search result (its steps' polylines, the start, the end and any pass points) on the map stand-in.
package overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
	private final AMap mAMap;
	private final DrivePath mPath;
	private final LatLonPoint mStart, mEnd;
	private final List<LatLonPoint> mThrough;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private Polyline mLine;

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
			List<LatLonPoint> throughPoints) {
		mAMap = amap;
		mPath = path;
		mStart = start;
		mEnd = end;
		mThrough = throughPoints;
	}

	public void addToMap() {
		removeFromMap();
		PolylineOptions line = new PolylineOptions().width(12).color(0xff2e7d32);
		if (mStart != null) line.add(latLng(mStart));
		if (mPath != null && mPath.getSteps() != null) {
			for (DriveStep step : mPath.getSteps()) {
				if (step.getPolyline() == null) continue;
				for (LatLonPoint p : step.getPolyline()) line.add(latLng(p));
			}
		}
		if (mEnd != null) line.add(latLng(mEnd));
		mLine = mAMap.addPolyline(line);
		if (mStart != null) marker(mStart, "起点", BitmapDescriptorFactory.HUE_GREEN);
		if (mEnd != null) marker(mEnd, "终点", BitmapDescriptorFactory.HUE_RED);
		if (mThrough != null) {
			for (LatLonPoint p : mThrough) marker(p, "途经点", BitmapDescriptorFactory.HUE_ORANGE);
		}
	}

	public void removeFromMap() {
		for (Marker m : mMarkers) m.remove();
		mMarkers.clear();
		if (mLine != null) mLine.remove();
		mLine = null;
	}

	private void marker(LatLonPoint p, String title, float hue) {
		mMarkers.add(mAMap.addMarker(new MarkerOptions().position(latLng(p)).title(title)
				.icon(BitmapDescriptorFactory.defaultMarker(hue))));
	}

	private static LatLng latLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
