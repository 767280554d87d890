/*
 * Lists gas stations for the app's current city, with search and list handling from
 * BaseKeySearchActivity. The adapter is built with the current city id and given its own
 * BaseLoadBusEvent instance. The AppBus subscriber updates the empty-result view only when the
 * event posted is that same instance. Shared GPS location runs only while the screen is resumed
 * and GPS is on.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.renletro.adapters.GasStationListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.BaseLoadBusEvent;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

public class GasStationListActivity extends BaseKeySearchActivity {

    private static final String TAG = "GasStationListActivity";
    private BaseLoadBusEvent mFinishLoadEvent;

    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, GasStationListActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_with_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppBus.main.register(this);

        setTitle(R.string.gas_station);

        showStickyButton(false);

        mServiceListAdapter = new GasStationListAdapter(this, false, AppApi.getInstance().getCurrentCityId());
        // A distinct instance, so onFinishLoadList can recognise this adapter's completion by
        // reference among other BaseLoadBusEvent posts.
        mFinishLoadEvent = new BaseLoadBusEvent(true);
        mServiceListAdapter.setBusEvent(mFinishLoadEvent);
        getListView().setAdapter(mServiceListAdapter);

        showLoader(true, false);
        mServiceListAdapter.refresh();
    }

    @Override
    protected void onDestroy() {

        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFinishLoadList(BaseLoadBusEvent event){
        // The loader is hidden for any BaseLoadBusEvent, even one posted by another source.
        showLoader(false);

        // Reference comparison keeps other lists' completions from changing this screen's empty
        // state.
        if (event == mFinishLoadEvent) {

            swipeRefreshLayout.setRefreshing(false);

            if (NetworkUtils.isOnline(this)) {
                setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
            } else {
                setEmptyResultText(R.string.search_no_title, R.string.network_failed);
            }

            showEmptyResults(mServiceListAdapter.getRealCount() == 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Location starts only when GPS is on, but onPause stops it regardless.
        if(GPSLocationHelper.isOPen(this))
            GPSLocationHelper.getInstance().startLocation();
    }

    @Override
    protected void onPause() {

        GPSLocationHelper.getInstance().stopLocation();

        super.onPause();
    }

}
