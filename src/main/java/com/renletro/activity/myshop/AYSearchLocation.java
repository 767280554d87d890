/*
 * Drives an AMap MapView and a POI search. The search button reads the keyword, builds a Query for
 * the current city and runs it asynchronously. onPoiSearched then fills both the list adapter and
 * the map markers from the same result. mMarkerItems links each marker back to its PoiItem, so a
 * list row and its marker lead to the same returnLocation. The MapView's create, resume, pause,
 * save and destroy calls are forwarded from the activity's own lifecycle.
 */
package com.renletro.activity.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a place for a shop or a camera. The keyword (the caller's current address, "e_data") is
 * searched as POIs in the current city; tapping a result row or its marker returns "e_data"
 * (address), "lat", "long", "area", "city" and "province" with RESULT_OK.
 */
public class AYSearchLocation extends BaseCustomLoaderActivity
        implements PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener {

    private MapView mMapView;
    private AMap aMap;
    private EditText mEvKeyword;
    private ArrayAdapter<PoiItem> mAdapter;
    private PoiSearch.Query mQuery;
    /**
     * Rebuilt with every result and cleared together with the map's markers, so it never holds
     * markers from an older search.
     */
    private Map<Marker, PoiItem> mMarkerItems = new HashMap<Marker, PoiItem>();

    @Override
    protected int getLayoutId() {
        return R.layout.ay_search_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search_location_title);

        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.setOnMarkerClickListener(this);
        // The caller's coordinates (0 when none) centre the map.
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("long", 0);
        // Both coordinates must be non-zero; if either is 0, the camera stays where the map
        // starts.
        if (lat != 0 && lon != 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
        }

        mEvKeyword = (EditText) findViewById(R.id.et_location_key);
        mEvKeyword.setText(getIntent().getStringExtra("e_data"));
        findViewById(R.id.btn_location_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        mAdapter = new ArrayAdapter<PoiItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The ArrayAdapter first writes the item's toString into text1; the lines below
                // overwrite it with the title and put the address in text2.
                View view = super.getView(position, convertView, parent);
                PoiItem item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getAddress(item));
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.lv_locations);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnLocation(mAdapter.getItem(position));
            }
        });
    }

    private void doSearch() {
        MiscUtils.hideKeyboard(this);
        String keyword = mEvKeyword.getText().toString().trim();
        // A blank keyword shows the hint and starts no search.
        if (TextUtils.isEmpty(keyword)) {
            toShowToast(R.string.search_location_hint);
            return;
        }
        showLoader(true, false);
        // Each search replaces mQuery, which onPoiSearched compares with the result's query. Only
        // the first page of up to 10 places is fetched.
        mQuery = new PoiSearch.Query(keyword, "", AppApi.getInstance().getCurrentCityName());
        mQuery.setPageSize(10);
        mQuery.setPageNum(0);
        PoiSearch search = new PoiSearch(this, mQuery);
        search.setOnPoiSearchListener(this);
        search.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        showLoader(false);
        // Results of an older query are dropped.
        if (rCode != 1000 || result == null || !mQuery.equals(result.getQuery())) {
            // Only a code other than 1000 shows the network toast; a null result or an older
            // query's result returns silently.
            if (rCode != 1000) {
                toShowToast(R.string.error_network);
            }
            return;
        }
        List<PoiItem> items = result.getPois();
        // The list, the markers and the map are cleared before the empty check, so a search with
        // no hits also removes the previous results.
        mAdapter.clear();
        aMap.clear();
        mMarkerItems.clear();
        if (items == null || items.isEmpty()) {
            toShowToast(R.string.no_result);
            return;
        }
        mAdapter.addAll(items);
        for (PoiItem item : items) {
            LatLonPoint point = item.getLatLonPoint();
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(point.getLatitude(), point.getLongitude()));
            options.title(item.getTitle());
            Marker marker = aMap.addMarker(options);
            mMarkerItems.put(marker, item);
        }
        LatLonPoint first = items.get(0).getLatLonPoint();
        // The camera moves to the first hit at zoom 15, the same zoom used for the caller's
        // position.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(first.getLatitude(), first.getLongitude()), 15));
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        PoiItem item = mMarkerItems.get(marker);
        if (item != null) {
            returnLocation(item);
        }
        // Returns true to mark the click handled, even for a marker that has no entry in the map.
        return true;
    }

    /**
     * The street address, or the place name when the POI has none.
     */
    private static String getAddress(PoiItem item) {
        // For example, a POI with an empty snippet shows its title both in the list row and in the
        // "e_data" result.
        return TextUtils.isEmpty(item.getSnippet()) ? item.getTitle() : item.getSnippet();
    }

    private void returnLocation(PoiItem item) {
        Intent data = new Intent();
        data.putExtra("e_data", getAddress(item));
        data.putExtra("lat", item.getLatLonPoint().getLatitude());
        data.putExtra("long", item.getLatLonPoint().getLongitude());
        data.putExtra("area", item.getAdName());
        data.putExtra("city", item.getCityName());
        data.putExtra("province", item.getProvinceName());
        // Coordinates go back as doubles under "lat" and "long", the same keys this screen reads
        // from its own intent.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
