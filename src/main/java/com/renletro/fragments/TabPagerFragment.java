/*
 * Base fragment that puts a ViewPager under a SlidingTabLayout; subclasses supply the PagerAdapter
 * and may pick the starting page. onCreateView inflates the layout and calls setupTabBar, which
 * installs the tab view listener and indicator color and then calls setupTabs to bind adapter,
 * pager and tab strip. With a single page the tab strip is hidden and overscroll is turned off.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.views.SlidingTabLayout;
import com.renletro.youtu.R;

public abstract class TabPagerFragment extends BaseLoadInstanceFragment {
	
	private PagerAdapter mPagerAdapter;
	private SlidingTabLayout mTabLayout;
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_tab_pager, container, false);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mTabLayout = (SlidingTabLayout) view.findViewById(R.id.tabs);
		setupTabBar();
		return view;
	}
	
	/**
	 * Set up the tab bar
	 */
	private void setupTabBar() {
		// This listener reads mPagerAdapter, which is only assigned in setupTabs below, so no tab
		// may be created before setupTabs has run.
		mTabLayout.setCustomTabView(R.layout.tabview_sliding, new SlidingTabLayout.OnTabCreatedListener() {
			@Override
			public void onTabCreated(View tabView, int pos) {
				TextView textView = (TextView) tabView.findViewById(R.id.title);
				if(textView != null)
					textView.setText(mPagerAdapter.getPageTitle(pos));
				View vAddCount = tabView.findViewById(R.id.divider);
				// The last tab has no divider
				if(vAddCount != null) {
					// Every tab but the last shows a divider: with 3 pages, positions 0 and 1 show
					// it and position 2 hides it.
					if(pos < mPagerAdapter.getCount() - 1) {
						vAddCount.setVisibility(View.VISIBLE);
					} else {
						vAddCount.setVisibility(View.GONE);
					}
				}
			}
		});
		// Set up tab indicator color
		mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.c_sky_blue));
		// Runs after the tab view listener is installed, so tabs built from the pager use the
		// custom layout.
		setupTabs();
	}

	/**
	 * Set up tab and content
	 */
	private void setupTabs() {
		mPagerAdapter = getPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// The pager gets its adapter before it is handed to the tab layout, whose tabs take their
		// titles from mPagerAdapter.
		mTabLayout.setViewPager(mViewPager);
		mViewPager.setCurrentItem(getDefaultItem());
		// With one page the tab strip is hidden and the pager's overscroll effect is turned off.
		if(mPagerAdapter.getCount() == 1) {// 只有一个tab的时候，禁用顶部
			mViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
			mTabLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Valid only after onCreateView, since mViewPager is set there.
	 */
	protected void setCurrentTabItem(int item) {
		mViewPager.setCurrentItem(item);
	}
	
	/**
	 * Page shown first; subclasses override this to start on another page.
	 */
	protected int getDefaultItem() {
		return 0;
	}
	
	protected abstract PagerAdapter getPagerAdapter();
}
