/*
 * Builds the pages of the nearby highway traffic pager, one per EMyNearHighwayType value: an image
 * collection page, a broadcast page and an electronic speed list page. The last two are created
 * with the ordinal of ETrafficBigKind.HIGHWAY, fragments already cached by the base adapter are
 * reused, and tab titles are each type's name resource resolved through AppApi.
 */
package com.renletro.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renletro.enums.EMyNearHighwayType;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.fragments.ElecSpeedListFragment;
import com.renletro.fragments.TrafficBroadcastFragment;
import com.renletro.fragments.TrafficImageCollectionFragment;
import com.renletro.youtu.AppApi;

/**
 * 来源：高速公路 -- 页面
 */
public class MyNearSituationHighWayPageAdapter extends BaseFragmentStatePagerAdapter {

	public MyNearSituationHighWayPageAdapter(FragmentManager fm) {
		super(fm);
	}

	public ETrafficBigKind getTrafficPosType() {
		return ETrafficBigKind.HIGHWAY;
	}
	
	@Override
	public Fragment getItem(int position) {
		// A cached fragment is reused; only a missing one is created.
		Fragment fragment = getCachedFragment(position);
		if (fragment == null) {
			// Positions are compared with enum ordinals, so page order follows the declaration
			// order of EMyNearHighwayType.
			if (position == EMyNearHighwayType.IMAGE_COLLECTION.ordinal()) {
				fragment = TrafficImageCollectionFragment.newInstance();
				
			} else if (position == EMyNearHighwayType.BROADCAST.ordinal()) {
				// These fragments get the kind as an int ordinal, here the one for HIGHWAY.
				fragment = TrafficBroadcastFragment.newInstance(getTrafficPosType().ordinal());
			} else if (position == EMyNearHighwayType.ELECTRONIC.ordinal()) {
				fragment = ElecSpeedListFragment.newInstance(getTrafficPosType().ordinal());
			} 
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// One page per enum value, so adding a value also needs a matching branch in getItem.
		return EMyNearHighwayType.values().length;
	}
	
	protected int getPageTitleInt(int position) {
		return EMyNearHighwayType.getSection(position).getNameResource();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return AppApi.getInstance().getString(getPageTitleInt(position));
	}

}
