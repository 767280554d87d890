/*
 * Base for list screens with a sticky button, an empty-results view and an optional
 * pull-to-refresh wrapper, and it supplies fragment_list_with_sticky as its layout. The views are
 * looked up after the superclass onCreate. A pull-to-refresh calls refreshLists and a
 * sticky-button tap calls onClickStickyButton; both are empty hooks for subclasses.
 */
package com.renletro.activity.rbase;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.renletro.utils.TypeConverter;
import com.renletro.views.EmptyResults;
import com.renletro.views.StickyButton;
import com.renletro.youtu.R;

public class BaseListWithStickyActivity extends BaseCustomLoaderActivity {
	protected StickyButton mStickyButton;
	protected EmptyResults mEmptyResult;
	protected ListView mListView;

	protected SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mListView = (ListView) findViewById(R.id.loader_list);
		mStickyButton = (StickyButton) this.findViewById(R.id.sticky_button);
		mEmptyResult = (EmptyResults) findViewById(R.id.empty_results);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		// Refresh and sticky wiring are skipped when the layout lacks those views. The set and
		// show helpers below have no such check and need the views present.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
					android.R.color.holo_red_light);

			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshLists();
				}
			});
		}

		if (mStickyButton != null) {
			mStickyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickStickyButton(v);
				}
			});
		}
	}

	protected ListView getListView() {
		return mListView;
	}

	protected void setStickyButtonTitle(int titleResId) {
		mStickyButton.setTitle(titleResId);
	}

	public void showStickyButton(boolean show) {
		// TypeConverter maps the flag to the visibility constant applied to the view.
		mStickyButton.setVisibility(TypeConverter.convertBoolToVisible(show));
	}

	protected void setEmptyResultText(int titleResId, int subTitleResId) {
		mEmptyResult.setTitle(titleResId);
		mEmptyResult.setSubTitle(subTitleResId);
	}

	public void showEmptyResults(boolean show) {
		mEmptyResult.setVisibility(TypeConverter.convertBoolToVisible(show));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_list_with_sticky;
	}

	protected void onClickStickyButton(View v) {

	}

	/**
	 * Called on each pull-to-refresh gesture. Nothing in this class calls setRefreshing(false), so
	 * stopping the spinner is left to the override.
	 */
	protected void refreshLists() {

	}
}
