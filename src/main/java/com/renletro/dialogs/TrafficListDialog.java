/*
 * Shows a list of traffic items in a dialog and can read them aloud in order. The constructor
 * shares one MultiAudiosPlayer between the list adapter and the broadcast button. setTrafficList
 * then hands the same list to both, so a player index points at the matching row. Player state
 * changes come back through updateViewAudio, and the player is released when the window detaches.
 */
package com.renletro.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.activity.TrafficListActivity;
import com.renletro.adapters.TrafficGeneralListAdapter;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.interfaces.FeedItem;
import com.renletro.views.LinearListView;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.List;

public class TrafficListDialog extends CustomTitleDialog {

    private ImageView mIvSwitchAutoPlay;
    private TrafficGeneralListAdapter mTrafficListAdapter;
    private LinearListView mListVTrafficList;
    private ImageView mIvSpeech;
    private TextView mTvVoicePlay;
    private MultiAudiosPlayer mMultiAudiosPlayer;
    private AnimationDrawable mAnimDrawableSpeech = null;
    /**
     * Passed to the adapter and reused when opening the full list screen, so both show the same
     * kind.
     */
    private ETrafficBigKind mPosType;

    public TrafficListDialog(Context context, ETrafficBigKind posType) {
        super(context, R.layout.dialog_traffic_list);
        mPosType = posType;
        mMultiAudiosPlayer = new MultiAudiosPlayer(getContext(), null, 10002);
        mMultiAudiosPlayer.setChangedPlayStateListener(new MultiAudiosPlayer.OnChangedMediaPlayState() {
            @Override
            public void onChanged(boolean isPlay, int idx) {
                updateViewAudio(isPlay, idx);
            }
        });
        mTrafficListAdapter = new TrafficGeneralListAdapter(getContext(), false, mPosType, true, true, mMultiAudiosPlayer, 1, false, "");
        mIvSwitchAutoPlay = (ImageView) findViewById(R.id.iv_switch_auto_play);
        mIvSwitchAutoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the app-wide auto speech flag held by AppApi; TrafficPlayDialog reads the
                // same flag, so the choice carries over to it.
                AppApi.getInstance().setAutoSpeech(!AppApi.getInstance().getAutoSpeech());
                updateViewAutoSpeech();
            }
        });
        mListVTrafficList = (LinearListView) findViewById(R.id.lay_traffic_list);
        mListVTrafficList.setAdapter(mTrafficListAdapter);
        findViewById(R.id.lay_btn_voice_broadcast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: a tap while playing pauses; otherwise playback is set to run
                // downward and started at index 0, the first loaded item.
                if(mMultiAudiosPlayer.isPlaying()) {
                    mMultiAudiosPlayer.pause();
                } else {
                    mMultiAudiosPlayer.setCurrentPlayType(MultiAudiosPlayer.DOWN_DIRECTION);
                    mMultiAudiosPlayer.playAudios(0);
                }
            }
        });
        mIvSpeech = (ImageView) findViewById(R.id.iv_voice_broadcast);
        // The cast needs the layout's image to be an AnimationDrawable; turning one-shot off makes
        // the frames loop while audio plays.
        mAnimDrawableSpeech = (AnimationDrawable) mIvSpeech.getDrawable();
        mAnimDrawableSpeech.setOneShot(false);
        mTvVoicePlay = (TextView)findViewById(R.id.tv_voice_broadcast);
        findViewById(R.id.btn_go_all_traffics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAllTraffics();
            }
        });
        // Runs after every view above is bound, so the header starts idle and the switch matches
        // the stored flag.
        updateViewAudio(false, MultiAudiosPlayer.ALL);
        updateViewAutoSpeech();
    }

    public void setTrafficList(List<FeedItem> trafficList) {
        // Adapter and player get the same list in the same order, which updateViewAudio relies on
        // when it maps a player index to a row.
        mTrafficListAdapter.addFeedItems(trafficList, true);
        mMultiAudiosPlayer.loadFromTraffics(trafficList);
        if(AppApi.getInstance().getAutoSpeech()) {
            mMultiAudiosPlayer.playAudios(0);
        }
    }

    private void updateViewAutoSpeech() {
        int imageId = AppApi.getInstance().getAutoSpeech()?R.drawable.switch_on:R.drawable.switch_off;
        mIvSwitchAutoPlay.setImageResource(imageId);
    }

    private void updateViewAudio(boolean isPlay, int idx) {
        // ALL is the state of the whole playlist, shown on the header; stop alone keeps the
        // current frame, so selectDrawable(0) resets the icon. Any other idx is one item, and the
        // row at that position goes to the adapter.
        if(idx == MultiAudiosPlayer.ALL) {
            if(isPlay) {
                mAnimDrawableSpeech.start();
                mTvVoicePlay.setText(R.string.stop_broadcast);
            } else {
                mAnimDrawableSpeech.stop();
                mAnimDrawableSpeech.selectDrawable(0);
                mTvVoicePlay.setText(R.string.voice_broadcast);
            }
        } else {
            mTrafficListAdapter.changedPlayState(isPlay, mListVTrafficList.getChildAt(idx), idx);
        }
    }

    private void gotoAllTraffics() {
        Intent intent = TrafficListActivity.intentWithParams(getContext(), mPosType, "");
        getContext().startActivity(intent);
    }

    @Override
    public void onDetachedFromWindow() {
        // Releasing before super stops audio whenever the dialog's window goes away, however it
        // was closed.
        mMultiAudiosPlayer.release();
        super.onDetachedFromWindow();
    }
}
