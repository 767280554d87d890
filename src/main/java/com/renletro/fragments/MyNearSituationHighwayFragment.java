/*
 * Hosts the highway view of nearby traffic conditions as a tab pager. newInstance returns the
 * fragment already found under TAG in the given FragmentManager, or a new one. Its pages come from
 * MyNearSituationHighWayPageAdapter, built on the child fragment manager so the page fragments are
 * nested in this one.
 */
package com.renletro.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.renletro.adapters.MyNearSituationHighWayPageAdapter;

/**
 * 获取附近路况
 * {@link MyNearSituationGeneralFragment}
 *
 */
public class MyNearSituationHighwayFragment extends TabPagerFragment {
    private static final String TAG = "MyNearSituationHighwayFragment";
    public static MyNearSituationHighwayFragment newInstance(FragmentManager fragmentManager) {
        MyNearSituationHighwayFragment fragment = (MyNearSituationHighwayFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null)
            fragment = new MyNearSituationHighwayFragment();
        return fragment;
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        return new MyNearSituationHighWayPageAdapter(getChildFragmentManager());
    }
}
