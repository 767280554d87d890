/*
 * Gives a fragment pager one text page per title, each a HotelIntroFragment showing the content
 * string at the same index. Titles set the page count, while contents may arrive later and are
 * pushed into the cached fragments.
 */
package com.renletro.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renletro.fragments.HotelIntroFragment;

import java.util.List;

public class SimpleTextPageAdapter extends BaseFragmentStatePagerAdapter {
	private List<String> mTitles;
	private List<String> mContents;

	public SimpleTextPageAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setTitles(List<String> titles) {
		this.mTitles = titles;
		notifyDataSetChanged();
	}

	public void setContents(List<String> contents) {
		this.mContents = contents;
		
		// Updates the content text of every page fragment
		for (int i = 0; i < mContents.size(); ++i) {
			// Called only for its side effect: getItem writes the content text into each cached or
			// newly made fragment.
			getItem(i);
		}
	}

	@Override
	public Fragment getItem(int position) {
		Fragment result = getCachedFragment(position);
		String content = "";

		// A null contents list, or a position past its end, gives the page an empty string.
		if (mContents != null && position < mContents.size()) {
			content = mContents.get(position);
		}

		if (result == null) {
			HotelIntroFragment fragment = HotelIntroFragment.newInstance(position, content);
			result = fragment;
		}
		((HotelIntroFragment)result).setContentText(content);
		return result;
	}

	@Override
	public int getCount() {
		// mTitles must be set before the pager first asks for the count.
		return mTitles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";

		if (mTitles != null && position < mTitles.size()) {
			title = mTitles.get(position);
		}
		return title;
	}

}
