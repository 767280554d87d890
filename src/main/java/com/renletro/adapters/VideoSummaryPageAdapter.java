/*
 * Supplies a two-tab video pager: position 0 gets the hot video fragment and position 1 the
 * category fragment, and a fragment already cached by the base class is returned first. The page
 * count and tab titles come from the list of string resource ids given to the constructor.
 */
package com.renletro.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renletro.fragments.HotVideoFragment2;
import com.renletro.fragments.VideoCategoryFragment;

import java.util.ArrayList;

public class VideoSummaryPageAdapter extends BaseFragmentStatePagerAdapter {

	protected Context mContext = null;
	protected ArrayList<Integer> mTitleList = null;

	public VideoSummaryPageAdapter(FragmentManager fm, Context context,
			ArrayList<Integer> titleList) {
		super(fm);

		mContext = context;
		mTitleList = titleList;
	}

	@Override
	public Fragment getItem(int position) {
		// The cache is checked first, so an existing fragment is reused instead of being created
		// again.
		Fragment pFrgm = getCachedFragment(position);
		if (pFrgm == null) {
			if (position == 0) {
				pFrgm = HotVideoFragment2.newInstance();
			}else if (position == 1) {
				pFrgm = VideoCategoryFragment.newInstance();
			}
		}

		return pFrgm;
	}

	@Override
	public int getCount() {
		// A null title list gives zero pages.
		return (mTitleList != null) ? mTitleList.size() : 0;
	}

	protected int getPageTitleInt(int position) {
		return mTitleList.get(position);
	}

	/**
	 * Each list entry is a string resource id resolved through the context; the entry at position
	 * 1 titles the second tab.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getString(getPageTitleInt(position));
	}
}
