/*
 * Shows the parks of the current city in the search list of BaseKeySearchActivity and hides the
 * loader when loading ends. ParkListAdapter gets a BaseLoadBusEvent of its own, which this screen
 * receives on AppBus in onFinishLoadList. Location updates run only between onResume and onPause.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.renletro.adapters.ParkListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.BaseLoadBusEvent;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

public class ParkListActivity extends BaseKeySearchActivity {
	private static final String TAG = "ParkListActivity";

	/**
	 * Held so that onFinishLoadList can tell, by identity, this adapter's completion from other
	 * BaseLoadBusEvent posts.
	 */
	private BaseLoadBusEvent mFinishLoadEvent;

	public static Intent intentWithParams(Context context) {
		return new Intent(context, ParkListActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppBus.main.register(this);

		setTitle(R.string.park);
		showStickyButton(false);

		mServiceListAdapter = new ParkListAdapter(this, false, AppApi.getInstance().getCurrentCityId());
		mFinishLoadEvent = new BaseLoadBusEvent(true);
		mServiceListAdapter.setBusEvent(mFinishLoadEvent);

		getListView().setAdapter(mServiceListAdapter);


        // The loader shown here is hidden by onFinishLoadList when the refresh finishes.
        showLoader(true, false);
		mServiceListAdapter.refresh();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_list_with_search;
	}

	@Override
	protected void onDestroy() {
        AppBus.main.unregister(this);
		super.onDestroy();


	}

    @Subscribe
    public void onFinishLoadList(BaseLoadBusEvent event) {
        // The loader is hidden for any BaseLoadBusEvent, while the refresh spinner and the empty
        // view change only for this screen's own event.
        showLoader(false);

        if (event == mFinishLoadEvent) {
            swipeRefreshLayout.setRefreshing(false);

            // When offline, the empty-view subtitle says the network failed instead of saying that
            // nothing matched.
            if (NetworkUtils.isOnline(this)) {
                setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
            } else {
                setEmptyResultText(R.string.search_no_title, R.string.network_failed);
            }

            showEmptyResults((mServiceListAdapter.getRealCount() == 0));
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Location starts only if GPSLocationHelper.isOPen reports that location is enabled, while
		// onPause always stops it.
		if (GPSLocationHelper.isOPen(this)) {
			GPSLocationHelper.getInstance().startLocation();
		}

	}

	@Override
	protected void onPause() {
		GPSLocationHelper.getInstance().stopLocation();
		super.onPause();
	}

}
