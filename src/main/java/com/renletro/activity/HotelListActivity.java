/*
 * Searchable hotel list filtered by the city, hotel level and search key passed in the intent. The
 * adapter is built from those values, given a BaseLoadBusEvent to signal the end of loading, and
 * refreshed at once with the loader shown. onFinishLoadList hides the loader; for this screen's
 * event it also stops the spinner and picks the empty-result text based on network state. Tapping
 * a row opens HotelDetailsActivity with that hotel's id, and GPS location runs between onResume
 * and onPause when location is enabled.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.squareup.otto.Subscribe;
import com.renletro.adapters.HotelListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.BaseLoadBusEvent;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.models.HotelItem;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.R;

public class HotelListActivity extends BaseKeySearchActivity {

    /**
     * These keys serve both as intent extra names and as saved-state keys.
     */
    private static String PARAM_CITY_ID = "param_city_id";

    private static String PARAM_SEARCH_KEY = "param_search_key";

    private static String PARAM_HOTEL_LEVEL = "param_hotel_level";

    private static String TAG = "HotelListActivity";

    private BaseLoadBusEvent mFinishLoadEvent;

    private int mCityId;

    private String mSearchKey;

    private int mHotelLevel;

    /**
     * Missing extras read back as 0 for city and level, and null for the key.
     */
    public static Intent intentWithParams(Context context, int cityId, int level, String key) {
        Intent intent = new Intent(context, HotelListActivity.class);
        intent.putExtra(PARAM_CITY_ID, cityId);
        intent.putExtra(PARAM_HOTEL_LEVEL, level);
        intent.putExtra(PARAM_SEARCH_KEY, key);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // City id, level and search key are written to saved state and read back here on restore.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mCityId = intent.getIntExtra(PARAM_CITY_ID, 0);
            mHotelLevel = intent.getIntExtra(PARAM_HOTEL_LEVEL, 0);
            mSearchKey = intent.getStringExtra(PARAM_SEARCH_KEY);
        } else {
            mCityId = savedInstanceState.getInt(PARAM_CITY_ID);
            mHotelLevel = savedInstanceState.getInt(PARAM_HOTEL_LEVEL);
            mSearchKey = savedInstanceState.getString(PARAM_SEARCH_KEY);
        }

        // Paired with the unregister call in onDestroy.
        AppBus.main.register(this);
        setTitle(R.string.hotel_list);
        showStickyButton(false);

        mServiceListAdapter = new HotelListAdapter(this, false, mCityId, mSearchKey, mHotelLevel);
        mFinishLoadEvent = new BaseLoadBusEvent(true);
        mServiceListAdapter.setBusEvent(mFinishLoadEvent);
        getListView().setAdapter(mServiceListAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item from the adapter makes the tap do nothing. The long id is narrowed
                // to int for the details screen.
                HotelItem hotelItem = (HotelItem) mServiceListAdapter.getItem(position);
                if (hotelItem != null) {
                    Intent intent = HotelDetailsActivity.intentWithParams(HotelListActivity.this, (int) hotelItem.getId());
                    startActivity(intent);
                }
            }
        });

        showLoader(true, false);
        mServiceListAdapter.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PARAM_CITY_ID, mCityId);
        outState.putInt(PARAM_HOTEL_LEVEL, mHotelLevel);
        outState.putString(PARAM_SEARCH_KEY, mSearchKey);
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    /**
     * The loader is hidden for any load event. Only this screen's own event stops the spinner,
     * chooses the offline or no-result subtitle, and shows the empty view when the adapter has
     * zero real items.
     */
    @Subscribe
    public void onFinishLoadList(BaseLoadBusEvent busEvent) {
        showLoader(false);
        if (busEvent == mFinishLoadEvent) {
            swipeRefreshLayout.setRefreshing(false);
            if (NetworkUtils.isOnline(this)) {
                setEmptyResultText(
                        R.string.search_no_title,
                        R.string.search_no_subtitle);
            } else {
                setEmptyResultText(
                        R.string.search_no_title,
                        R.string.network_failed);
            }
            showEmptyResults(mServiceListAdapter.getRealCount() == 0);
        }
    }

    /**
     * The city id is reset on the adapter before the base search runs, so a keyword search keeps
     * the city filter.
     */
    @Override
    protected void doSearch() {
        mServiceListAdapter.setCityId(mCityId);
        super.doSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location starts only when GPSLocationHelper.isOPen reports true; onPause stops it either
        // way.
        if (GPSLocationHelper.isOPen(this)) {
            GPSLocationHelper.getInstance().startLocation();
        }
    }

    @Override
    protected void onPause() {
        GPSLocationHelper.getInstance().stopLocation();
        super.onPause();
    }

    protected int getLayoutId() {
        return R.layout.fragment_list_with_search;
    }
}
