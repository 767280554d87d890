/*
 * Shows a list of traffic entries for one traffic kind, where each row can play audio.
 * onCreateView reads the kind from the arguments and registers on the main event bus. It then
 * builds a MultiAudiosPlayer whose play-state callback redraws the matching visible row, and binds
 * an adapter set to 5 items per page with continued loading off. When the bus delivers
 * FinishLoadElecSpeedListEvent, the fragment stops the refresh indicator, toggles the empty view
 * and hands the adapter's items to the player. Pausing the fragment pauses playback, and
 * destroying the view unregisters from the bus and releases the player.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.TrafficListActivity;
import com.renletro.adapters.ElecSpeedListAdapter;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadElecSpeedListEvent;

public class ElecSpeedListFragment extends BaseListWithButtonFragment {
    /**
     * Key for the raw int kind. newInstance writes it, and onCreateView converts it through
     * ETrafficBigKind.getSection.
     */
    protected static final String ARG_POS_TYPE = "pos_type";
    protected ETrafficBigKind mPosType;
    protected ElecSpeedListAdapter mElecSpeedListAdapter;
    private ListView mListVTrafficList;
    private MultiAudiosPlayer mMultiAudiosPlayer;

    public ElecSpeedListFragment(){

    }

    public static ElecSpeedListFragment newInstance(int posType) {
        ElecSpeedListFragment fragment = new ElecSpeedListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POS_TYPE, posType);

        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments mPosType stays null, and that null reaches both the adapter and
            // TrafficListActivity.
            mPosType = ETrafficBigKind.getSection(arguments.getInt(ARG_POS_TYPE));
        }

        // Paired with the unregister in onDestroyView, so each created view registers once and is
        // removed when it is torn down.
        AppBus.main.register(this);
        showButton(false);
        // A new player is made for every view and released in onDestroyView, so it must not be
        // used after the view is gone.
        mMultiAudiosPlayer = new MultiAudiosPlayer(getActivity(), null, 10002);
        mMultiAudiosPlayer.setChangedPlayStateListener(new MultiAudiosPlayer.OnChangedMediaPlayState() {
            @Override
            public void onChanged(boolean isPlay, int position) {
                updateViewAudio(isPlay, position);
            }
        });
        mListVTrafficList = getListView();
        mElecSpeedListAdapter = new ElecSpeedListAdapter(getActivity(), true, mPosType, mMultiAudiosPlayer);
        mElecSpeedListAdapter.setPageListCount(5);
        mElecSpeedListAdapter.setContinueLoading(false);
        mListVTrafficList.setAdapter(mElecSpeedListAdapter);

        return root;
    }

    @Override
    public void onDestroyView() {
        AppBus.main.unregister(this);
        mMultiAudiosPlayer.release();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        mMultiAudiosPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onClickButton(View view) {
        startActivity(TrafficListActivity.intentWithParams(getActivity(), mPosType));
    }

    @Override
    protected void refreshLists() {
        mElecSpeedListAdapter.refresh();
    }

    /**
     * Turns an adapter position into a child index of the visible rows, for example position 7
     * with first visible 4 gives child 3. A row that is scrolled off screen makes getChildAt
     * return null, and that null is passed on. MultiAudiosPlayer.ALL is ignored here.
     */
    private void updateViewAudio(boolean isPlay, int pos) {
        if (pos != MultiAudiosPlayer.ALL) {
            View findViewById = mListVTrafficList.getChildAt(pos - mListVTrafficList.getFirstVisiblePosition());
            mElecSpeedListAdapter.changedPlayState(isPlay, findViewById, pos);
        }
    }

    @Subscribe
    public void onFinishLoadTrafficList(FinishLoadElecSpeedListEvent event) {
        setRefreshingState(false);
        showEmptyResults(mElecSpeedListAdapter.getRealCount() == 0);
        // The player is loaded only after the adapter has finished loading, so it works from the
        // same items the list shows.
        mMultiAudiosPlayer.loadFromTraffics(mElecSpeedListAdapter.getItems());
    }
}
