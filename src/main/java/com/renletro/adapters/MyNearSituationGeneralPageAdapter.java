/*
 * Builds the pages of the nearby general-road traffic pager, one per EMyNearGeneralType value: a
 * video page, a broadcast page and an electronic speed list page. The last two are created with
 * the ordinal of ETrafficBigKind.GENERAL, fragments already cached by the base adapter are reused,
 * and tab titles come from each type's name resource through AppApi.
 */
package com.renletro.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renletro.enums.EMyNearGeneralType;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.fragments.ElecSpeedListFragment;
import com.renletro.fragments.TrafficBroadcastFragment;
import com.renletro.fragments.TrafficVideoFragment;
import com.renletro.youtu.AppApi;

/**
 * 来源：一般查询 -- 页面
 */
public class MyNearSituationGeneralPageAdapter extends BaseFragmentStatePagerAdapter {

	public MyNearSituationGeneralPageAdapter(FragmentManager fm) {
		super(fm);
	}

	public ETrafficBigKind getTrafficPosType() {
		return ETrafficBigKind.GENERAL;
	}
	
	@Override
	public Fragment getItem(int position) {
		// A cached fragment is reused; only a missing one is created.
		Fragment fragment = getCachedFragment(position);
		if (fragment == null) {
			// Positions are matched against enum ordinals, so page order follows the declaration
			// order of EMyNearGeneralType.
			if (position == EMyNearGeneralType.VIDEO.ordinal()) {
				fragment = TrafficVideoFragment.newInstance();
				
			} else if (position == EMyNearGeneralType.BROADCAST.ordinal()) {
				// The broadcast and speed-list fragments get the kind as an int ordinal, here the
				// one for GENERAL.
				fragment = TrafficBroadcastFragment.newInstance(getTrafficPosType().ordinal());
				
			} else if (position == EMyNearGeneralType.ELECTRONIC.ordinal()) {
				fragment = ElecSpeedListFragment.newInstance(getTrafficPosType().ordinal());
			} 
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// One page per enum value, so a new value adds a page that also needs a branch in getItem.
		return EMyNearGeneralType.values().length;
	}
	
	protected int getPageTitleInt(int position) {
		return EMyNearGeneralType.getSection(position).getNameResource();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return AppApi.getInstance().getString(getPageTitleInt(position));
	}

}
