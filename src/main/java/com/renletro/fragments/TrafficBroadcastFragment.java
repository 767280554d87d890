/*
 * Shows a short list of traffic broadcast audio items of one ETrafficBigKind, with a button that
 * opens TrafficListActivity for that kind. onCreateView builds a MultiAudiosPlayer and passes it
 * to a TrafficGeneralListAdapter set up with setPageListCount(2) and no continued loading. When a
 * FinishLoadFragTrafficsEvent arrives over AppBus, the fragment stops refreshing, toggles the
 * empty view and reloads the player's list. Bus registration and the player are created in
 * onCreateView and released in onDestroyView; playback pauses in onPause.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.TrafficListActivity;
import com.renletro.adapters.TrafficGeneralListAdapter;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadFragTrafficsEvent;
import com.renletro.youtu.R;

/**
 * The Traffic broadcast audio List Fragment
 * 交通电台的Fragment
 */
public class TrafficBroadcastFragment extends BaseListWithButtonFragment {
	
	/**
	 * 传入的列表的 ETrafficBigKind
	 */
	protected static final String ARG_POS_TYPE = "pos_type";

	/**
	 * Stays null when the fragment has no arguments, and is then passed as null to the adapter and
	 * to the activity intent.
	 */
	protected ETrafficBigKind mPosType;
	
	protected TrafficGeneralListAdapter mTrafficListAdapter;
	
	private MultiAudiosPlayer mMultiAudiosPlayer;

	private ListView mListVTrafficList;

	public static TrafficBroadcastFragment newInstance(int tbType) {
		TrafficBroadcastFragment fragment = new TrafficBroadcastFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_POS_TYPE, tbType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			// The stored int is mapped back to the enum through ETrafficBigKind.getSection.
			mPosType = ETrafficBigKind.getSection(args.getInt(ARG_POS_TYPE));
		}
		// Registered here and unregistered in onDestroyView, tying the subscription to the view's
		// lifetime.
		AppBus.main.register(this);
		setButtonTitle(R.string.goto_all_traffic_list);

		mMultiAudiosPlayer = new MultiAudiosPlayer(getActivity(), null, 10002);
		// Every play-state report is passed to updateViewAudio so the matching row can redraw its
		// icon.
		mMultiAudiosPlayer.setChangedPlayStateListener(new MultiAudiosPlayer.OnChangedMediaPlayState() {

			@Override
			public void onChanged(boolean isPlay, int currentPaysPosition) {

				updateViewAudio(isPlay, currentPaysPosition);
			}
		});

		mListVTrafficList = getListView();
		mTrafficListAdapter = new TrafficGeneralListAdapter(getActivity(),
				true,
				mPosType,
				true,
				true,
				mMultiAudiosPlayer,
				1,
				false, "");
		// The adapter is given this event object; onFinishLoadTrafficList below subscribes to this
		// event type.
		mTrafficListAdapter.setBusEvent(new FinishLoadFragTrafficsEvent(true));
		mTrafficListAdapter.setPageListCount(2);
		mTrafficListAdapter.setContinueLoading(false);
		mListVTrafficList.setAdapter(mTrafficListAdapter);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		AppBus.main.unregister(this);
		mMultiAudiosPlayer.release();
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		// Audio is paused whenever the fragment leaves the foreground.
		mMultiAudiosPlayer.pause();
		super.onPause();
	}
	
	@Override
	protected void onClickButton(View v) {
		startActivity(TrafficListActivity.intentWithParams(getActivity(), mPosType));
	}
	
	@Override
	protected void refreshLists() {
		mTrafficListAdapter.refresh();
	}
	
	/**
	 * 根据播放情况改变播放条播放图标
	 *
	 * @param playState         音频的播放状态
	 * @param currentPlayingPos 音频在数组中的顺序
	 */
	private void updateViewAudio(boolean playState, int currentPlayingPos) {
		// A report for MultiAudiosPlayer.ALL is skipped. For any other position the visible child
		// is found by subtracting the first visible position, and may be null when the row is off
		// screen.
		if(currentPlayingPos != MultiAudiosPlayer.ALL) {
			View cellVideo = mListVTrafficList.getChildAt(currentPlayingPos - mListVTrafficList.getFirstVisiblePosition());
			mTrafficListAdapter.changedPlayState(playState, cellVideo, currentPlayingPos);
		}
	}
	
	@Subscribe
	public void onFinishLoadTrafficList(FinishLoadFragTrafficsEvent event) {
		// stop refreshing the list
		setRefreshingState(false);
		showEmptyResults(mTrafficListAdapter.getRealCount() == 0);
		// 在重新加载后，重新获取音乐的列表
		mMultiAudiosPlayer.loadFromTraffics(mTrafficListAdapter.getItems());
	}
}
