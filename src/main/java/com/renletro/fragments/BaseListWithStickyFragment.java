/*
 * Base for list screens with a sticky button. onCreateView inflates getLayout, finds the list,
 * sticky button, empty-results view and swipe layout into protected fields, and wires
 * pull-to-refresh to refreshLists when the layout has a swipe layout. isRunning follows onResume
 * and onPause, so subclasses can check whether the fragment is in the foreground before touching
 * the UI.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renletro.utils.TypeConverter;
import com.renletro.views.EmptyResults;
import com.renletro.views.StickyButton;
import com.renletro.youtu.R;

/**
 * Fragment twin of BaseListWithStickyActivity: a list with a sticky button, an
 * empty-results view and pull-to-refresh, from fragment_list_with_sticky unless getLayout is
 * overridden. isRunning is true while the fragment is resumed.
 */
public abstract class BaseListWithStickyFragment extends BaseLoadInstanceFragment {

    protected ListView mListView;
    protected StickyButton mStickyButton;
    protected EmptyResults mEmptyResult;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set after super.onResume and cleared before super.onPause, so it is true only between the
     * two.
     */
    protected boolean isRunning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        mListView = (ListView) view.findViewById(R.id.loader_list);
        mStickyButton = (StickyButton) view.findViewById(R.id.sticky_button);
        mEmptyResult = (EmptyResults) view.findViewById(R.id.empty_results);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // A layout from an overridden getLayout may lack swipe_refresh_layout; pull-to-refresh is
        // then not wired and the field stays null.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshLists();
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so anything checking it during the pause already sees
        // false.
        isRunning = false;
        super.onPause();
    }

    /**
     * Override to use another layout; loader_list, sticky_button and empty_results are still
     * looked up in it, and the show methods use them without null checks.
     */
    protected int getLayout() {
        return R.layout.fragment_list_with_sticky;
    }

    protected ListView getListView() {
        return mListView;
    }

    /**
     * Public, so code outside the subclass can show or hide the button as well.
     */
    public void showStickyButton(boolean show) {
        mStickyButton.setVisibility(TypeConverter.convertBoolToVisible(show));
    }

    protected void setEmptyResultText(int titleResId, int subTitleResId) {
        mEmptyResult.setTitle(titleResId);
        mEmptyResult.setSubTitle(subTitleResId);
    }

    public void showEmptyResults(boolean show) {
        mEmptyResult.setVisibility(TypeConverter.convertBoolToVisible(show));
    }

    /**
     * Called when the list is pulled to refresh; the override stops the spinner.
     */
    protected void refreshLists() {
    }
}
