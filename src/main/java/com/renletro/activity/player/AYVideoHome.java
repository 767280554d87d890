/*
 * Hosts a two-tab video pager (heat, then channel) with its tab strip hidden, so pages change only
 * by swiping. When the base class reports the instance loaded, it builds the tabs and posts a
 * delayed START message, which runs loadFragmentData for page 0. Each page selection also goes
 * through loadFragmentData, which refreshes the category fragment at position 1 at most once per
 * activity instance. mCurrentPageNumber records the selected page so activity results reach that
 * page's fragment.
 */
package com.renletro.activity.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renletro.activity.TabPagerActivity;
import com.renletro.adapters.VideoSummaryPageAdapter;
import com.renletro.fragments.VideoCategoryFragment;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class AYVideoHome extends TabPagerActivity
{
    /**
     * Log tag
     */
    private static final String TAG = "AYVideoHome";
    /**
     * Set to true once the category page has been asked to refresh, so later visits to page 1 skip
     * the refresh. It is reset only in onCreate.
     */
    private boolean mLoadedCategory;
    /**
     * Index of the last page selected. It starts at 0 and picks which fragment receives forwarded
     * activity results.
     */
    private int mCurrentPageNumber;
    /**
     * Private message id. It is checked only after the base handler declines a message.
     */
    private static final int
            START = 11111;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title comes from the extra written by intentForDefault. It is null when the extra is
        // absent.
        setTitle(getIntent().getStringExtra("title"));
        mLoadedCategory = false;
        mCurrentPageNumber = 0;
    }

    public static Intent intentForDefault(Context context, String title)
    {
        Intent intent = new Intent(context, AYVideoHome.class);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCompleteLoadInstance(boolean needReload)
    {
        super.onCompleteLoadInstance(needReload);
        // Tabs are built first and then hidden. START fires about 300 ms later through mHandler
        // and loads page 0.
        initTabViews();
        mTabLayout.setVisibility(View.GONE);
        mHandler.sendEmptyMessageDelayed(START, 300);
    }

    @Override
    protected boolean handleCustomMessage(Message message)
    {
        // The base handler gets the first chance. The method returns false only for messages that
        // neither handler claims.
        if (!super.handleCustomMessage(message))
        {
            switch (message.what)
            {
                case START:
                {
                    loadFragmentData(0);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected PagerAdapter getPagerAdapter()
    {
        // List order fixes page positions: heat is index 0 and channel is index 1, the position
        // that loadFragmentData treats as the category fragment.
        ArrayList<Integer> tabIds = new ArrayList<Integer>();
        tabIds.add(R.string.video_home_category_heat);
        tabIds.add(R.string.video_home_category_channel);
        return new VideoSummaryPageAdapter(getSupportFragmentManager(), this, tabIds);
    }

    /**
     * Page change listener for the tabs
     */
    @Override
    protected void setTabClickListener()
    {
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Loading runs before the position is stored, so loadFragmentData still sees the
                // previous page in mCurrentPageNumber.
                loadFragmentData(position);
                mCurrentPageNumber = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    /**
     * Custom tab data loading function.
     * The category list is loaded once, the first time its tab is selected.
     */
    protected void loadFragmentData(int position)
    {
        // Only page 1 does work here, so the START call with position 0 loads nothing.
        if (position == 1)
        {
            if (!mLoadedCategory)
            {
                // The flag is set before the adapter null check. If mPagerAdapter is null at this
                // moment, a later selection will not retry the refresh.
                mLoadedCategory = true;
                // The cast assumes mPagerAdapter holds the adapter returned by getPagerAdapter,
                // whose item at position 1 is cast to VideoCategoryFragment.
                VideoSummaryPageAdapter videoAdapter = (VideoSummaryPageAdapter) mPagerAdapter;
                if (videoAdapter != null)
                {
                    ((VideoCategoryFragment) videoAdapter.getItem(position)).refreshLists();
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        VideoSummaryPageAdapter videoAdapter = (VideoSummaryPageAdapter) mPagerAdapter;
        if (videoAdapter != null)
        {
            // Results go only to the fragment of the page that was last selected, as tracked by
            // onPageSelected.
            Fragment videoFragment = videoAdapter.getItem(mCurrentPageNumber);
            if (videoFragment != null)
            {
                videoFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
