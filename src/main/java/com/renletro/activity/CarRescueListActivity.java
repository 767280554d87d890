/*
 * Lists car rescue services for the current city, using the same pattern as the insurance list.
 * The adapter is built with a private BaseLoadBusEvent, and the activity subscribes on the app bus
 * from onCreate until onDestroy. When that exact event is posted, it ends the refresh and updates
 * the empty-results view.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.renletro.adapters.CarRescueListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.BaseLoadBusEvent;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

/**
 * CarRescueListActivity - list of car rescues.
 */
public class CarRescueListActivity extends BaseKeySearchActivity {

    private static final String TAG = "CarRescueListActivity";
    /**
     * The event instance handed to the adapter; only posts of this same object are acted on.
     */
    private BaseLoadBusEvent mFinishLoadEvent;

    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, CarRescueListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.store_emergency_rescue);

        // Must be balanced by the unregister call in onDestroy, which runs before super.onDestroy.
        AppBus.main.register(this);

        showStickyButton(false);

        // Built with the city id current at creation time; a later city change is not picked up by
        // this screen.
        mServiceListAdapter = new CarRescueListAdapter(this, true, AppApi.getInstance().getCurrentCityId());

        mFinishLoadEvent = new BaseLoadBusEvent(true);
        mServiceListAdapter.setBusEvent(mFinishLoadEvent);

        getListView().setAdapter(mServiceListAdapter);
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFinishLoadList(BaseLoadBusEvent event) {
        // Events from other screens share the type BaseLoadBusEvent, so this reference check
        // filters them out.
        if (event == mFinishLoadEvent) {
            // stop the refreshing indicator.
            swipeRefreshLayout.setRefreshing(false);

            // show the empty results.
            if (NetworkUtils.isOnline(this)) {
                // The empty-state subtitle is chosen by connectivity at the moment loading
                // finishes.
                setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
            } else {
                setEmptyResultText(R.string.search_no_title, R.string.network_failed);
            }
            // A real count of 0 shows the empty view; any item hides it.
            showEmptyResults(mServiceListAdapter.getRealCount() == 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_with_search;
    }

}
