/*
 * Supplies the song pages of a view pager: position 0 is a SongFragment created with 1 and
 * position 1 one created with 2, each reused from the base adapter's cache when present. Tab
 * titles are string resource ids from the caller's list, and that list's size sets the page count.
 */
package com.renletro.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renletro.fragments.SongFragment;

import java.util.ArrayList;

public class MusicSummaryPageAdapter extends BaseFragmentStatePagerAdapter {

	protected Context mContext = null;
	protected ArrayList<Integer> mTitleList = null;
	
	public MusicSummaryPageAdapter(FragmentManager fm, Context context, ArrayList<Integer> titleList) {
		super(fm);
		mContext = context;
		mTitleList = titleList;
	}

	@Override
	public Fragment getItem(int position) {
		
		// A cached fragment is returned as is; only when none exists is a new one built for
		// position 0 or 1.
		Fragment fragment = getCachedFragment(position);
		if (fragment == null) {
			if (position == 0) {
				fragment = SongFragment.newInstance(1);
			} else if (position == 1) {
				fragment = SongFragment.newInstance(2);
			} 
		}
		return fragment;

	}

	@Override
	public int getCount() {
		if (mTitleList != null) {
			return mTitleList.size();
		} else {
			return 0;
		}
	}

	protected int getPageTitleInt(final int position) {
		return mTitleList.get(position);
		
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The title list holds resource ids, so each is turned into text through the stored
		// context.
		return mContext.getString(getPageTitleInt(position));
	}

}
