/*
 * Supplies the pages of a video's detail pager. Position 0 is a summary fragment and position 1 a
 * comment fragment, and a fragment already cached by the base state pager is reused. The page
 * count and titles come from the list of string resource ids passed in. Positions beyond 1 get no
 * new fragment.
 */
package com.renletro.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renletro.fragments.VideoCommentFragment;
import com.renletro.fragments.VideoSummaryFragment;

import java.util.ArrayList;

public class VideoContentPageAdapter extends BaseFragmentStatePagerAdapter {

    protected Context mContext = null;

    protected ArrayList<Integer> mTitleList = null;

    public VideoContentPageAdapter(FragmentManager fm, Context context, ArrayList<Integer> titleList){
        super(fm);
        mContext = context;
        mTitleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = getCachedFragment(position);
        if(fragment == null){
            if(position == 0){
                fragment = VideoSummaryFragment.newInstance();
            }else if(position == 1){
                // The comment page is created with 0 as its argument.
                fragment =VideoCommentFragment.newInstance(0);
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null title list yields zero pages.
        return mTitleList != null ? mTitleList.size() : 0;
    }

    protected int getPageTitleInt(int position){
        // Each entry is a string resource id, which getPageTitle resolves through the context.
        return mTitleList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(getPageTitleInt(position));
    }
}
