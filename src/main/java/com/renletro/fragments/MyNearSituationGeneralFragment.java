/*
 * Hosts the general view of nearby traffic conditions as a tab pager. newInstance returns the
 * fragment already found under TAG in the given FragmentManager, or a new one. Its pages come from
 * MyNearSituationGeneralPageAdapter, built on the child fragment manager so the page fragments are
 * nested in this one.
 */
package com.renletro.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.renletro.adapters.MyNearSituationGeneralPageAdapter;

/**
 * 获取附近路况 - 综合展示
 * {@link MyNearSituationHighwayFragment}
 *
 */
public class MyNearSituationGeneralFragment extends TabPagerFragment {
    private static final String TAG = "MyNearSituationGeneralFragment";
    public static MyNearSituationGeneralFragment newInstance(FragmentManager fragmentManager) {
        MyNearSituationGeneralFragment fragment = (MyNearSituationGeneralFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null)
            fragment = new MyNearSituationGeneralFragment();
        return fragment;
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        return new MyNearSituationGeneralPageAdapter(getChildFragmentManager());
    }
}
