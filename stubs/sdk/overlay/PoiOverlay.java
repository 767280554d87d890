// Stand-in for the AMap demo helper PoiOverlay: puts one marker per search result (real AMap
// search PoiItem) on the map stand-in and maps markers back to results.
package overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
	private final AMap mAMap;
	private final List<PoiItem> mPois;
	private final List<Marker> mMarkers = new ArrayList<Marker>();

	public PoiOverlay(AMap amap, List<PoiItem> pois) {
		mAMap = amap;
		mPois = pois;
	}

	public void addToMap() {
		removeFromMap();
		for (int i = 0; i < mPois.size(); i++) {
			PoiItem poi = mPois.get(i);
			mMarkers.add(mAMap.addMarker(new MarkerOptions()
					.position(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()))
					.title(poi.getTitle()).snippet(poi.getSnippet())
					.icon(getBitmapDescriptor(i))));
		}
	}

	public void removeFromMap() {
		for (Marker m : mMarkers) m.remove();
		mMarkers.clear();
	}

	/** The result index of a marker of this overlay, or -1. */
	public int getPoiIndex(Marker marker) {
		return mMarkers.indexOf(marker);
	}

	public PoiItem getPoiItem(int index) {
		return index < 0 || index >= mPois.size() ? null : mPois.get(index);
	}

	protected BitmapDescriptor getBitmapDescriptor(int index) {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
	}
}
