/*
 * Keeps a position-to-fragment map beside FragmentStatePagerAdapter: each page's fragment is
 * stored when the pager instantiates it and dropped when the pager destroys it.
 */
package com.renletro.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager of fragments that remembers the fragment it holds for each page while that page exists,
 * so getItem can update a page's fragment instead of making a new one.
 */
public abstract class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

    public BaseFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Stores whatever the parent returned, whether a fragment it already held or one newly
        // made through getItem.
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // From here on getCachedFragment returns null for this position until the pager builds the
        // page again.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The fragment now shown for the page, or null.
     */
    public Fragment getCachedFragment(int position) {
        return mFragments.get(position);
    }
}
