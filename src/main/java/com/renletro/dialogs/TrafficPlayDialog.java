/*
 * Plays the spoken audio for a single traffic item in a dialog and shows its text. setTraffic
 * wraps the item in a one-element list for MultiAudiosPlayer. Every play-state change and every
 * tap on the auto-play switch calls updateView, which redraws from the player and the AppApi flag
 * rather than from callback arguments. The player is released when the window detaches.
 */
package com.renletro.dialogs;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.TrafficInfo;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

public class TrafficPlayDialog extends CustomTitleDialog {
    private AnimationDrawable mAnimDrawableSpeech = null;
    private MultiAudiosPlayer mMultiAudiosPlayer;
    ImageView mIvSwitchAutoPlay;
    ImageView mIvSpeech;
    TextView mTvContent;

    public TrafficPlayDialog(Context context) {
        super(context, R.layout.dialog_speech);
        mMultiAudiosPlayer = new MultiAudiosPlayer(getContext(), null, 10002);
        mMultiAudiosPlayer.setChangedPlayStateListener(new MultiAudiosPlayer.OnChangedMediaPlayState() {
            @Override
            public void onChanged(boolean isPlay, int idx) {
                updateView();
            }
        });
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mIvSwitchAutoPlay = (ImageView) findViewById(R.id.iv_switch_auto_play);

        mIvSwitchAutoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same app-wide flag that TrafficListDialog toggles.
                AppApi.getInstance().setAutoSpeech(!AppApi.getInstance().getAutoSpeech());
                updateView();
            }
        });
        findViewById(R.id.lay_btn_speech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing pauses; otherwise play runs downward from index 0, the only
                // item.
                if(mMultiAudiosPlayer.isPlaying()) {
                    mMultiAudiosPlayer.pause();
                } else {
                    mMultiAudiosPlayer.setCurrentPlayType(MultiAudiosPlayer.DOWN_DIRECTION);
                    mMultiAudiosPlayer.playAudios(0);
                }
            }
        });
        mIvSpeech = (ImageView) findViewById(R.id.iv_speech);
        mAnimDrawableSpeech = (AnimationDrawable) mIvSpeech.getDrawable();
        mAnimDrawableSpeech.setOneShot(false);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing removes the window, so onDetachedFromWindow below releases the
                // player.
                dismiss();
            }
        });
        updateView();
    }

    public void setTraffic(TrafficInfo traffic) {
        List<FeedItem> trafficFeedItems = new ArrayList<>();
        // The player takes a list, so the single item becomes a list of size one whose index 0 is
        // the item shown.
        trafficFeedItems.add(traffic);
        mMultiAudiosPlayer.loadFromTraffics(trafficFeedItems);
        mTvContent.setText(traffic.getContent());
        if (AppApi.getInstance().getAutoSpeech()) {
            mMultiAudiosPlayer.setCurrentPlayType(MultiAudiosPlayer.DOWN_DIRECTION);
            mMultiAudiosPlayer.playAudios(0);
        }
    }

    private void updateView() {
        // stop keeps whatever frame was showing; selectDrawable(0) returns the icon to its first
        // frame.
        if(mMultiAudiosPlayer.isPlaying()) {
            mAnimDrawableSpeech.start();
        } else {
            mAnimDrawableSpeech.stop();
            mAnimDrawableSpeech.selectDrawable(0);
        }
        int resourceId = (AppApi.getInstance().getAutoSpeech()? R.drawable.switch_on:R.drawable.switch_off);
        mIvSwitchAutoPlay.setImageResource(resourceId);
    }

    @Override
    public void onDetachedFromWindow() {
        mMultiAudiosPlayer.release();
        super.onDetachedFromWindow();
    }
}
