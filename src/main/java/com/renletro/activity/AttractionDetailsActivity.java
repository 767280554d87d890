/*
 * Shows the details of one attraction, reusing the shared SightSeeDetailsActivity screen and
 * filling in the fields only attractions have. It opens either with a full AttractionItem or with
 * just an id; with only an id, an item carrying that id is built. The item is set before the
 * parent's onCreate runs, is saved as serializable state, and is restored from that state on
 * recreation. Once details arrive, the hotel price row is hidden and the opening time and level
 * are shown.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renletro.enums.ESightSeeType;
import com.renletro.models.AttractionItem;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

public class AttractionDetailsActivity extends SightSeeDetailsActivity {

	public static Intent intentWithParams(Context context, int attractionId) {
		Intent intent = new Intent(context, AttractionDetailsActivity.class);
		intent.putExtra("param_sightsee_id", attractionId);
		
		return intent;
	}
	
	public static Intent intentWithParams(Context context, AttractionItem sightsee) {
		Intent intent = new Intent(context, AttractionDetailsActivity.class);
		intent.putExtra("param_sightsee_details", sightsee);
		
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A full item extra takes priority over the id extra; with neither, the id defaults to 0.
		if (savedInstanceState == null) {
			Intent intent = getIntent();

			mSightSeeItem = (AttractionItem) intent.getSerializableExtra("param_sightsee_details");
			if (mSightSeeItem == null) {
				int attractionId = intent.getIntExtra("param_sightsee_id", 0);
				mSightSeeItem = new AttractionItem();
				mSightSeeItem.setId(attractionId);
			}
		} else {
			mSightSeeItem = (AttractionItem) savedInstanceState
					.getSerializable("param_sightsee_details");
		}

		// Called only after mSightSeeItem is set, so the item is in place when the parent's setup
		// runs.
		super.onCreate(savedInstanceState);
		setTitle(R.string.attraction_details);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putSerializable("param_sightsee_details", getAttractionItem());
	}

	@Override
	protected ESightSeeType getSightSeeType() {
		return ESightSeeType.ATTRACTION;
	}
	
	@Override
	protected List<String> createIntroTitles() {
		List<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.realplay_subtitle1));
		titles.add(getString(R.string.spot_ticket_status));
		titles.add(getString(R.string.spot_strategy));
		titles.add(getString(R.string.spot_circum_way));
		titles.add(getString(R.string.spot_cate_recommend));
		
		return titles;
	}
	
	protected AttractionItem getAttractionItem() {
		return (AttractionItem)mSightSeeItem;
	}
	
	@Override
	protected void onReceiveDetailInfo() {
		super.onReceiveDetailInfo();
		
		mLlHotelPrice.setVisibility(View.GONE);
		mLlAttractionTime.setVisibility(View.VISIBLE);
		
		mTvOpenTime.setText(getAttractionItem().getOpenTime());
		mLevel.setText(getAttractionItem().getLevel());
	}
	
	@Override
	protected String getDetailProtocolID() {
		return "ScenicSpotDetail";
	}
	
}
