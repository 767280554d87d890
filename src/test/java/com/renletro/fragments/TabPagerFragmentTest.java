/*
 * Tests SlidingTabLayout as TabPagerFragment lays it out over its ViewPager, using a fragment
 * whose adapter gives three plain pages titled by position. The fragment is committed with
 * commitNow so its views exist when the test looks up the tabs and pager by id. The tab strip is
 * the layout's first child, with one child per page. Selection is checked on the strip's children
 * both after a tab click and after the pager is moved directly.
 */
package com.renletro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.views.SlidingTabLayout;
import com.renletro.youtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sliding tabs over a pager: one tab per page titled by the adapter, dividers between tabs,
 * a tap on a tab shows its page and the selected tab follows the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class TabPagerFragmentTest {

    /**
     * Public and static, as fragment classes must be for the framework to create them; it changes
     * only the adapter.
     */
    public static class ThreePages extends TabPagerFragment {
        @Override
        protected PagerAdapter getPagerAdapter() {
            return new PagerAdapter() {
                @Override
                public int getCount() {
                    return 3;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return "Page " + position;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Each page is its own key: instantiateItem returns the view it added.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // An empty View per page is enough for the pager to page through.
                    View page = new View(container.getContext());
                    container.addView(page);
                    return page;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes exactly the view instantiateItem added for that page.
                    container.removeView((View) object);
                }
            };
        }
    }

    @Test
    public void tabsFollowPagerAndSelectPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThreePages fragment = new ThreePages();
        // commitNow runs the transaction at once, so getView() below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SlidingTabLayout tabs = (SlidingTabLayout) fragment.getView().findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.viewpager);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);

        // One tab per page of the three-page adapter.
        assertEquals(3, strip.getChildCount());
        assertEquals("Page 1", ((TextView) strip.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Dividers follow every tab but the last: tab 1 shows one and tab 2 does not.
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.divider).getVisibility());
        assertEquals(View.GONE, strip.getChildAt(2).findViewById(R.id.divider).getVisibility());
        assertTrue(strip.getChildAt(0).isSelected());

        // A tap on a tab moves the pager and moves the selection.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());

        // Moving the pager from code moves the selected tab as well.
        pager.setCurrentItem(1);
        assertTrue(strip.getChildAt(1).isSelected());
    }
}
