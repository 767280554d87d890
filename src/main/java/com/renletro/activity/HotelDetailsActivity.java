/*
 * Hotel variant of the sight-see details screen. It fixes the type to HOTEL, the detail request id
 * to HotelInfoDetail and four intro tab titles, and shows price and star level once details
 * arrive. The HotelItem is chosen before super.onCreate runs so the parent already has it: a full
 * item from the intent, otherwise a new item holding only the passed id, or the saved item on
 * restore.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renletro.enums.ESightSeeType;
import com.renletro.models.HotelItem;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailsActivity extends SightSeeDetailsActivity {

    /**
     * Passes only the id; onCreate builds a placeholder HotelItem from it, and the details are
     * filled in once they load.
     */
    public static Intent intentWithParams(Context context, int sightSeeId) {
        Intent intent = new Intent(context, HotelDetailsActivity.class);
        intent.putExtra("param_sightsee_id", sightSeeId);
        return intent;
    }

    public static Intent intentWithParams(Context context, HotelItem sightSeeItem) {
        Intent intent = new Intent(context, HotelDetailsActivity.class);
        intent.putExtra("param_sightsee_details", sightSeeItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mSightSeeItem = (HotelItem) intent.getSerializableExtra("param_sightsee_details");
            if (mSightSeeItem == null) {
                // A missing id extra defaults to 0.
                int sightSeeId = intent.getIntExtra("param_sightsee_id", 0);
                mSightSeeItem = new HotelItem();
                mSightSeeItem.setId(sightSeeId);
            }
        } else {
            mSightSeeItem = (HotelItem) savedInstanceState.getSerializable("param_sightsee_details");
        }

        super.onCreate(savedInstanceState);
        setTitle(R.string.hotel_details);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key the intent uses, so both paths in onCreate read the same kind
        // of value.
        outState.putSerializable("param_sightsee_details", getHotelItem());
    }

    @Override
    protected ESightSeeType getSightSeeType() {
        return ESightSeeType.HOTEL;
    }

    @Override
    protected List<String> createIntroTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.hotel_intro));
        titles.add(getString(R.string.hotel_policy));
        titles.add(getString(R.string.hotel_facility));
        titles.add(getString(R.string.circum_facility));
        return titles;
    }

    protected HotelItem getHotelItem() {
        return (HotelItem) mSightSeeItem;
    }

    /**
     * Shows the hotel price row and hides the attraction time row. The level is followed by 星级, so
     * level 4 displays as "4星级".
     */
    @Override
    protected void onReceiveDetailInfo() {
        super.onReceiveDetailInfo();
        mLlHotelPrice.setVisibility(View.VISIBLE);
        mLlAttractionTime.setVisibility(View.GONE);
        mTvPrice.setText(getHotelItem().getPrice());
        mLevel.setText(getHotelItem().getLevel() + "星级");
    }

    @Override
    protected String getDetailProtocolID() {
        return "HotelInfoDetail";
    }

}
