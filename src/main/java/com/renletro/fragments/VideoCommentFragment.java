/*
 * Shows a video's comments in a list filled by a VideoCommentAdapter built from the hosting video
 * activity's id and video type. The fragment stays registered on the app bus for its whole
 * lifetime. That lets the adapter's finish-load event stop the swipe-refresh spinner and decide
 * whether the empty-result view shows. Pull-to-refresh goes through refreshLists, and a newly
 * posted comment can be pushed in at the top with addItem.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.renletro.activity.player.BaseVideoActivity;
import com.renletro.adapters.VideoCommentAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadManageVideoCommentListEvent;
import com.renletro.models.VideoCommentItem;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.R;

import java.util.Date;

public class VideoCommentFragment extends BaseListWithStickyFragment{
	protected static final String ARG_SORT_TYPE = "sort_type";
	protected int mSortType = -1;
	protected VideoCommentAdapter mListAdapter = null;
	private Handler mHandler;
	private BaseVideoActivity mActivity;
	private boolean mIsFirst;
	
	/**
	 * Stores the sort type in the arguments so it survives the fragment being recreated;
	 * onCreateView reads it back, and mSortType stays -1 when no arguments are set.
	 */
	public static VideoCommentFragment newInstance(int sortType) {
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_SORT_TYPE, sortType);
		VideoCommentFragment fragment = new VideoCommentFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppBus.main.register(this);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mListView.setBackgroundResource(R.color.white);
		Bundle args = getArguments();
		if (args != null) {
			mSortType = args.getInt(ARG_SORT_TYPE);
		}
		
		showStickyButton(false);
		getListView().setSelector(R.color.transparent);
		
		DateTimeUtils.changeDiffCSTime(new Date());
		// Throws ClassCastException unless the host is a BaseVideoActivity, whose id and video
		// type the adapter below needs.
		mActivity = (BaseVideoActivity) getActivity();
		
		setEmptyResultText(R.string.no_more_leave_tip, R.string.refresh_empty_hint);
		mIsFirst = true;
		mHandler = new Handler();
		
		mListAdapter = new VideoCommentAdapter(getActivity(), false, mActivity.getYTId(), mActivity.getVideoType());
		getListView().setAdapter(mListAdapter);
		return view;
	}
	
	@Override
	public void onDestroy() {
		AppBus.main.unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void refreshLists() {
		// Hides the empty view at once; the finish-load event decides again after the adapter has
		// reloaded.
		showEmptyResults(false);
		mListAdapter.refresh();
	}
	
	@Subscribe
	public void onFinishLoadingList(FinishLoadManageVideoCommentListEvent event) {
		// Picks the empty-list hint by connectivity, so an empty list while offline reads as a
		// network failure rather than as no results.
		if(NetworkUtils.isOnline(getActivity())) {
			setEmptyResultText(R.string.no_more_leave_tip, R.string.search_no_subtitle);
		} else {
			setEmptyResultText(R.string.no_more_leave_tip, R.string.network_failed);
		}
		showEmptyResults(mListAdapter.getRealCount() == 0);
		
		swipeRefreshLayout.setRefreshing(false);
	}
	
	/**
	 * Inserts at position 0 so the newest comment shows first; does nothing before onCreateView
	 * has built the adapter.
	 */
	public void addItem(VideoCommentItem item) {
		if(mListAdapter != null) {
			mListAdapter.addFeedItem(0, item);
			showEmptyResults(mListAdapter.getRealCount() == 0);
		}
	}
}
