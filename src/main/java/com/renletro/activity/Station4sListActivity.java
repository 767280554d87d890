/*
 * Lists 4S stations for the current city, filtered by a car brand picked from a dialog whose names
 * come from the BaseLoadCarBrandsActivity base. When brand loading finishes, handler message 3333
 * starts the first list refresh, after a location fix if GPS is on. The adapter is given
 * mFinishLoadEvent, and onFinishLoadList reacts to that exact instance on AppBus.main to stop the
 * refresh spinner and show the empty view. Bus registration spans onCreate to onDestroy, and
 * location updates run only between onResume and onPause.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.car.widget.CAbsPopDialog;
import com.squareup.otto.Subscribe;
import com.renletro.adapters.Station4sListAdapter;
import com.renletro.dialogs.GeneralPickDialog;
import com.renletro.events.AppBus;
import com.renletro.events.BaseLoadBusEvent;
import com.renletro.interfaces.OnReceiveGeoLocation;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.models.GeoLocation;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

public class Station4sListActivity extends BaseLoadCarBrandsActivity implements Handler.Callback {

	private static final String TAG = "Station4sListActivity";

	/**
	 * Created in initData on the UI thread, so queued messages come back to handleMessage on that
	 * thread.
	 */
	private Handler mHandler;

	public static Intent intentWithParams(Context context) {
		Intent intent = new Intent(context, Station4sListActivity.class);

		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_list_search_city;
	}

	protected View mVBtnPickBrand;
	protected TextView mTvPickedBrand;
	/**
	 * Index into getBrandNames(); position 0 is the header entry and means no brand filter in
	 * doSearch.
	 */
	protected int mPickedIndex;

	/**
	 * Compared by identity in onFinishLoadList to pick out this adapter's load events.
	 */
	private BaseLoadBusEvent mFinishLoadEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.station_4s);

		AppBus.main.register(this);

		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		AppBus.main.unregister(this);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		super.initViews();
		mVBtnPickBrand = findViewById(R.id.fl_city);
		mTvPickedBrand = (TextView) findViewById(R.id.tv_city);
		int cityID = AppApi.getInstance().getCurrentCityId();
		mServiceListAdapter = new Station4sListAdapter(this, false, cityID, "", 0);
		mFinishLoadEvent = new BaseLoadBusEvent(true);
		mServiceListAdapter.setBusEvent(mFinishLoadEvent);
		getListView().setAdapter(mServiceListAdapter);
	}

	@Override
	protected void initData() {
		super.initData();
		mVBtnPickBrand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickedPickBrand();
			}
		});

		// Starts on the header entry, so the first search is unfiltered.
		mPickedIndex = 0;
		updateShowBrand();

		showStickyButton(false);

		mHandler = new Handler(this);
		// The loader stays up until onFinishLoadList hides it.
		showLoader(true, false);

	}

	private void onClickedPickBrand() {
		if (isLoadedCarBrands()) {
			CAbsPopDialog dlg = new GeneralPickDialog(this, getBrandNames(), mPickedIndex);
			dlg.setCarSelectionListener(new CAbsPopDialog.OnCCarSelectionListener() {

				@Override
				public void onSelected(Object car, Object sender) {
					// The dialog reports the picked position as an Integer in the car argument.
					Integer pickIdx = (Integer) car;
					mPickedIndex = pickIdx;
					updateShowBrand();
					doSearch();
				}
			});
			dlg.setVisibleActionBar(false);
			dlg.show();
		} else {
			showMsgNotLoadedCarBrands();
		}
	}

	private void updateShowBrand() {
		// Skipped while brand names are not loaded yet; onLoadFinishedCarBrands calls this again
		// once they arrive.
		if (getBrandNames().size() > 0 && mPickedIndex < getBrandNames().size()) {
			mTvPickedBrand.setText(getBrandNames().get(mPickedIndex));
		}
	}

	@Override
	protected void onLoadFinishedCarBrands() {
		super.onLoadFinishedCarBrands();
		updateShowBrand();
		// Queues the first refresh through handleMessage instead of running it inside this
		// callback.
		mHandler.sendEmptyMessage(3333);
	}

	@Subscribe
	public void onFinishLoadList(BaseLoadBusEvent event) {
		showLoader(false);
		// Any load event hides the loader, but only this list's event updates the spinner and the
		// empty view.
		if (event == mFinishLoadEvent) {
			swipeRefreshLayout.setRefreshing(false);
			if (NetworkUtils.isOnline(this)) {
				setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
			} else {
				setEmptyResultText(R.string.search_no_title, R.string.network_failed);
			}
			showEmptyResults(mServiceListAdapter.getRealCount() == 0);
			showLoader(false);
		}
	}

	@Override
	protected void doSearch() {
		int carBrandId = 0;
		// With index 3 picked, carBrandId comes from getCarBrands().get(2); index 0 leaves it at
		// 0.
		if (mPickedIndex > 0 && mCarBrandNamesToPick != null && mPickedIndex < mCarBrandNamesToPick.size()) {
			// -1, because of the Header
			carBrandId = AppApi.getInstance().getCarBrands().get(mPickedIndex - 1).getID();
		}
		((Station4sListAdapter) mServiceListAdapter).setBrandID(carBrandId);

		super.doSearch();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 3333: {
			// With GPS off, the list refreshes right away without waiting for a location.
			if (GPSLocationHelper.isOPen(this)) {
				GPSLocationHelper.getInstance().getCurrentLocation(true, false, new OnReceiveGeoLocation() {

					@Override
					public void onReceivedLocation(GeoLocation geoloc) {
						mServiceListAdapter.refresh();
					}
				});
			} else {
				mServiceListAdapter.refresh();
			}
			break;
		}
		default: {
			break;
		}
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (GPSLocationHelper.isOPen(this)) {
			GPSLocationHelper.getInstance().startLocation();
		}
	}

	@Override
	protected void onPause() {
		// Stopped unconditionally, even if GPS was off when onResume ran.
		GPSLocationHelper.getInstance().stopLocation();
		super.onPause();
	}
}
