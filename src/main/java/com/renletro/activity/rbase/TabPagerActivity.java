/*
 * Base for screens with a sliding tab strip over a view pager. initTabViews finds both views and
 * runs setupTabBar, which sets the tab view factory and indicator colour and then calls setupTabs.
 * setupTabs asks getPagerAdapter for the adapter, binds it and selects getDefaultItem. The tab
 * factory reads mPagerAdapter, so tabs are made only once setupTabs has assigned it and bound the
 * pager.
 */
package com.renletro.activity.rbase;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.renletro.views.SlidingTabLayout;
import com.renletro.views.SunriseViewPager;
import com.renletro.youtu.R;

public abstract class TabPagerActivity extends BaseCustomLoaderActivity {
    protected SunriseViewPager mViewPager;
    protected SlidingTabLayout mTabLayout;
    protected PagerAdapter mPagerAdapter;

    protected void initTabViews() {
        mViewPager = (SunriseViewPager) findViewById(R.id.viewpager);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);

        setupTabBar();
    }

    protected void setupTabBar() {
        // Each tab shows its page title, and every tab except the last gets a divider: with 3
        // pages, positions 0 and 1 show one and 2 hides it.
        mTabLayout.setCustomTabView(R.layout.tabview_sliding, new SlidingTabLayout.OnTabCreatedListener() {

            @Override
            public void onTabCreated(View tabView, int position) {
                TextView title = (TextView) tabView.findViewById(R.id.title);
                if (title != null) {
                    title.setText(mPagerAdapter.getPageTitle(position));
                }

                View divider = tabView.findViewById(R.id.divider);
                if (divider != null) {
                    if (position < mPagerAdapter.getCount() - 1) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                }

            }
        });
        mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.c_sky_blue));

        setupTabs();
    }

    protected void setupTabs() {
        mPagerAdapter = getPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(getDefaultItem());

        // With a single page, the tab strip is hidden and overscroll glow is turned off.
        if (mPagerAdapter.getCount() == 1) {
            mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mTabLayout.setVisibility(View.GONE);
        }

        setTabClickListener();
    }

    protected void setTabClickListener() {
    }

    protected abstract PagerAdapter getPagerAdapter();

    protected void setCurrentTabItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    protected int getDefaultItem() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_pager;
    }
}
