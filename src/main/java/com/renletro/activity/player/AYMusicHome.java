/*
 * Music home screen with two tabs, songs and dance/opera, each served as a SongFragment by
 * MusicSummaryPageAdapter. Tab content loads lazily. The first tab is refreshed by a START message
 * posted 300 ms after the instance finishes loading, and each tab is refreshed the first time the
 * pager selects it. mLoadedCategory0 and mLoadedCategory1 record which tabs have loaded. Switching
 * to one tab pauses the other once that other tab has loaded.
 */
package com.renletro.activity.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.renletro.activity.TabPagerActivity;
import com.renletro.adapters.MusicSummaryPageAdapter;
import com.renletro.fragments.SongFragment;
import com.renletro.youtu.R;

import java.util.ArrayList;

/**
 * mHandler, mTabLayout and mPagerAdapter are not declared here; they come from TabPagerActivity.
 */
public class AYMusicHome extends TabPagerActivity
{
    // log标记
    private static final String TAG = "AYMusicHome";

    // 延迟加载第0个状态栏的消息
    private static final int START = 22222;

    // 是否已经加载了第0个状态栏
    private boolean mLoadedCategory0;

    // 是否已经加载了第一个状态栏
    private boolean mLoadedCategory1;

    /**
     * 初始化
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gallery_music);

        // Both flags start false, so the first visit to each tab triggers its refresh.
        mLoadedCategory0 = false;
        mLoadedCategory1 = false;
    }

    // 启动当前的Activity
    public static Intent intentForDefault(Context context)
    {
        Intent intent = new Intent(context, AYMusicHome.class);
        return intent;
    }

    @Override
    protected void onCompleteLoadInstance(boolean isFirst)
    {
        super.onCompleteLoadInstance(isFirst);
        initTabViews();
        // Tab 0 is loaded by this delayed START message, since nothing else here loads it before
        // the user changes pages.
        mHandler.sendEmptyMessageDelayed(START, 300);
    }

    /**
     * 处理自定义消息
     * 
     * @param msg
     *            要处理的消息
     * @return true:本类处理完毕，false:未处理或已由父类处理
     */
    @Override
    protected boolean handleCustomMessage(Message msg)
    {
        // The parent sees each message first. START is handled here only when the parent did not
        // consume it, and every other message returns false.
        if (!super.handleCustomMessage(msg) && msg.what == START)
        {
            loadFragmentData(0);
            return true;
        }
        return false;
    }

    /**
     * 取得Pager的适配器
     * 
     * @return Pager的适配
     */
    @Override
    protected PagerAdapter getPagerAdapter()
    {
        // Order sets the positions: index 0 is songs and index 1 is dance/opera, matching the two
        // positions loadFragmentData handles.
        ArrayList<Integer> categoryList = new ArrayList<Integer>();
        categoryList.add(R.string.music_home_category_song);
        categoryList.add(R.string.music_home_category_dance_opera);
        return new MusicSummaryPageAdapter(getSupportFragmentManager(), this, categoryList);
    }

    /**
     * 设置标签切换监听器
     */
    @Override
    protected void setTabClickListener()
    {
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Every selection goes to loadFragmentData, which refreshes the chosen tab on its
                // first visit and pauses the other tab.
                loadFragmentData(position);
            }
        });
    }

    /**
     * 加载
     * 
     * @param position
     */
    protected void loadFragmentData(int position)
    {
        // 切换到第0个状态栏
        if (position == 0)
        {
            // 如果没有加载，则加载第0个状态栏
            if (!mLoadedCategory0)
            {
                // The flag is set before the refresh, so a later START or reselection does not
                // reload the tab. For example: tab 0 loads; swiping to tab 1 refreshes it and
                // pauses tab 0; swiping back pauses tab 1 without refreshing tab 0 again.
                mLoadedCategory0 = true;
                MusicSummaryPageAdapter adapter = (MusicSummaryPageAdapter) mPagerAdapter;
                if (adapter != null)
                {
                    ((SongFragment) adapter.getItem(position)).refreshLists();
                }
            }

            // 如果第一个状态栏已经加载，则暂停
            MusicSummaryPageAdapter adapter = (MusicSummaryPageAdapter) mPagerAdapter;
            // Tab 1 is paused only after it has loaded, so a tab that was never opened is left
            // alone. Both getItem results are cast to SongFragment, and the cast throws if the
            // adapter returns another type.
            if (adapter != null && mLoadedCategory1)
            {
                ((SongFragment) adapter.getItem(1)).pause();
            }
        }
        // 切换到第1个状态栏
        else if (position == 1)
        {
            // 如果没有加载，则加载第1个状态栏
            if (!mLoadedCategory1)
            {
                mLoadedCategory1 = true;
                MusicSummaryPageAdapter adapter = (MusicSummaryPageAdapter) mPagerAdapter;
                if (adapter != null)
                {
                    ((SongFragment) adapter.getItem(position)).refreshLists();
                }
            }

            // 如果第0个状态栏已经加载，则暂停
            MusicSummaryPageAdapter adapter = (MusicSummaryPageAdapter) mPagerAdapter;
            // Mirror of the position 0 case. Positions other than 0 and 1 do nothing.
            if (adapter != null && mLoadedCategory0)
            {
                ((SongFragment) adapter.getItem(0)).pause();
            }
        }
    }
}
