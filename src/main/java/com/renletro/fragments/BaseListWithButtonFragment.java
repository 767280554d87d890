/*
 * Base for list screens with a button below the list. onCreateView inflates
 * fragment_list_with_sticky and finds the list, button, empty view and swipe layout. It routes
 * button clicks to onClickButton and pull-to-refresh to refreshLists. Unlike
 * BaseListWithStickyFragment, the layout is fixed and the fields are private, so subclasses reach
 * the views through the getters and show methods. Those may only be called after onCreateView.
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
 * A list with a button under it (onClickButton), an empty-results view and pull-to-refresh
 * (refreshLists), from fragment_list_with_sticky.
 */
public abstract class BaseListWithButtonFragment extends BaseLoadInstanceFragment {

    private ListView mListView;
    private StickyButton mButton;
    private EmptyResults mEmptyResult;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no getLayout hook here, so every subclass uses this layout and its ids.
        View view = inflater.inflate(R.layout.fragment_list_with_sticky, container, false);
        mListView = (ListView) view.findViewById(R.id.loader_list);
        mButton = (StickyButton) view.findViewById(R.id.sticky_button);
        mEmptyResult = (EmptyResults) view.findViewById(R.id.empty_results);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // The clicked view is passed through unchanged to onClickButton.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButton(v);
            }
        });
        // The listener is set without a null check, so the layout must contain
        // swipe_refresh_layout.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLists();
            }
        });
        return view;
    }

    protected ListView getListView() {
        return mListView;
    }

    /**
     * Takes a string resource id and hands it to the StickyButton.
     */
    protected void setButtonTitle(int resId) {
        mButton.setTitle(resId);
    }

    /**
     * Shows or hides the button; TypeConverter supplies the View visibility value.
     */
    protected void showButton(boolean show) {
        mButton.setVisibility(TypeConverter.convertBoolToVisible(show));
    }

    protected void showEmptyResults(boolean show) {
        mEmptyResult.setVisibility(TypeConverter.convertBoolToVisible(show));
    }

    /**
     * Pass false once reloading ends; SwipeRefreshLayout keeps spinning until told to stop.
     */
    protected void setRefreshingState(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    protected abstract void onClickButton(View v);

    protected abstract void refreshLists();
}
