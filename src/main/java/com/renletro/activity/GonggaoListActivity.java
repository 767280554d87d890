/*
 * Shows the Gonggao items held by UserManager and speaks an item's text through a shared
 * SingleAudioPlayer, pausing the shared music player while it speaks. A GongGaoPlayEvent arriving
 * on AppBus starts speech or toggles it off. The musicPlay flag records whether music was playing,
 * so the player's state listener and onPause can resume it. Loading ends with the BaseLoadBusEvent
 * instance handed to the adapter, and only that instance stops the refresh spinner and updates the
 * empty view. The activity registers on AppBus in onCreate and unregisters in onDestroy; it closes
 * the speaker in onPause and reopens it in onResume.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.GonggaoAdapter;
import com.renletro.audios.SingleAudioPlayer;
import com.renletro.events.AppBus;
import com.renletro.events.BaseLoadBusEvent;
import com.renletro.events.GongGaoPlayEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class GonggaoListActivity extends BaseListWithStickyActivity implements Handler.Callback {

    private GonggaoAdapter mAdapter;

    /**
     * Identity token: onFinishLoadList compares events by reference, so load events from other
     * lists on the bus only hide the loader.
     */
    private BaseLoadBusEvent mFinishLoadEvent;

    private ListView gonggaoListView;

    private ArrayList<FeedItem> mGonggaoItems = new ArrayList<FeedItem>();
    /**
     * Replaced in onCreate by the list UserManager holds, and the adapter is built on that same
     * list.
     */
    private ArrayList<FeedItem> mGonggaoCatItems = new ArrayList<FeedItem>();

    /**
     * The title extra is read back in onCreate and set as the screen title.
     */
    public static Intent intentWithParams(Context context, String title) {
        Intent intent = new Intent(context, GonggaoListActivity.class);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent intentWithParams(Context context, int kind) {
        Intent intent = new Intent(context, GonggaoListActivity.class);
        return intent;
    }

    public SingleAudioPlayer mSingleAudioPlayer;

    /**
     * Set only when onPause closes the speaker, so onResume reopens it only after such a close.
     */
    private boolean mSpeakerClosed;

    /**
     * True when the shared music player was playing at the moment a new item began speaking; the
     * state listener and onPause read it to decide whether to resume music.
     */
    public boolean musicPlay;

    public Handler mHandler;

    /**
     * Id of the item last started, or -1 after the same item was requested again; each incoming
     * event is compared with it to toggle.
     */
    public int mCurrentPlayId;

    /**
     * Any speech in progress is paused first. If the item differs from mCurrentPlayId, it becomes
     * current, music is paused and its text is spoken. If it is the same item, the id is reset to
     * -1, so the pause acts as a stop. Example: events for ids 5, 5, 5 give speak, stop, speak.
     */
    @Subscribe

    public void onGongGaoPlayEvent(final GongGaoPlayEvent tempEvent) {

        if (mSingleAudioPlayer != null) {

            if (mSingleAudioPlayer.isPlaying()) {

                mSingleAudioPlayer.pause();
            }

            if ((int) tempEvent.getGonggaoInfo().getId() != mCurrentPlayId) {

                this.mCurrentPlayId = (int) tempEvent.getGonggaoInfo().getId();

                if (UserManager.getInstance().getMediaPlayer(GonggaoListActivity.this).isPlaying()) {

                    musicPlay = true;

                    UserManager.getInstance().getMediaPlayer(GonggaoListActivity.this).pause();

                } else {

                    musicPlay = false;
                }

                // Playback is posted to the main-thread handler created in onCreate, so it starts
                // after this bus delivery returns.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        // Trimmed text is rewritten before playback: every '-' becomes 至 and every
                        // '+' becomes 加, so "8-10" reaches the player as "8至10".
                        String content = tempEvent.getGonggaoInfo().getContent().trim();

                        if (content.contains("-")) {
                            content = content.replace("-", "至");
                        }
                        if (content.contains("+")) {
                            content = content.replace("+", "加");
                        }
                        mSingleAudioPlayer.setPlayContent(content);

                        mSingleAudioPlayer.playAudio();
                    }
                });
            } else {

                this.mCurrentPlayId = -1;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the int overload of intentWithParams no title extra is set, so this receives null.
        setTitle(getIntent().getStringExtra("title"));

        AppBus.main.register(this);
        // The player comes from UserManager rather than being created here; its context,
        // setFromActivity value 1 and state listener are set again on each creation.
        mSingleAudioPlayer = UserManager.getInstance().getSingleMediaPlayer(this);
        mSingleAudioPlayer.mCurTextSpeecher.setContext(this);
        mSingleAudioPlayer.setFromActivity(1);
        mSingleAudioPlayer.OpenSpeaker();
        // When speech stops (playState false) and this screen had paused music, music resumes and
        // its volume is set to 1.0 on both channels.
        mSingleAudioPlayer.setChangedPlayStateListener(new SingleAudioPlayer.OnChangedMediaPlayState() {

            @Override
            public void onChanged(boolean playState) {
                if (!playState && UserManager.getInstance().getMediaPlayer(GonggaoListActivity.this) != null && musicPlay)
                {
                    UserManager.getInstance().setPlayMusic(true);

                    UserManager.getInstance().getMediaPlayer(GonggaoListActivity.this).resume();
                    UserManager.getInstance().getMediaPlayer(GonggaoListActivity.this).mMediaPlayer.setVolume(1.0F, 1.0F);

                }
            }
        });
        mHandler = new Handler(this);
        gonggaoListView = (ListView) findViewById(R.id.loader_list);
        mGonggaoCatItems = UserManager.getInstance().getGonggaoCatItems();
        mAdapter = new GonggaoAdapter(this, true, mGonggaoCatItems);
        mFinishLoadEvent = new BaseLoadBusEvent(true);
        mAdapter.setBusEvent(mFinishLoadEvent);
        gonggaoListView.setAdapter(mAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            // Pull-to-refresh reloads through the adapter; completion comes back through
            // onFinishLoadList.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mAdapter.refresh();
                }
            });
        }
    }

    /**
     * The loader is hidden for any BaseLoadBusEvent. For this screen's own event the spinner
     * stops, the empty subtitle depends on whether the device is online, and the empty view shows
     * when the adapter has zero real items.
     */
    @Subscribe
    public void onFinishLoadList(BaseLoadBusEvent busEvent) {
        showLoader(false);
        if (busEvent == mFinishLoadEvent) {
            swipeRefreshLayout.setRefreshing(false);
            if (NetworkUtils.isOnline(this)) {
                setEmptyResultText(
                        R.string.search_no_title,
                        R.string.search_no_subtitle);
            } else {
                setEmptyResultText(
                        R.string.search_no_title,
                        R.string.network_failed);
            }
            showEmptyResults(mAdapter.getRealCount() == 0);
        }
    }

    @Override
    protected void onPause() {

        // Stops speech and closes the speaker before leaving. If music was paused for speech, it
        // is resumed so it keeps playing while the screen is hidden.
        if (mSingleAudioPlayer != null) {
            if (mSingleAudioPlayer.isPlaying()) {
                mSingleAudioPlayer.stop();
            }
            mSingleAudioPlayer.CloseSpeaker();
            mSpeakerClosed = true;
        }
        if (UserManager.getInstance().getMediaPlayer(this) != null && musicPlay) {

            UserManager.getInstance().setPlayMusic(true);

            UserManager.getInstance().getMediaPlayer(GonggaoListActivity.this).resume();

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSingleAudioPlayer != null && mSpeakerClosed) {
            mSingleAudioPlayer.OpenSpeaker();
            mSpeakerClosed = false;
        }
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    protected int getLayoutId() {
        return R.layout.activity_gonggao_list;
    }

    /**
     * No message is handled here and false is returned; in this file mHandler is used only for
     * posted Runnables.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
