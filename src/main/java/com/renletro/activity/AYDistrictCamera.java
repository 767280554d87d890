/*
 * Lists road cameras through an adapter and uses a bus event to learn when loading has finished.
 * onCreate registers with the bus and shows the loader. onCompleteLoadInstance then builds the
 * adapter with a page size of 100 and continued loading off. It also schedules message 422 after
 * the long transition duration, and handleMessage does the first refresh when that message
 * arrives. When FinishLoadRoadCameraListEvent comes in, the loader and spinner are hidden and the
 * empty view is shown if there are no rows. onResume also refreshes once the adapter exists.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.RoadCameraListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadRoadCameraListEvent;
import com.renletro.https.OkHttpPostTask;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.R;

public class AYDistrictCamera extends BaseListWithStickyActivity implements Handler.Callback{
	private static String TAG = "AYDistrictCamera";

	private OkHttpPostTask mHttpTask;
	private Handler mHandler = null;

	public static Intent intentDefault(Context context) {
		Intent intent = new Intent(context, AYDistrictCamera.class);
		return intent;
	}

	private RoadCameraListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFloatingActivity(false);
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so events stop after destruction.
		AppBus.main.register(this);

		showStickyButton(false);
		setTitle(R.string.video_category_1);
		disableActionBarRightButton(false);
		showLoader(true, false);
		initLocalViews();
	}

	@Override
	protected void onDestroy() {
		AppBus.main.unregister(this);
		if (mHttpTask != null)
			mHttpTask.doCancel();
		super.onDestroy();
	}

	@Override
	public void onCompleteLoadInstance(boolean isRecreation) {
		initDatas();
	}

	private void initLocalViews() {}

	private void initDatas() {
		int durationMS = getResources().getInteger(
				R.integer.activity_transition_duration_long_ms);
		mAdapter = new RoadCameraListAdapter(this, false);
		mAdapter.setPageListCount(100);
		mAdapter.setContinueLoading(false);
		getListView().setAdapter(mAdapter);
		getListView().setDividerHeight(0);
		mHandler = new Handler(this);
		// Delaying the first refresh by the long transition duration makes loading start once that
		// time has passed.
		mHandler.sendEmptyMessageDelayed(422, durationMS);
	}

	@Override
	protected void refreshLists() {
		showEmptyResults(false);
		mAdapter.refresh();
	}

	@Subscribe
	public void onFinishLoadTrafficList(FinishLoadRoadCameraListEvent event) {
		showLoader(false);
		swipeRefreshLayout.setRefreshing(false);
		// The empty-view subtitle depends on whether the device is online.
		if (NetworkUtils.isOnline(this)) {
			setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
		} else {
			setEmptyResultText(R.string.search_no_title, R.string.network_failed);
		}

		// The empty view shows only when the adapter has no real rows.
		showEmptyResults(mAdapter.getRealCount() == 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped while the adapter is null, that is, before initDatas has run.
		if (mAdapter != null) {
			mAdapter.refresh();
			mAdapter.setContinueLoading(false);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != 422)
			return false;
		mAdapter.refresh();
		mAdapter.setContinueLoading(false);
		return true;
	}
}
