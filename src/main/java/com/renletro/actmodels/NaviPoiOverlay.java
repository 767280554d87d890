/*
 * Changes only the marker icon of a POI result overlay. getBitmapDescriptor takes an index, and
 * every index gets the library's default marker with hue 0.0, so all results look the same.
 */
package com.renletro.actmodels;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.PoiItem;

import java.util.List;

import overlay.PoiOverlay;

public class NaviPoiOverlay extends PoiOverlay {

    public NaviPoiOverlay(AMap amap, List<PoiItem> list) {
        super(amap, list);
    }

    @Override
    protected BitmapDescriptor getBitmapDescriptor(int index) {
        return BitmapDescriptorFactory.defaultMarker(0.0F);
    }
}
