/*
 * Chat-room picker that lists the current city's districts, with a fixed first entry of area id 0
 * named "吐槽室". A restored instance finishes at once. After the long transition delay, a
 * SELECT_DISTRICT message runs loadDistrict, which builds the list and binds the adapter on the UI
 * thread. GPS location runs only between onResume and onPause, and each fix without an error asks
 * the adapter to update its location.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.renletro.activity.base.BaseCustomTitleActivity;
import com.renletro.adapters.DistrictAdapter;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.OnChangeGPSLocationListener;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.models.AreaItem;
import com.renletro.utils.AreaUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.List;

public class AYSelectChatRoom extends BaseCustomTitleActivity implements OnChangeGPSLocationListener {

	private ListView mDistrictList;
	private DistrictAdapter mDistrictAdapter;

	/**
	 * Posted with a delay from onCreate and handled in handleCustomMessage.
	 */
	private static final int SELECT_DISTRICT = 21000;

	public static Intent defaultIntent(Context context) {
		return new Intent(context, AYSelectChatRoom.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance closes without building its list.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setTitle(R.string.title_select_chatroom);
		mDistrictList = (ListView)findViewById(R.id.ll_district_content);
		mDistrictAdapter = new DistrictAdapter(this);

		AreaUtils.getChildAreaList(AppApi.getInstance().getCurrentCityId(), false);
		mHandler.sendEmptyMessageDelayed(SELECT_DISTRICT, getResources().getInteger(R.integer.activity_transition_duration_long_ms));
	}


	@Override
	protected int getLayoutId() {
		return R.layout.ay_select_chatroom;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GPSLocationHelper.getInstance().startLocation();
	}

	@Override
	protected void onPause() {
		GPSLocationHelper.getInstance().stopLocation();
		super.onPause();
	}

	@Override
	protected boolean handleCustomMessage(Message msg) {
		// The base class gets each message first; SELECT_DISTRICT is handled only if the base
		// class did not consume it.
		if (super.handleCustomMessage(msg)) {
			return true;
		}

		switch (msg.what) {
			case SELECT_DISTRICT:
				loadDistrict();
				return true;
		}
		return false;
	}

	private void loadDistrict() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<FeedItem> districtList = AreaUtils.getChildAreaList(AppApi.getInstance().getCurrentCityId(), false);
				AreaItem item = new AreaItem();
				item.setAreaId(0);
				item.setAreaName("吐槽室");
				// The list returned by AreaUtils is changed in place: the fixed entry goes in at
				// index 0, ahead of every district.
				districtList.add(0, item);
				mDistrictAdapter.addFeedItems(districtList, true);
				mDistrictList.setAdapter(mDistrictAdapter);
			}
		});
	}

	@Override
	public void onGPSLocationChanged(AMapLocation location) {
		// A fix is ignored when it is null, carries a non-zero error code, or arrives before the
		// adapter is created.
		if (location != null && location.getErrorCode() == 0 && mDistrictAdapter != null) { // 成功
			mDistrictAdapter.updateLocation();
		}
	}
}
