/*
 * Shows a list of songs, plays them through a MultiAudiosPlayer and marks the row that is playing.
 * The adapter is built with the protocol given to newInstance. When a FinishLoadMusicListEvent
 * arrives over AppBus, the handler shows or hides the empty view and control bar, stops the
 * refresh spinner and, while isRunning, gives the adapter's items to the player. Row taps come
 * back through onProcess, and the player's state callback redraws the row marker. Bus registration
 * happens in onCreate; unregistering and releasing the player happen in onDestroy.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.renletro.adapters.SongListAdapter;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMusicListEvent;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.R;

public class SongFragment extends BaseListWithStickyFragment implements SongListAdapter.onClickListener {
    /**
     * Row last started by a tap or reported playing by the player, or -1 for none; onProcess
     * compares against it so that a second tap on the same row stops playback.
     */
    private int currentPlayPosition;

    private static final String ARG_PROTOCOL = "protocol";

    private MultiAudiosPlayer mMultiAudiosPlayer;

    private SongListAdapter mAdapter;

    private View mControlGroups;

    /**
     * The protocol goes into the arguments bundle, which the framework keeps when it re-creates
     * the fragment.
     */
    public static SongFragment newInstance(int protocol) {
        SongFragment fragment = new SongFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PROTOCOL, protocol);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_music;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBus.main.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        showStickyButton(false);
        mControlGroups = view.findViewById(R.id.fl_control);
        getListView().setSelector(R.color.transparent);
        // Falls back to protocol 1 when the argument is absent.
        int protocol = getArguments().getInt(ARG_PROTOCOL, 1);
        mAdapter = new SongListAdapter(getActivity(), false, protocol, this);
        getListView().setAdapter(mAdapter);
        // onCreateView can run again for the same fragment instance, so any earlier player is
        // released before a new one replaces it.
        if (mMultiAudiosPlayer != null) {
            mMultiAudiosPlayer.release();
        }
        mMultiAudiosPlayer = new MultiAudiosPlayer(getActivity(), null, 10002);
        // Every play-state change from the player is routed to updateViewAudio to redraw the
        // matching row.
        mMultiAudiosPlayer.setChangedPlayStateListener(new MultiAudiosPlayer.OnChangedMediaPlayState() {
            @Override
            public void onChanged(boolean isPlay, int currentPlayingMusicPosition) {
                updateViewAudio(isPlay, currentPlayingMusicPosition);
            }
        });
        // 所有列表
        view.findViewById(R.id.ll_play_all).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In SINGLE mode the button always restarts from the first song, pausing first if
                // needed; in other modes it toggles, pausing when playing and otherwise playing
                // from index 0.
                boolean isSignel = mMultiAudiosPlayer.getPlayMode() == MultiAudiosPlayer.EPlayMode.SINGLE;
                if (isSignel) {
                    if (mMultiAudiosPlayer.isPlaying()) {
                        mMultiAudiosPlayer.pause();
                    }
                    mMultiAudiosPlayer.playAudios(0);
                } else {
                    if (mMultiAudiosPlayer.isPlaying()) {
                        mMultiAudiosPlayer.pause();
                    } else {
                        mMultiAudiosPlayer.playAudios(0);
                    }
                }
            }
        });
        // Starts with no row selected, so the first tap on any row plays it.
        currentPlayPosition = -1;
        return view;
    }

    /**
     * Requires onCreateView to have run, since the player is only created there.
     */
    public void pause() {
        mMultiAudiosPlayer.pause();
    }

    @Override
    public void onDestroy() {
        // Unregistering before the release keeps bus events from reaching the fragment while the
        // player is torn down.
        AppBus.main.unregister(this);
        mMultiAudiosPlayer.release();
        super.onDestroy();
    }

    @Override
    public void refreshLists() {
        showEmptyResults(false);
        // Playback stops before the reload because the player keeps the old items until the next
        // load event hands it the new list.
        mMultiAudiosPlayer.stop();
        mAdapter.refresh();//refresh
    }

    @Subscribe
    public void onFinishLoadingList(FinishLoadMusicListEvent event) {
        // Emptiness is judged by the adapter's getRealCount, and the same flag drives both the
        // empty view and the control bar.
        boolean ifEmpty = mAdapter.getRealCount() == 0;
        // The empty view's subtitle depends on connectivity: a no-results subtitle when online, a
        // network-failure one when offline.
        if (NetworkUtils.isOnline(getActivity()))
            setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
        else
            setEmptyResultText(R.string.search_no_title, R.string.network_failed);
        showEmptyResults(ifEmpty);
        // 没有音乐，所有列表控件也不显示
        if (ifEmpty)
            mControlGroups.setVisibility(View.GONE);
        else
            mControlGroups.setVisibility(View.VISIBLE);
        // Stop refreshing
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        // The player gets the reloaded list only while isRunning is set.
        if (isRunning)
            mMultiAudiosPlayer.loadFromCommonMusic(mAdapter.getItems());
    }

    @Override
    public void onProcess(int position) {
        // Trace: with currentPlayPosition -1, tapping row 3 plays it and stores 3; tapping 3 again
        // stops it if playing and resets to -1; tapping 5 instead plays 5 and stores 5.
        if (currentPlayPosition == position) {
            if (mMultiAudiosPlayer.isPlaying()) {
                mMultiAudiosPlayer.stop();
            }
            // 用于判断播放是否是点击自己
            currentPlayPosition = -1;
        } else {
            mMultiAudiosPlayer.playAudio(position);
            currentPlayPosition = position;
        }
    }

    /**
     * 根据播放情况改变播放条播放图标
     *
     * @param playState 音频的播放状态
     * @param position  音频在数组中的顺序
     */
    private void updateViewAudio(boolean playState, final int position) {
        // Positions below 0 or at or beyond the adapter count are ignored, so a -1 report changes
        // nothing.
        if (position >= 0 && position < mAdapter.getCount()) {
            // Children are only the visible rows, so the child index is position minus the first
            // visible position; position 12 with 10 first visible is child 2, and an off-screen
            // row gives null.
            View cellVideo = getListView().getChildAt(position - getListView().getFirstVisiblePosition());
            if (playState) {
                // Only a playing report records the position; a stop or pause report leaves
                // currentPlayPosition unchanged.
                currentPlayPosition = position;
            }
            // The row is not on screen
            if (cellVideo == null) {
                return;
            }
            // The cast relies on SongListAdapter storing a VideoCellHolder as each row's tag.
            SongListAdapter.VideoCellHolder holder = (SongListAdapter.VideoCellHolder) cellVideo.getTag();

            if (playState) {
                holder.vSymbol.setVisibility(View.VISIBLE);
            } else {
                holder.vSymbol.setVisibility(View.GONE);
            }
        }
    }
}
