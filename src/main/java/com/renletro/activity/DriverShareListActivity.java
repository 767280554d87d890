/*
 * Shows a paged list of items that drivers have shared, filtered by area and district, and can
 * read them aloud. onCreate sets up an AMap location client. If GPS is on, it starts locating and
 * refreshes the list; if not, it asks the user to open GPS settings. onLocationChanged keeps
 * taking fixes until a district appears or the retry budget runs out, then posts
 * MSG_LOCATION_UPDATE_FINISH to mHandler, whose handleMessage calls refreshLists to derive the
 * area and district from the last fix. When a FinishLoadDriverShareListEvent arrives on AppBus,
 * the list UI is updated and the loaded items are fed to MultiAudiosPlayer. The player reports
 * play-state changes back through updateViewAudio.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.DriverShareListAdapter;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadDriverShareListEvent;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.models.AreaItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.AreaUtils;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

public class DriverShareListActivity extends BaseListWithStickyActivity implements AMapLocationListener
        , DriverShareListAdapter.onClickListener, Handler.Callback {

    private ListView                    mListVTrafficList;
    private DriverShareListAdapter      mistAdapter;
    private TextView                    mTvVoicePlay;
    private View                        mVVoiceBroadcast;
    private MultiAudiosPlayer           mMultiAudiosPlayer;
    private ImageView                   mIvSpeech;
    /**
     * List position of the row started from onProcess, or -1 when none; updateViewAudio resets it
     * to -1 on any not-playing report.
     */
    private int                         currentPlayPosition;
    private AnimationDrawable           mAnimDrawableSpeech = null;
    private AMapLocationClient          locationClient = null;
    private AMapLocationClientOption    locationOption = null;
    private AMapLocation                mLocation;
    private Handler                     mHandler;
    /**
     * GPS state captured in onCreate and on every pause; onResume compares against it to detect
     * GPS being switched on while the screen was away.
     */
    private boolean                     mPreviousGPS;
    /**
     * Set only when the user accepts the GPS dialog, so onResume can tell a return from the
     * settings screen apart from an ordinary resume.
     */
    private boolean                     mFromOpenGPSUI;

    private static final int            LOCATION_UPDATE_INTERVAL = 2000;
    /**
     * Number of fixes with an empty district that are skipped. With 3, callbacks one to three
     * return early (mCount 0→1→2→3), and the fourth stops location whatever its district.
     */
    private static final int            LOCATION_UPDATE_COUNT = 3;
    private static final int            MSG_LOCATION_UPDATE_FINISH = 10001;

    /**
     * Fixes skipped so far; reset to 0 each time location is started.
     */
    private int                         mCount;

    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, DriverShareListActivity.class);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_traffic_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so anything reading it during the base class's
        // creation already sees false.
        mEnableGPS = false;
        super.onCreate(savedInstanceState);

        AppBus.main.register(this);

        setTitle(R.string.riders_share);
        disableActionBarRightButton(false);

        mListVTrafficList = (ListView)getListView();
        mMultiAudiosPlayer = new MultiAudiosPlayer(this, null, 10002);
        // Every play-state change from the player is routed to updateViewAudio, which updates
        // either the broadcast button or one row.
        mMultiAudiosPlayer.setChangedPlayStateListener(new MultiAudiosPlayer.OnChangedMediaPlayState() {
            @Override
            public void onChanged(boolean playing, int position) {
                updateViewAudio(playing, position);
            }
        });
        mistAdapter = new DriverShareListAdapter(this, false, this);
        mistAdapter.setContinueLoading(true);
        mistAdapter.setPageListCount(10);

        mListVTrafficList.setAdapter(mistAdapter);
        mListVTrafficList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mVVoiceBroadcast = findViewById(R.id.lay_voice);
        mListVTrafficList = getListView();
        mListVTrafficList.setDividerHeight(0);

        mTvVoicePlay = (TextView) findViewById(R.id.tv_voice_broadcast);
        mIvSpeech = (ImageView) findViewById(R.id.iv_voice_broadcast);
        // The image's drawable must be an AnimationDrawable or this cast throws; setOneShot(false)
        // makes the speaker animation loop while broadcasting.
        mAnimDrawableSpeech = (AnimationDrawable)mIvSpeech.getDrawable();
        mAnimDrawableSpeech.setOneShot(false);
        // The broadcast button toggles: it pauses if anything is playing, otherwise it plays from
        // position 0 in DOWN_DIRECTION.
        findViewById(R.id.lay_btn_voice_broadcast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMultiAudiosPlayer.isPlaying())
                    mMultiAudiosPlayer.pause();
                else{
                    mMultiAudiosPlayer.setCurrentPlayType(MultiAudiosPlayer.DOWN_DIRECTION);
                    mMultiAudiosPlayer.playAudios(0);
                }
            }
        });

        // Starts the broadcast button in its idle state.
        updateViewAudio(false, MultiAudiosPlayer.ALL);
        currentPlayPosition = -1;

        // Created on the UI thread, so messages from onLocationChanged are handled there by
        // handleMessage.
        mHandler = new Handler(this);

        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // The address is requested so fixes carry city and district, which refreshLists and
        // onLocationChanged read.
        locationOption.setNeedAddress(true);
        locationOption.setInterval(LOCATION_UPDATE_INTERVAL);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        // Starts location only when GPS is already on.
        startPlay();

        mPreviousGPS = AndroidUtils.isOPenGPS(this);
        mFromOpenGPSUI = false;

        // With GPS off, no list refresh happens here; it comes from onResume after the user
        // returns from settings.
        if(!AndroidUtils.isOPenGPS(this)) {
            showGPSDialog();
        } else {
            refreshLists();
        }

        showLoader(true, true);
    }

    private void showGPSDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("")
                .setMessage(R.string.msg_confirm_go_gps)
                .setCancelable(true)
                .setPositiveButton(R.string.msg_go_gps,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Set before opening settings so the next onResume reacts to the
                                // return.
                                mFromOpenGPSUI = true;
                                GPSLocationHelper.openGPS(DriverShareListActivity.this);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * MultiAudiosPlayer.ALL means the whole broadcast: only the button animation and label change.
     * Any other value is a list position whose row is updated through the adapter.
     */
    private void updateViewAudio(boolean playing, int position) {
        if(!playing)
            currentPlayPosition = -1;

        if(position == MultiAudiosPlayer.ALL) {
            if(playing) {
                mAnimDrawableSpeech.start();
                mTvVoicePlay.setText(R.string.stop_broadcast);
            }
            else {
                mAnimDrawableSpeech.stop();
                mAnimDrawableSpeech.selectDrawable(0);
                mTvVoicePlay.setText(R.string.voice_broadcast);
            }
        }
        else {
            View mRowPlayView = null;
            // Converts the adapter position to a child index. For example, position 12 with first
            // visible 9 gives child 3; a row that is off screen yields null from getChildAt.
            mRowPlayView = mListVTrafficList.getChildAt(position-mListVTrafficList.getFirstVisiblePosition());
            mistAdapter.changedPlayState(playing, mRowPlayView, position);
            if(playing){
                // Scrolls so the row being read stays in view.
                mListVTrafficList.smoothScrollToPosition(position);
            }
        }
    }

    @Override
    protected void onCompleteLoadInstance(boolean afterRotation) {
        super.onCompleteLoadInstance(afterRotation);
    }

    private void updateTraffics() {
        refreshLists();
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean bIsOpen;

        bIsOpen = AndroidUtils.isOPenGPS(this);

        // GPS was switched on since the last pause, so audio pauses and location restarts with a
        // fresh retry count; the resulting fix drives the refresh through mHandler.
        if(bIsOpen && mPreviousGPS != bIsOpen) {
            mMultiAudiosPlayer.pause();
            locationClient.startLocation();
            mCount = 0;
        }

        // The user came back from settings without enabling GPS. The list is loaded by city only
        // if nothing is loaded yet, and the flag is cleared so this runs once.
        if(!bIsOpen && mFromOpenGPSUI) {
            if(mistAdapter.getRealCount() == 0) {
                updateTraffics();
            }
            mFromOpenGPSUI = false;
        }
    }

    /**
     * Despite its name, it starts location, not audio; the null check covers calls after onDestroy
     * has cleared the client.
     */
    void startPlay() {
        if(locationClient != null && AndroidUtils.isOPenGPS(this)) {
            locationClient.startLocation();
            mCount = 0;
        }
    }

    @Override
    public void onPause(){
        // Records GPS state just before leaving, for the comparison in onResume.
        mPreviousGPS = AndroidUtils.isOPenGPS(this);
        super.onPause();
    }

    /**
     * Stops location updates and all audio; finish calls it so nothing keeps running while the
     * activity closes.
     */
    void stopPlay() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stopLocation();
        }
        mMultiAudiosPlayer.pause();
        mMultiAudiosPlayer.CloseSpeaker();
    }

    @Override
    public void finish() {

        stopPlay();

        super.finish();
    }

    @Override
    public void onDestroy(){

        AppBus.main.unregister(this);
        mMultiAudiosPlayer.release();

        // Destroys the client and nulls both fields, so the null checks in startPlay and stopPlay
        // skip it afterwards.
        if(locationClient != null){
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }

        super.onDestroy();
    }

    @Override
    protected void refreshLists() {
        int areaId;
        String districtName = "";

        areaId = AppApi.getInstance().getCurrentCityId();

        if(GPSLocationHelper.isOPen(this)) {
            if(mLocation != null) {
                AreaItem area = AreaUtils.getAreaWithCityName(mLocation.getCity());
                if(area != null)
                    areaId = area.getAreaId();
                if(!TextUtils.isEmpty(mLocation.getDistrict())) {
                    if(AppApi.getInstance().getCurrentCityName().equals(mLocation.getCity())) {
                        districtName = mLocation.getDistrict();
                    }
                }
            }
        }

        // Audio pauses because the list it was reading is about to be replaced.
        mMultiAudiosPlayer.pause();
        mistAdapter.updateLocation(areaId, districtName);
        mistAdapter.refresh();
    }

    @Subscribe
    public void onFinishLoadTrafficList(FinishLoadDriverShareListEvent event){
        showLoader(false);

        swipeRefreshLayout.setRefreshing(false);

        if (NetworkUtils.isOnline(this)) {
            setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
        } else {
            setEmptyResultText(R.string.search_no_title, R.string.network_failed);
        }

        showEmptyResults(mistAdapter.getRealCount() == 0);

        if(mistAdapter.getRealCount() == 0)
            mVVoiceBroadcast.setVisibility(View.GONE);
        else
            mVVoiceBroadcast.setVisibility(View.VISIBLE);

        // The player is reloaded from the adapter's current items, so positions later passed to
        // playAudios refer to this list.
        mMultiAudiosPlayer.loadFromTraffics(mistAdapter.getItems());
    }

    @Override
    public void onProcess(int position) {
        if(currentPlayPosition == position){
            if(mMultiAudiosPlayer.isPlaying())
                mMultiAudiosPlayer.pause();
            currentPlayPosition = -1;
        }
        else{
            if(mMultiAudiosPlayer.isPlaying())
                mMultiAudiosPlayer.pause();
            else{
                currentPlayPosition = position;
                mMultiAudiosPlayer.setCurrentPlayType(MultiAudiosPlayer.UP_DIRECTION);
                mMultiAudiosPlayer.playAudios(position);
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mLocation = aMapLocation;

        String districtName = mLocation.getDistrict();

        // Retry a few times while the district is still unknown
        if(mCount < LOCATION_UPDATE_COUNT && TextUtils.isEmpty(districtName)) {
            mCount++;
            return;
        }

        // Location is stopped before the refresh is posted, so later fixes cannot trigger another
        // refresh; refreshLists then reads mLocation from the UI thread.
        locationClient.stopLocation();
        mHandler.sendEmptyMessage(MSG_LOCATION_UPDATE_FINISH);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOCATION_UPDATE_FINISH:
                updateTraffics();
                break;
            default:
                // Returning false for other message ids lets the Handler fall back to its own
                // handling.
                return false;
        }
        return true;
    }

    @Override
    protected void onUserLeaveHint() {
        // Pausing and closing the speaker when the user leaves with Home keeps audio from
        // continuing in the background.
        super.onUserLeaveHint();
        mMultiAudiosPlayer.pause();
        mMultiAudiosPlayer.CloseSpeaker();
    }
}
