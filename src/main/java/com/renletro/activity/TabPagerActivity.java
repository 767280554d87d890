/*
 * Base for screens that show pages in a SunriseViewPager under a SlidingTabLayout. Subclasses
 * supply the PagerAdapter, and initTabViews finds both views and runs setupTabBar, which registers
 * the tab callback and then calls setupTabs. The tab callback reads titles and the page count from
 * mPagerAdapter, which is only assigned in setupTabs, so it relies on tabs being built from
 * setViewPager onward. With a single page, the tab strip is hidden and overscroll is turned off.
 */
package com.renletro.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.views.SlidingTabLayout;
import com.renletro.views.SunriseViewPager;
import com.renletro.youtu.R;

/**
 * TabPagerActivity enable a tab layout on BaseActivity with a ViewPager
 *
 */
public abstract class TabPagerActivity extends BaseCustomLoaderActivity {

	protected SunriseViewPager mViewPager;
	protected SlidingTabLayout mTabLayout;
	protected PagerAdapter mPagerAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tab_pager;
	}

	/**
	 * Looks up the pager and tab views and sets up the tab bar
	 */
	protected void initTabViews() {
		mViewPager = (SunriseViewPager) findViewById(R.id.viewpager);
		mTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
		setupTabBar();
	}

	/**
	 * Setup tab bar style and initilize tab item
	 */
	protected void setupTabBar() {
		mTabLayout.setCustomTabView(R.layout.tabview_sliding, new SlidingTabLayout.OnTabCreatedListener() {

			@Override
			public void onTabCreated(View v, int idx) {
				TextView txtTitle = (TextView) v.findViewById(R.id.title);
				if (txtTitle != null) {
					CharSequence title = mPagerAdapter.getPageTitle(idx);
					txtTitle.setText(title);
				}
				View vdivider = v.findViewById(R.id.divider);
				if (vdivider != null) {
					// Dividers separate neighbouring tabs: with 3 pages, tabs 0 and 1 show one and
					// tab 2 hides it.
					if (idx < (mPagerAdapter.getCount() - 1))
						vdivider.setVisibility(View.VISIBLE);
					else {
						vdivider.setVisibility(View.GONE);
					}
				}
			}
		}
				);
		mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.c_sky_blue));
		setupTabs();
	}

	/**
	 * Attaches the pager adapter and binds the tabs to the pager
	 */
	protected void setupTabs() {
		mPagerAdapter = getPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);

		mTabLayout.setViewPager(mViewPager);
		// Runs after the tabs are bound, so the tab strip follows the starting page that
		// subclasses choose through getDefaultItem.
		mViewPager.setCurrentItem(getDefaultItem());

		if (mPagerAdapter.getCount() == 1) {
			mViewPager.setOverScrollMode(SunriseViewPager.OVER_SCROLL_NEVER);
			mTabLayout.setVisibility(View.GONE);
		}

		setTabClickListener();
	}

	/** OVERRIDING METHOD */
	protected abstract PagerAdapter getPagerAdapter();

	// Hook for subclasses to attach tab listeners
	protected void setTabClickListener() {
	}

	protected void setCurrentTabItem(int idx) {
		mViewPager.setCurrentItem(idx);
	}

	/** OVERRIDING METHOD */
	protected int getDefaultItem() {
		return 0;
	}
}
