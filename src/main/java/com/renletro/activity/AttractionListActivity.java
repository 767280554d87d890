/*
 * Shows attractions for a picked city in a searchable, pull-to-refresh list, and opens an
 * attraction's details when a row is tapped. The picked city comes from the current location on a
 * fresh start, from the saved city id on recreation, or from the city picker result. Each pick
 * updates the city label and reloads the list with that city id. The adapter posts
 * mFinishLoadEvent on the main bus when loading ends, and onFinishLoadList reacts only to that
 * instance, so the activity stays registered from onCreate to onDestroy.
 */
package com.renletro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.city.AYSelectCity;
import com.renletro.adapters.AttractionListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.BaseLoadBusEvent;
import com.renletro.models.AreaItem;
import com.renletro.models.AttractionItem;
import com.renletro.utils.AreaUtils;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

/**
 * Attraction (scenic spot) list & search activity.
 */
public class AttractionListActivity extends BaseKeySearchActivity {
    private static String TAG = "AttractionListActivity";
    /**
     * Bundle key that keeps the picked city's area id across recreation.
     */
    private static String PARAM_CITY_ID = "param_city_id";
    private AreaItem mPickedCity;
    private TextView mTvPickedCity;
    private View mFlCity;
    /**
     * Event instance handed to the adapter; onFinishLoadList compares by identity, so it must be
     * this exact object.
     */
    private BaseLoadBusEvent mFinishLoadEvent;

    public static Intent intentWithParams(Context context) {
        return new Intent(context, AttractionListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSLSearchKey.setSearchHintText("景点名称");
        if (savedInstanceState == null) {
            mPickedCity = AppApi.getInstance().getCurrentCityAreaItem();
        }
        else {
            // getInt returns 0 when the key is missing, so the > 0 check leaves mPickedCity null
            // rather than looking up area 0.
            int cityId = savedInstanceState.getInt(PARAM_CITY_ID);
            if (cityId > 0) {
                mPickedCity = AreaUtils.getArea(cityId);
            }
        }
        AppBus.main.register(this);
        setTitle(R.string.attraction_list);

        mFlCity = findViewById(R.id.fl_city);
        mTvPickedCity = (TextView)findViewById(R.id.tv_city);

        // 获取用户当前定位「地区」信息
        if (savedInstanceState == null) {
            mPickedCity = AppApi.getInstance().getCurrentCityAreaItem();
        }

        mFlCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AYSelectCity.intentWithParams(AttractionListActivity.this, false);
                // Request code 0 is the one onActivityResult checks to recognise the picker's
                // answer.
                startActivityForResult(intent, 0);
            }
        });

        showStickyButton(false);

        // Built with the current location city; refreshLists and doSearch later overwrite its city
        // id with the picked city.
        mServiceListAdapter = new AttractionListAdapter(this, true,
                AppApi.getInstance().getCurrentCityId(), "");
        // Event posted when the list has finished loading
        mFinishLoadEvent = new BaseLoadBusEvent(true);
        mServiceListAdapter.setBusEvent(mFinishLoadEvent);

        getListView().setAdapter(mServiceListAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttractionItem item = (AttractionItem)
                        mServiceListAdapter.getItem(position);
                if (item != null) {
                    Intent intent = AttractionDetailsActivity.intentWithParams(
                            AttractionListActivity.this, (int) item.getId());
                    startActivity(intent);
                }
            }
        });

        updateShowCity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick from the request started by the city row counts; when the extra
        // is absent the fallback id is used. The label is updated first, then refreshLists sets
        // the new city id on the adapter before reloading.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            // Picked a city
            mPickedCity = AreaUtils.getArea(
                    data.getIntExtra("e_data", 0x48));

            updateShowCity();
            refreshLists();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(PARAM_CITY_ID, mPickedCity.getAreaId());
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void refreshLists() {
        if (mServiceListAdapter != null) {
            AttractionListAdapter adapter = (AttractionListAdapter)mServiceListAdapter;
            // The city id must be set before super.refreshLists, because the parent chain pushes
            // the search text and calls adapter.refresh, which then queries the new city.
            if (mPickedCity != null) {
                adapter.setCityId(mPickedCity.getAreaId());
            }
        }
        super.refreshLists();
    }

    @Subscribe
    public void onFinishLoadList(BaseLoadBusEvent event) {
        // Other BaseLoadBusEvent posts on the shared bus are ignored. The empty-state subtitle
        // depends on connectivity: offline shows the network failure text. The empty view appears
        // only when the adapter's real count is 0.
        if (event == mFinishLoadEvent) {
            swipeRefreshLayout.setRefreshing(false);
            if (NetworkUtils.isOnline(this)) {
                setEmptyResultText(
                        R.string.search_no_title,
                        R.string.search_no_subtitle);
            }
            else {
                setEmptyResultText(
                        R.string.search_no_title,
                        R.string.network_failed);
            }
            showEmptyResults(mServiceListAdapter.getRealCount() == 0);
        }
    }

    @Override
    protected void doSearch() {
        mServiceListAdapter.setCityId(mPickedCity.getAreaId());
        super.doSearch();
    }

    private void updateShowCity() {
        if (mPickedCity != null) {
            mTvPickedCity.setText(mPickedCity.getAreaName());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_search_city;
    }
}
