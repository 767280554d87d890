/*
 * Base for grid screens. onCreateView inflates getLayout and hands the view to initViews, which
 * finds the grid, the empty-results view and the swipe layout, then wires pull-to-refresh to
 * refreshLists. A subclass that overrides initViews must call super first, because the getters and
 * show methods use the fields it sets. A layout from an overridden getLayout must contain all
 * three ids, or setting the refresh listener throws.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renletro.utils.TypeConverter;
import com.renletro.views.EmptyResults;
import com.renletro.youtu.R;

/**
 * A grid with an empty-results view and pull-to-refresh (refreshLists), from
 * fragment_grid_with_sticky. Subclasses set the grid up in initViews after calling super.
 */
public abstract class BaseGridWithStickyFragment extends BaseLoadInstanceFragment {

    private GridView mGridView;
    private EmptyResults mEmptyResult;
    /**
     * Protected, so subclasses can reach the spinner directly; setRefreshingState is the usual way
     * to drive it.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        initViews(view);
        return view;
    }

    /**
     * Overridable, but any replacement layout needs loader_grid, empty_results and
     * swipe_refresh_layout.
     */
    protected int getLayout() {
        return R.layout.fragment_grid_with_sticky;
    }

    protected void initViews(View view) {
        mGridView = (GridView) view.findViewById(R.id.loader_grid);
        mEmptyResult = (EmptyResults) view.findViewById(R.id.empty_results);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // SwipeRefreshLayout keeps spinning until the subclass calls
                // setRefreshingState(false) once its reload ends.
                refreshLists();
            }
        });
    }

    protected GridView getGridView() {
        return mGridView;
    }

    /**
     * Both texts are string resource ids, set on the empty-results view found in initViews.
     */
    protected void setEmptyResultText(int titleResId, int subTitleResId) {
        mEmptyResult.setTitle(titleResId);
        mEmptyResult.setSubTitle(subTitleResId);
    }

    protected void showEmptyResults(boolean show) {
        // TypeConverter maps the flag to a View visibility constant.
        mEmptyResult.setVisibility(TypeConverter.convertBoolToVisible(show));
    }

    protected void setRefreshingState(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    protected abstract void refreshLists();
}
