/*
 * Shows a list of traffic reports with spoken playback, either around the device's current
 * location or filtered by a search key, and keeps that list and its audio queue up to date.
 * Location fixes from the AMap client create the list adapter and trigger the first load. Each
 * finished load, announced by an Otto event, feeds the adapter items into MultiAudiosPlayer and
 * starts playback from the top. Pushed nearby-traffic events are then merged in at the head of the
 * list while playback indexes are kept aligned. While the activity is resumed in normal mode, two
 * background threads poll the purchase state and upload the position over OkHttp. The activity
 * also handles a timed advert overlay, pausing around phone calls, restoring background music on
 * finish, and sharing a cached photo.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.TrafficGeneralListAdapter;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.events.AppBus;
import com.renletro.events.AroundTrafficReceiveEvent;
import com.renletro.events.FinishLoadGeneralTrafficListEvent;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.manager.UserManager;
import com.renletro.models.AreaItem;
import com.renletro.models.TrafficAdver;
import com.renletro.models.TrafficGeneral;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.AreaUtils;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives location fixes as an AMapLocationListener and handles MSG_LOCATION_UPDATE_FINISH as the
 * callback of mHandler. It relies on the base class for the list view, the swipe layout, the
 * loader and the empty-results view.
 */
public class TrafficListActivity extends BaseListWithStickyActivity
        implements AMapLocationListener, Handler.Callback {
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Intent and Bundle key for the ETrafficBigKind ordinal. It is read back through
     * ETrafficBigKind.getSection, and 0 is the fallback when the key is missing.
     */
    private static final String PARAM_TRAFFIC_BIG_KIND = "param_traffic_big_kind";
    /**
     * Sent to mHandler once location has settled, so that an empty list gets its first load.
     */
    private static final int MSG_LOCATION_UPDATE_FINISH = 10001;
    /**
     * onLocationChanged treats location as settled after this many fixes, or sooner if a fix
     * already carries a district name.
     */
    private static final int LOCATION_UPDATE_COUNT = 3;
    /**
     * Location polling interval in milliseconds, so 5 seconds between fixes.
     */
    private static final int LOCATION_UPDATE_INTERVAL = 5 * 1000;
    //for receive customer msg from jpush server
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    /**
     * Seconds left on the advert countdown. showAdver decrements it once per tick, and the close
     * button appears once it drops below zero.
     */
    public int mRemainedCountDisableReqWaiter;
    /**
     * Polling period of SearchDataTask in seconds; run multiplies it by 1000, so the purchase
     * state is checked every 60 seconds.
     */
    public final static int UPDATE_TIME = 60;
    /**
     * Upload period of uploadPositionTask in seconds, which is also how long it waits after
     * starting location before uploading.
     */
    public final static int UPLOAD_POSITION_TIME = 5;
    /**
     * Advert countdown tick in milliseconds.
     */
    public final static int DISABLE_REQ_DURATION = 1000;
    private AnimationDrawable mAnimDrawableSpeech = null;
    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient locationClient = null;
    /**
     * 声明AMapLocationClientOption对象
     */
    private AMapLocationClientOption locationOption = null;
    //广告
    public View mAdverView;
    public List<TrafficAdver> mAdverList;
    /**
     * Not changed in the shown code, so it stays 0.
     */
    public int mCurrentAdver;
    public boolean isShowAdver;
    /**
     * Latest fix from onLocationChanged; it stays null until the first fix arrives. Request
     * parameters and the share link fall back to zero coordinates while it is null.
     */
    public AMapLocation mLocation;
    private View mVVoiceBroadcast;
    public TrafficGeneralListAdapter mTrafficListAdapter;
    public ArrayList<Marker> aroundMarkers;
    public ArrayList<Marker> allMarkers;
    public BaseImageView imgAdver;
    public ImageView imgAdverClose;
    public TextView txtAdverTime;
    public Button btnGotoBuy;
    /**
     * Loop flag for both polling threads: onResume sets it and onPause clears it, which ends their
     * while loops.
     */
    public boolean isWorking;
    public boolean mWorking = true;
    /**
     * Counts pushed items that addLukuang has actually merged. At 0 it also makes
     * onReceiveTrafficEvent wait 2000 ms instead of 300 ms.
     */
    public int isFirstLoad = 0;
    public boolean mLoadRecent = false;
    /**
     * NOT_LOAD_RECENT marks that no pushed item has been merged since the last manual or initial
     * start; addLukuang sets it to 1.
     */
    public int mRecentLoadCnt = 0;
    /**
     * Row whose play highlight must be cleared on the next player state change; Integer.MIN_VALUE
     * means there is none. It starts at 0, so the first state change also clears row 0.
     */
    public int mOldPlayIndex = 0;
    /**
     * addLukuang compares this with mRecentPlayCnt to decide whether the player index is reset to
     * -1 or shifted by one.
     */
    public int mRecentTempCnt = 0;
    public int mRecentPlayCnt = 0;
    /**
     * Local path of the cached share photo. It is set on the UI thread when the copy task
     * finishes, and stays null if the download or the write failed.
     */
    public String mSharePhotoPath = "";
    /**
     * Becomes 1 after the first finished list load; addLukuang ignores pushed items until then.
     */
    public int isLoadMain = 0;
    public int mCountMinute = 0;
    /**
     * FROM_NORMAL or FROM_SEARCH, taken from the "from_type" extra; it selects location-based or
     * keyword-based loading throughout the class.
     */
    public int mFromType = 0;
    public String mSearchKey;
    boolean isFirstLoc = true;
    /**
     * Audio URLs of pushed items already merged, kept so that the same push is never merged twice.
     */
    public List<TrafficGeneral> mRecentList;
    /**
     * Queue of reports collected for playback, deduplicated by audio URL; addLukuang prunes it by
     * event time while audio is playing.
     */
    public List<TrafficGeneral> mPlayList;
    /**
     * 是否已经弹出了购买流量的dialog
     */
    private boolean isShowedDlg = false;
    private ETrafficBigKind mTrafficBigKind;
    private ListView mListVTrafficList;
    private TextView mTvVoicePlay;
    private ImageView mIvSpeech;
    private String mTrafficImg = "";
    private MultiAudiosPlayer mMultiAudiosPlayer;
    /**
     * 进入页面之前gps是否已经打开
     */
    private boolean mPreviousGPS;
    private boolean mFromOpenGPSUI;

    /**
     * Number of fixes received since startPlay last reset it.
     */
    private int mCount;

    private SearchDataTask task;
    private uploadPositionTask uploadTask;
    private AMap aMap;
    private MapView mapView;
    private boolean musicPlay;
    private Handler mHandler;
    private String currentCityName;
    private Handler mHandlerReqVerification;
    private boolean mResumeAfterCall = false;
    /**
     * FROM_NORMAL and FROM_SEARCH are the two values of mFromType.
     */
    public final static int FROM_NORMAL = 0;
    public final static int FROM_SEARCH = 1;
    /**
     * Sentinel for mRecentLoadCnt, meaning no recent push is pending.
     */
    public final static int NOT_LOAD_RECENT=10000;
    /**
     * Pauses the shared music player around phone calls and resumes it when the call ends, only if
     * it was playing before.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                AudioManager audioManager =
                        (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);

                // A ringing phone on silent (ring volume 0) leaves playback alone.
                if (ringVolume > 0) {
                    // The flag is ORed rather than assigned. Example: ringing while music plays
                    // sets it true and pauses the player; answering the call then sees isPlaying
                    // false but keeps it true, so CALL_STATE_IDLE still resumes.
                    mResumeAfterCall = (UserManager.getInstance().getMediaPlayer(TrafficListActivity.this).isPlaying() ||
                            mResumeAfterCall);
                    UserManager.getInstance().getMediaPlayer(TrafficListActivity.this).pause();
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //通话状态
                mResumeAfterCall = (UserManager.getInstance().getMediaPlayer(TrafficListActivity.this).isPlaying() ||
                        mResumeAfterCall);
                UserManager.getInstance().getMediaPlayer(TrafficListActivity.this).pause();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //电话待机状态
                if (mResumeAfterCall) {
                    (UserManager.getInstance().getMediaPlayer(TrafficListActivity.this)).resume();
                    mResumeAfterCall = false;
                }
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    };
    /**
     * Sets up the adapter for search mode, or for normal mode with GPS off; in normal mode with
     * GPS on, the first fix in onLocationChanged creates it instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are reset before super.onCreate runs.
        mEnableGPS = false;
        musicPlay = false;
        mRecentLoadCnt=NOT_LOAD_RECENT;
        mRecentTempCnt=0;
        mRecentPlayCnt=0;
        isFirstLoad=0;
        mLoadRecent=false;
        mPlayList = new ArrayList<TrafficGeneral>();
        isShowAdver = false;
        aroundMarkers = new ArrayList<Marker>();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //拿到Intent传递的参数并且初始化
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mTrafficBigKind = ETrafficBigKind.getSection(intent.getIntExtra(PARAM_TRAFFIC_BIG_KIND, 0));

            mTrafficImg = intent.getStringExtra("img");
            mFromType=intent.getIntExtra("from_type",FROM_NORMAL);
            mSearchKey=intent.getStringExtra("search_key");
        } else {
            mTrafficBigKind = ETrafficBigKind.getSection(savedInstanceState.getInt(PARAM_TRAFFIC_BIG_KIND, 0));
        }
        // Background music is paused while this screen is open, and musicPlay records that finish
        // must resume it.
        if (UserManager.getInstance().getMediaPlayer(TrafficListActivity.this).isPlaying()) {
            musicPlay = true;
            UserManager.getInstance().getMediaPlayer(TrafficListActivity.this).pause();
        } else {
            musicPlay = false;
        }
        // Registration is needed before FinishLoadGeneralTrafficListEvent and
        // AroundTrafficReceiveEvent can reach the @Subscribe methods below; onDestroy unregisters.
        AppBus.main.register(this);
        if (mTrafficBigKind == ETrafficBigKind.JTXTS) {
            setTitle(R.string.notice_category_1);
        } else if (mTrafficBigKind == ETrafficBigKind.TZJT) {
            setTitle(R.string.notice_category_2);
        } else if (mTrafficBigKind == ETrafficBigKind.DLSG) {
            setTitle(R.string.notice_category_3);
        } else {
            setTitle(R.string.broadcast_traffic);
        }
        enableActionBarRightButton();
        setActionBarRightImage(R.drawable.ic_share);
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTraffic();
            }
        });
        mAdverView = findViewById(R.id.layout_adver);

        mAdverView.setVisibility(View.GONE);
        imgAdver = (BaseImageView) findViewById(R.id.img_traffic_adver);
        // 拦截广告层的点击
        mAdverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The advert image is a square as wide as the screen minus two space_xx_large margins.
        // Example: a 1080 px screen with a 24 px dimension gives 1080 - 48 = 1032 px per side.
        float margin = getResources().getDimension(R.dimen.space_xx_large) * 2;
        int size = (int) (MiscUtils.getScreenSize().x - margin);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgAdver.getLayoutParams();
        params.width = size;
        params.height = size;
        imgAdver.setLayoutParams(params);
        imgAdverClose = (ImageView) findViewById(R.id.img_adver_close);
        txtAdverTime = (TextView) findViewById(R.id.txt_adver_time);
        btnGotoBuy = (Button) findViewById(R.id.btn_go_buy);
        imgAdverClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowAdver = false;
                mAdverView.setVisibility(View.GONE);
            }
        });
        btnGotoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowAdver = false;
                mAdverView.setVisibility(View.GONE);
                Intent intent = SelectModeActivity.intentWithParams(TrafficListActivity.this);
                startActivity(intent);
            }
        });
        imgAdver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is picked by mCountMinute modulo the list size, so mAdverList must be
                // non-empty; with the counter at 0 this always opens the first ad's link.
                Intent intent = AdverDetailActivity.intentWithParams
                        (TrafficListActivity.this, mAdverList.get(mCountMinute % mAdverList.size()).getLinkUrl(), "广告");
                startActivity(intent);
            }
        });
        mVVoiceBroadcast = findViewById(R.id.lay_voice);
        mListVTrafficList = getListView();
        mListVTrafficList.setDividerHeight(0);
        mTvVoicePlay = (TextView) findViewById(R.id.tv_voice_broadcast);
        mIvSpeech = (ImageView) findViewById(R.id.iv_voice_broadcast);
        mAnimDrawableSpeech = (AnimationDrawable) mIvSpeech.getDrawable();
        mAnimDrawableSpeech.setOneShot(false);
        findViewById(R.id.lay_btn_voice_broadcast)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping while audio plays pauses it. Tapping while it is stopped
                        // requires a purchase and an existing adapter, then rebuilds the queue
                        // from the current rows, clears the recent-push counters and plays from
                        // row 0 downward.
                        if (mMultiAudiosPlayer.isPlaying()) {
                            mMultiAudiosPlayer.pause();
                            mTvVoicePlay.setText(R.string.voice_broadcast);
                            mAnimDrawableSpeech.stop();
                            mRecentPlayCnt = 0;
                        } else {
                            if(AppApi.getInstance().getIsBuy() && mTrafficListAdapter != null)
                            {
                                mPlayList = new ArrayList<TrafficGeneral>();
                                for (int j = 0; j < mTrafficListAdapter.getItems().size(); j++) {
                                    mPlayList.add((TrafficGeneral) mTrafficListAdapter.getItem(j));
                                }
                                mRecentLoadCnt = NOT_LOAD_RECENT;
                                mRecentPlayCnt = 0;
                                mRecentTempCnt = 0;
                                mLoadRecent = false;

                                mMultiAudiosPlayer.setCurrentPlayType(
                                        MultiAudiosPlayer.DOWN_DIRECTION);
                                mMultiAudiosPlayer.playAudios(0);

                                mAnimDrawableSpeech.start();
                                mTvVoicePlay.setText(R.string.stop_broadcast);
                            }
                        }
                    }
                });
        mMultiAudiosPlayer = new MultiAudiosPlayer(this,
                null, MSG_LOCATION_UPDATE_FINISH);
        mMultiAudiosPlayer.setChangedPlayStateListener(
                new MultiAudiosPlayer.OnChangedMediaPlayState() {
                    // Highlights the row that is now playing or paused, then clears the highlight
                    // of the row saved in mOldPlayIndex by addLukuang, so that a row moved by a
                    // prepend does not stay marked.
                    @Override
                    public void onChanged(boolean isplaying, int index) {
                        updateViewAudio(isplaying, index);

                        // 更新过去项
                        if (mOldPlayIndex != Integer.MIN_VALUE) {
                            updateViewAudio(false, mOldPlayIndex);
                            mOldPlayIndex = Integer.MIN_VALUE;
                        }
                    }
                });
        // Starts the broadcast button in its idle look before anything plays.
        updateViewAudio(false, MultiAudiosPlayer.ALL);
        // mHandler dispatches messages to handleMessage because this activity is its
        // Handler.Callback.
        mHandler = new Handler(this);

        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setNeedAddress(true);
        locationOption.setInterval(LOCATION_UPDATE_INTERVAL);
        locationOption.setWifiActiveScan(true);
        // 设置模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);

        // Starts location only if GPS is already on.
        startPlay();

        // mPreviousGPS is refreshed again in onPause.
        mPreviousGPS = AndroidUtils.isOPenGPS(this);
        mFromOpenGPSUI = false;
        // The loader stays up until onFinishLoadTrafficList hides it.
        showLoader(true, true);
        // The share image is downloaded in the background right away, so shareTraffic can usually
        // find it on the first tap.
        tryCopySharePhoto();
        TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tel.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mHandlerReqVerification = new Handler();
        mAdverList = new ArrayList<>();
        // A search needs a known city: if no position city id has been set yet, the adapter is
        // created on the first fix in onLocationChanged instead.
        if (mFromType == FROM_SEARCH ) {
            //列表初始化 /* List initilization */
            if(AppApi.getInstance().getCurrentPosCityId()!=0)
            {
                mTrafficListAdapter = new TrafficGeneralListAdapter(TrafficListActivity.this, false,
                        mTrafficBigKind, true, true, mMultiAudiosPlayer, 2,true,mSearchKey);
                mTrafficListAdapter.setContinueLoading(true);
                mTrafficListAdapter.setPageListCount(20);
                mListVTrafficList.setAdapter(mTrafficListAdapter);
                updateTraffics();

            }
        } else {
            // With GPS off no fix will arrive, so the adapter is created here; with GPS on,
            // onLocationChanged creates it on the first fix.
            if(!AndroidUtils.isOPenGPS(this))
            {
                //列表初始化 /* List initilization */
                mTrafficListAdapter = new TrafficGeneralListAdapter(TrafficListActivity.this, false,
                        mTrafficBigKind, true, true, mMultiAudiosPlayer, 2,false,"");
                mTrafficListAdapter.setContinueLoading(true);
                mTrafficListAdapter.setPageListCount(20);
                mListVTrafficList.setAdapter(mTrafficListAdapter);
            }
        }
    }


    /**
     * Asks the user to enable GPS; the positive button opens the GPS setting through
     * GPSLocationHelper, and both buttons just close the dialog afterwards.
     */
    private void showGPSDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TrafficListActivity.this);
        builder.setTitle("").setMessage(R.string.msg_confirm_go_gps).
                setCancelable(true).
                setPositiveButton(R.string.msg_go_gps, new DialogInterface.OnClickListener() {//设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GPSLocationHelper.openGPS(TrafficListActivity.this);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//设置取消按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dlg = builder.create();
        dlg.show();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_traffic_list;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ordinal is stored as a boxed Integer, which getInt in onCreate reads back.
        outState.putSerializable(PARAM_TRAFFIC_BIG_KIND, mTrafficBigKind.ordinal());
    }

    @Override
    protected void onCompleteLoadInstance(boolean isCreate) {
        super.onCompleteLoadInstance(isCreate);
    }

    /**
     * Skips loading in search mode until a fix has set the position city id, and otherwise
     * refreshes through refreshLists.
     */
    private void updateTraffics() {
        if(mFromType == FROM_SEARCH)
        {
            if(AppApi.getInstance().getCurrentPosCityId()==0)
            {
                return;
            }
        }
        refreshLists();
    }

    /**
     * MultiAudiosPlayer.ALL updates only the broadcast button. Any other index clears the play
     * state on every row, then marks the given row and scrolls to it while it plays.
     */
    private void updateViewAudio(boolean isPlaying, int childIndex) {
        if (childIndex == MultiAudiosPlayer.ALL) {
            if (isPlaying) {
                mAnimDrawableSpeech.start();
                mTvVoicePlay.setText(R.string.stop_broadcast);
            } else {
                mAnimDrawableSpeech.stop();
                mAnimDrawableSpeech.selectDrawable(0);
                mTvVoicePlay.setText(R.string.voice_broadcast);
            }
        } else {
            // Reset the playing state of every child
            for (int i = 0; i < mTrafficListAdapter.getItems().size(); i++) {
                // Adapter positions are turned into visible child indexes by subtracting the first
                // visible position; ListView.getChildAt gives null for rows that are off screen.
                // Example: with the first visible row at 5, row 7 is child 2.
                View lastPlay = mListVTrafficList
                        .getChildAt(i - mListVTrafficList.getFirstVisiblePosition());
                mTrafficListAdapter.changedPlayState(false, lastPlay, i);
            }
            // Update current status of childview
            View currentPlay = mListVTrafficList
                    .getChildAt(childIndex - mListVTrafficList.getFirstVisiblePosition());
            mTrafficListAdapter.changedPlayState(isPlaying, currentPlay, childIndex);
            if (isPlaying) {
                mListVTrafficList.smoothScrollToPosition(childIndex);
            }
        }

    }

    /**
     * Starts location updates only when GPS is on, and resets the fix counter so that the settle
     * check in onLocationChanged starts over.
     */
    private void startPlay() {
        if (locationClient != null && AndroidUtils.isOPenGPS(this)) {
            locationClient.startLocation();
            mCount = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only normal mode runs the polling threads. With GPS on, playback is paused until a fresh
        // load restarts it.
        mMultiAudiosPlayer.OpenSpeaker();
        boolean gpsEnable = AndroidUtils.isOPenGPS(this);
        if (mFromType == FROM_NORMAL) {
            if (gpsEnable) {
                mMultiAudiosPlayer.pause();
            }
            // Coming back from the GPS settings with GPS still off and an empty list triggers a
            // load without location.
            if (!gpsEnable && mFromOpenGPSUI) {
                if (mTrafficListAdapter != null && mTrafficListAdapter.getRealCount() == 0) {
                    updateTraffics();
                }
                mFromOpenGPSUI = false;
            }
            // The threads are started only if onPause has cleared them, so repeated resumes do not
            // stack extra pollers.
            if (task == null) {
                isWorking = true;
                task = new SearchDataTask();
                task.start();
            }
            if (uploadTask == null) {
                uploadTask = new uploadPositionTask();
                isWorking = true;
                uploadTask.start();
            }
        }
    }

    @Override
    protected void onPause() {
        // The GPS state is recorded here so the next resume can compare it with the current one.
        mPreviousGPS = AndroidUtils.isOPenGPS(this);
        if(mFromType == FROM_NORMAL)
        {
            // Interrupting wakes each thread from its sleep; clearing isWorking ends its loop, and
            // nulling the fields lets onResume start fresh threads.
            if (isWorking) {
                if (uploadTask != null && uploadTask.isAlive()) {
                    uploadTask.interrupt();
                    uploadTask = null;
                }

                if (task != null && task.isAlive()) {
                    task.interrupt();
                    task = null;
                }
                isWorking = false;
            }
        }

        stopPlay();
        super.onPause();
    }

    /**
     * Stops location polling, pauses spoken playback and closes the speaker; it is called from
     * both onPause and onDestroy.
     */
    private void stopPlay() {
        if (null != locationClient && locationClient.isStarted()) {
            locationClient.stopLocation();
        }
        mMultiAudiosPlayer.pause();

        mMultiAudiosPlayer.CloseSpeaker();
    }



    @Override
    public void finish() {
        // Restores the background music paused in onCreate at full volume, or records that music
        // stays off.
        if (musicPlay) {
            UserManager.getInstance().setPlayMusic(true);
            UserManager.getInstance().getMediaPlayer(TrafficListActivity.this).resume();
            UserManager.getInstance().getMediaPlayer(TrafficListActivity.this).mMediaPlayer.setVolume(1.0f, 1.0f);
        } else {
            UserManager.getInstance().setPlayMusic(false);
        }
        super.finish();
    }

    /**
     * Unregisters the bus and the call-state listener so that neither calls back into a destroyed
     * activity; the location client is destroyed only in normal mode.
     */
    @Override
    public void onDestroy() {
        stopPlay();
        AppBus.main.unregister(this);
        TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tel.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        mMultiAudiosPlayer.release();
        if (mMultiAudiosPlayer != null) {
            mMultiAudiosPlayer = null;
        }
        if (mFromType == FROM_NORMAL) {
            if (locationClient != null) {
                locationClient.onDestroy();
                locationClient = null;
                locationOption = null;
            }
            if (task != null && task.isAlive()) {
                mWorking = false;
                task.interrupt();
                task = null;
            }
        }

        super.onDestroy();
    }

    /**
     * Returns true only for MSG_LOCATION_UPDATE_FINISH, and loads only if the adapter is still
     * empty, so repeated settle messages do not reload a filled list.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {
            case MSG_LOCATION_UPDATE_FINISH:

                if (mTrafficListAdapter != null && mTrafficListAdapter.getCount() == 0) {
                    updateTraffics();
                }
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }


    /**
     * Each fix maps the city name to an area id for AppApi. In normal mode the first fix creates
     * the adapter, showing a notice if the city differs from AppApi's current city, and the list
     * loads once location settles. In search mode the first fix creates the keyword adapter and
     * loads it at once.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mLocation = aMapLocation;
        if (mLocation != null) {
            AreaItem areaItem = AreaUtils.getAreaWithCityName(mLocation.getCity());
            if (areaItem != null) {
                AppApi.getInstance().setCurrentPosCityId(areaItem.getAreaId());
            }
        }
        mCount++;
        if (mFromType != FROM_SEARCH) {
            //说明是附近的路况
            String area = aMapLocation.getDistrict();//城区
            String cityWithSuffix = aMapLocation.getCity(); //带+市字的城市
            currentCityName = cityWithSuffix;
            if(mTrafficListAdapter==null)
            {
                if(!currentCityName.equals(AppApi.getInstance().getCurrentCityName()))
                {
                    AndroidUtils.showLongMsg(this,getResources().getString(R.string.STR_LUKUANG_GPS));
                }
                //列表初始化 /* List initilization */
                mTrafficListAdapter = new TrafficGeneralListAdapter(TrafficListActivity.this, false,
                        mTrafficBigKind, true, true, mMultiAudiosPlayer, 2,false,"");
                mTrafficListAdapter.setContinueLoading(true);
                mTrafficListAdapter.setPageListCount(20);
                mListVTrafficList.setAdapter(mTrafficListAdapter);
            }
            // Location counts as settled when three fixes have arrived or a fix already names a
            // district. Example: fix 1 with district "X" sends the message at once; without
            // districts, the third fix does.
            if (mCount >= LOCATION_UPDATE_COUNT || !TextUtils.isEmpty(area)) {
                mHandler.sendEmptyMessage(MSG_LOCATION_UPDATE_FINISH);
            }
        } else {
            if (mCount == 1&& mTrafficListAdapter==null) {//首次定位后按搜索关键字加载数据
                //列表初始化 /* List initilization */
                mTrafficListAdapter = new TrafficGeneralListAdapter(TrafficListActivity.this, false,
                        mTrafficBigKind, true, true, mMultiAudiosPlayer, 2,true,mSearchKey);
                mTrafficListAdapter.setContinueLoading(true);
                mTrafficListAdapter.setPageListCount(20);
                mListVTrafficList.setAdapter(mTrafficListAdapter);
                updateTraffics();
            }

        }
    }

    /**
     * To a traffic list activity.
     */
    public static Intent intentWithParams(Context context, ETrafficBigKind param) {
        Intent intent = new Intent(context, TrafficListActivity.class);
        intent.putExtra(PARAM_TRAFFIC_BIG_KIND, param.ordinal());
        return intent;
    }

    /**
     * fromType should be FROM_NORMAL or FROM_SEARCH; the key is used only in FROM_SEARCH mode.
     */
    public static Intent intentWithParams(Context context, ETrafficBigKind param,
                                          int fromType,String key) {
        Intent intent = new Intent(context, TrafficListActivity.class);
        intent.putExtra(PARAM_TRAFFIC_BIG_KIND, param.ordinal());
        intent.putExtra("from_type",fromType);
        intent.putExtra("search_key",key);
        return intent;
    }


    /**
     * img is the address of the picture that tryCopySharePhoto downloads for sharing.
     */
    public static Intent intentWithParams(Context context, ETrafficBigKind param, String img) {
        Intent intent = new Intent(context, TrafficListActivity.class);
        intent.putExtra(PARAM_TRAFFIC_BIG_KIND, param.ordinal());
        intent.putExtra("img", img);
        return intent;
    }

    /**
     * Shows the ad at index with a per-second countdown taken from its show time. The first tick
     * runs after 1 ms and each later one after DISABLE_REQ_DURATION. Example: a show time of 3
     * displays 2, 1 and 0 seconds, and on the fourth tick the count reaches -1, the timer is
     * hidden and the close button appears.
     */
    public void showAdver(final int index) {
        //广告出现的时候暂停路况消息
        mMultiAudiosPlayer.pause();
        isShowAdver = true;

        mRemainedCountDisableReqWaiter = mAdverList.get(index).getShowTime();
        mHandlerReqVerification.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdverView.setVisibility(View.VISIBLE);
                imgAdver.setImageUrl("http://www.traffic.example:9005/youtuweb/images/adver/"
                        + mAdverList.get(index).getImgUrl().trim());
                txtAdverTime.setVisibility(View.VISIBLE);
                imgAdverClose.setVisibility(View.GONE);
                --mRemainedCountDisableReqWaiter;
                String displayAdverTime =
                        String.format("%d" + "秒", mRemainedCountDisableReqWaiter);
                if (mRemainedCountDisableReqWaiter < 0) {

                    txtAdverTime.setVisibility(View.GONE);
                    imgAdverClose.setVisibility(View.VISIBLE);
                } else {
                    mHandlerReqVerification.postDelayed(this, DISABLE_REQ_DURATION);
                }
                txtAdverTime.setText(displayAdverTime);
            }
        }, 1);
    }

    //定时查询订购状态
    class SearchDataTask extends Thread {
        @Override
        public void run() {
            super.run();
            while (isWorking) {
                try {
                    Thread.sleep(UPDATE_TIME * 1000);

                    AppInitInfoDb db = new AppInitInfoDb(TrafficListActivity.this);
                    if (db.getBuyThirdParty() == 0) {
                        requestBuyState();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every cycle starts a location request, waits UPLOAD_POSITION_TIME seconds for the fix to
     * arrive in mLocation, and then uploads the position.
     */
    class uploadPositionTask extends Thread {
        @Override
        public void run() {
            super.run();
            while (isWorking) {
                try {
                    locationClient.startLocation();
                    //等待定位完成后再上传位置
                    Thread.sleep(UPLOAD_POSITION_TIME * 1000);

                    requestUploadPosition();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Coordinates are sent only with GPS on and a fix whose latitude is above 0; otherwise both
     * are 0. A failed put is logged and the partly filled object is still returned.
     */
    protected JSONObject getUploadPositionHttpParams() {
        final JSONObject params = new JSONObject();
        try {
            params.put("imei", DeviceUtils.getDeviceId(this));
            params.put("CityId", AppApi.getInstance().getCurrentCityId());

            if (AndroidUtils.isOPenGPS(TrafficListActivity.this)) {
                if (mLocation != null && mLocation.getLatitude() > 0) {

                    params.put("Latitude", mLocation.getLatitude());
                    params.put("Longitude", mLocation.getLongitude());
                } else {

                    params.put("Latitude", 0);
                    params.put("Longitude", 0);
                }
            } else {

                params.put("Latitude", 0);
                params.put("Longitude", 0);
            }
        } catch (JSONException e) {
            Log.e("YouTu", "TrafficGeneralListAdapter::getHttpParams() -> " + e.getMessage());
        }
        return params;
    }


    /**
     * Posts the parameters as a JSON string in the form field "data" on an OkHttp worker thread.
     * The errCode is read but not acted on, and failures are ignored.
     */
    protected void requestUploadPosition() {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("data",
                getUploadPositionHttpParams().toString()).build();
        Request request = new Request.Builder().addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8").addHeader
                ("Connection", "keep-alive").addHeader("Accept", "*/*").addHeader("Cookie", "add cookies here").url
                ("http://www.traffic.example:9005/youtu/script/UploadPosition2")
                .method("POST", formBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.request().body().toString();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    jsonObject.getInt("errCode");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Event_Time is the time of the adapter's first item, or empty when there is no adapter or no
     * items. Location fields follow the same GPS and positive-latitude rule as the upload
     * parameters; From is fixed at 0 and Num at 3.
     */
    protected JSONObject getHttpParams() {
        JSONObject params = new JSONObject();

        try {
            params.put("CityId",
                    AppApi.getInstance().getCurrentCityId());
            params.put("ModuleIdx",
                    mTrafficBigKind.ordinal());
            //加载路况的时候 传递的数据为【城市】【城区】和【纬度】，【经度】和【时间】
            if(mTrafficListAdapter == null)
            {
                params.put("Event_Time","");
            }
            else if (mTrafficListAdapter.getItems().size() > 0) {
                params.put("Event_Time", DateTimeUtils.DATE_FORMAT_DASH_YMDHMS.format(((TrafficGeneral) mTrafficListAdapter.getItem(0)).getTime
                        ()));
            } else {
                params.put("Event_Time", "");
            }

            if (AndroidUtils.isOPenGPS(TrafficListActivity.this)) {
                if (mLocation != null && mLocation.getLatitude() > 0) {
                    params.put("AreaName", mLocation.getDistrict());
                    params.put("Latitude", mLocation.getLatitude());
                    params.put("Longitude", mLocation.getLongitude());

                } else {
                    params.put("AreaName", "");
                    params.put("Latitude", 0);
                    params.put("Longitude", 0);
                }
            } else {
                params.put("AreaName", "");
                params.put("Latitude", 0);
                params.put("Longitude", 0);
            }
            params.put("imei", DeviceUtils.getDeviceId(this));

            params.put("From", 0);

            params.put("Num", 3);

        } catch (JSONException e) {
            Log.e("YouTu", "TrafficGeneralListAdapter::getHttpParams() -> " + e.getMessage());
        }
        return params;
    }

    @Override
    protected void refreshLists() {
        int areaId = AppApi.getInstance().getCurrentCityId();
        String district = "";
        if (GPSLocationHelper.isOPen(this)) {
            if (mLocation != null) {
                AreaItem areaItem = AreaUtils.getAreaWithCityName(mLocation.getCity());
                if (areaItem != null) {
                    areaId = areaItem.getAreaId();
                }
                if (!TextUtils.isEmpty(mLocation.getDistrict())) {
                    district = mLocation.getDistrict();
                }
            }
        }


        if (mTrafficListAdapter != null) {
            mTrafficListAdapter.updateLocation(areaId, district);
            mTrafficListAdapter.refresh();
        }
    }

    @Subscribe
    public void onFinishLoadTrafficList(FinishLoadGeneralTrafficListEvent event) {

        showLoader(false);
        swipeRefreshLayout.setRefreshing(false);


        if (mTrafficListAdapter != null) {
            // Despite its name, isEmpty is true when the adapter has at least one real item.
            boolean isEmpty = (mTrafficListAdapter.getRealCount() > 0);

            if (isEmpty) {
                // 加载主界面
                if (mFromType != FROM_SEARCH) {
                    boolean isContain = false;
                    for (int j = 0; j < mTrafficListAdapter.getItems().size(); j++) {
                        // Titles are compared to decide whether the home item is already present;
                        // if it is missing it goes to the top of a non-empty list, and an empty
                        // list gets it appended.
                        if (((TrafficGeneral) mTrafficListAdapter.getItem(j)).getTitle().equals(UserManager.getInstance().getHomeTrafficItem().getTitle())) {
                            isContain = true;
                            break;
                        }

                    }
                    if (!isContain) {
                        mTrafficListAdapter.addFeedItem(0, UserManager.getInstance().getHomeTrafficItem());
                        mTrafficListAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (mFromType != FROM_SEARCH) {
                    mTrafficListAdapter.addFeedItem(UserManager.getInstance().getHomeTrafficItem());
                    mTrafficListAdapter.notifyDataSetChanged();
                }
            }

            if (mTrafficListAdapter == null || mTrafficListAdapter.getRealCount() == 0) {
                showEmptyResults(true);
            }
            mMultiAudiosPlayer.loadFromTraffics(mTrafficListAdapter.getItems());

            //播放列表
            for (int j = 0; j < mTrafficListAdapter.getItems().size(); j++) {
                boolean isContain = false;
                if (mPlayList != null && mPlayList.size() > 0) {
                    for (int i = 0; i < mPlayList.size(); i++) {
                        if (mPlayList.get(i).getUrlAudio().equals(((TrafficGeneral) mTrafficListAdapter.getItem(j)).getUrlAudio())) {
                            isContain = true;
                            break;
                        }
                    }
                }
                if (!isContain) {
                    mPlayList.add((TrafficGeneral) mTrafficListAdapter.getItem(j));
                }
            }
            mMultiAudiosPlayer.loadFromTraffics(mTrafficListAdapter.getItems());
            if (mMultiAudiosPlayer.getPlayList() != null && mMultiAudiosPlayer.getPlayList().size() > 0) {
                mMultiAudiosPlayer.setCurrentPlayType(
                        MultiAudiosPlayer.DOWN_DIRECTION);
                mMultiAudiosPlayer.playAudios(0);

                mAnimDrawableSpeech.start();
                mTvVoicePlay.setText(R.string.stop_broadcast);
            }
        }
        isLoadMain = 1;

    }

    /**
     * Merges one pushed report into the head of the list, once the first load is done and only in
     * normal mode. Items whose audio URL is already in the list or in mRecentList are dropped. Any
     * exception is swallowed, so a failed merge leaves the list as it was.
     */
    public void addLukuang(final AroundTrafficReceiveEvent event) {
        if (mFromType != FROM_SEARCH) {
            try {
                if (isLoadMain == 1 && event.getTrafficInfo() != null) {
                    List<TrafficGeneral> list = new ArrayList<TrafficGeneral>();
                    if (mTrafficListAdapter == null) {
                        return;
                    } else {
                        List<TrafficGeneral> listOld = (List) mTrafficListAdapter.getItems();
                        long now = System.currentTimeMillis();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(now);
                        // The pushed item is stamped with the current time; the pruning below
                        // compares queue times against this stamp.
                        event.getTrafficInfo().setTime(date);
                        boolean isContain = false;
                        for (int j = 0; j < mTrafficListAdapter.getItems().size(); j++) {
                            if (event.getTrafficInfo().getUrlAudio().equals(((TrafficGeneral) mTrafficListAdapter.getItems().get(j)).getUrlAudio())) {
                                isContain = true;
                                break;
                            }

                        }
                        if (!isContain) {
                            list.add(event.getTrafficInfo());

                            boolean isMirror = false;
                            if (mRecentList == null) {
                                mRecentList = new ArrayList<TrafficGeneral>();
                            }
                            for (int count = mRecentList.size() - 1; count >= 0; count--) {
                                if (event.getTrafficInfo().getUrlAudio().equals(mRecentList.get(count).getUrlAudio())) {
                                    isMirror = true;
                                    break;
                                }
                            }
                            if (isMirror) {
                                return;
                            } else {
                                mRecentList.add(event.getTrafficInfo());
                                // The new list is the pushed item followed by the old rows;
                                // oldIndex records where a row with the same audio URL was and
                                // leaves that row out.
                                int oldIndex = -1;
                                for (int j = 0; j < mTrafficListAdapter.getItems().size(); j++) {
                                    if (event.getTrafficInfo().getUrlAudio().equals(((TrafficGeneral) mTrafficListAdapter.getItems().get(j)).getUrlAudio())) {
                                        oldIndex = j;
                                    } else {
                                        list.add(listOld.get(j));
                                    }
                                }
                                isFirstLoad = isFirstLoad + 1;

                                // The first merged push leaves mLoadRecent false, and every later
                                // one sets it true.
                                if (isFirstLoad > 1) {
                                    mLoadRecent = true;
                                } else {
                                    mLoadRecent = false;
                                }

                                mRecentLoadCnt = 1;
                                // Prepending moves every row down by one, so the adapter's
                                // playing-row index is shifted to stay on the same report.
                                // Example: playing row 2 becomes row 3. The decrement branch
                                // applies only when an older copy of the item sat above the
                                // playing row.
                                if (mMultiAudiosPlayer != null && oldIndex != -1 && mMultiAudiosPlayer.mCurPlayingIndex > oldIndex) {
                                    mMultiAudiosPlayer.mCurPlayingIndex--;
                                    mTrafficListAdapter.setmCurrentPlayingChildIndex(
                                            mTrafficListAdapter.getmCurrentPlayingChildIndex() - 1);
                                } else if (mTrafficListAdapter.getmCurrentPlayingChildIndex() != Integer.MIN_VALUE) {
                                    mTrafficListAdapter.setmCurrentPlayingChildIndex(
                                            mTrafficListAdapter.getmCurrentPlayingChildIndex() + 1);
                                    mTrafficListAdapter.setIsDataChanged(true);
                                }
                                mTrafficListAdapter.addFeedItems((List) list, true);


                                // In downward play, once as many recent items have played as were
                                // queued, the index is reset to -1; otherwise it moves up by one
                                // to follow the prepend.
                                if (mMultiAudiosPlayer.mCurrentPlayType == MultiAudiosPlayer.DOWN_DIRECTION) {
                                    if (mRecentPlayCnt >= mRecentTempCnt) {
                                        mMultiAudiosPlayer.mCurPlayingIndex = -1;
                                        mLoadRecent = false;
                                    } else {
                                        mMultiAudiosPlayer.mCurPlayingIndex++;
                                    }
                                } else {
                                        mMultiAudiosPlayer.mCurPlayingIndex++;
                                }

                                // Remembered so that the next player state change clears the
                                // highlight left on this row.
                                mOldPlayIndex = mMultiAudiosPlayer.mCurPlayingIndex;
                                mMultiAudiosPlayer.loadFromTraffics(mTrafficListAdapter.getItems());

                                //播放列表
                                if(AppApi.getInstance().getIsBuy())
                                {
                                    // If nothing is playing, playback starts from row 0, which is
                                    // now the pushed item.
                                    if(!mMultiAudiosPlayer.isPlaying())
                                    {
                                        mLoadRecent = false;
                                        mRecentTempCnt = 1;
                                        mAnimDrawableSpeech.start();
                                        mTvVoicePlay.setText(R.string.stop_broadcast);
                                        mMultiAudiosPlayer.setCurrentPlayType(
                                                MultiAudiosPlayer.DOWN_DIRECTION);
                                        mMultiAudiosPlayer.playAudios(0);
                                    }
                                    else
                                    {
                                        // While playing, the queue entry with the playing row's
                                        // audio URL is found, so pruning can keep it.
                                        int foundCurrentIndex = -1;
                                        if(mMultiAudiosPlayer.mCurPlayingIndex != -1 && mMultiAudiosPlayer.mCurPlayingIndex != Integer.MIN_VALUE &&
                                                mMultiAudiosPlayer.mCurPlayingIndex < mTrafficListAdapter.getItems().size())
                                        {
                                            for(int w = 0;w<mPlayList.size();w++)
                                            {
                                                if(((TrafficGeneral) mTrafficListAdapter.getItems().get(mMultiAudiosPlayer.mCurPlayingIndex)).getUrlAudio().equals
                                                        (mPlayList.get(w).getUrlAudio()))
                                                {
                                                    foundCurrentIndex = w;
                                                    break;
                                                }

                                            }
                                        }
                                        List<Integer> needDelete = new ArrayList<Integer>();
                                        for (int i = mPlayList.size() - 1; i >= 0; i--) {
                                            // Queue entries more than 2 seconds older than the
                                            // push are dropped, except the one playing. Example:
                                            // with the push at 100 s, an entry at 97 s goes (97 <
                                            // 98) and one at 98 s stays.
                                            if (mPlayList.get(i).getTime().getTime()/1000 < event.getTrafficInfo()
                                                    .getTime().getTime()/1000-2) {
                                                //不删除当前正在播放的一项
                                                if(foundCurrentIndex != i)
                                                {
                                                    needDelete.add(i);
                                                }

                                            }
                                        }
                                        // needDelete was filled from the highest index down, so
                                        // each removal leaves the remaining indexes valid;
                                        // unboxing to int makes remove act by position, not by
                                        // object.
                                        for(int j = 0;j<needDelete.size();j++)
                                        {
                                            int index = needDelete.get(j);
                                            mPlayList.remove(index);
                                        }
                                    }
                                    //不要把已经推送过的加到里面去
                                    boolean foundInPlayList = false;
                                    if(mPlayList != null &&  mPlayList.size() > 0 )
                                    {
                                        for(int i = 0;i<mPlayList.size();i++)
                                        {
                                            if(mPlayList.get(i).getUrlAudio().equals(event.getTrafficInfo().getUrlAudio()))
                                            {
                                                foundInPlayList = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(!foundInPlayList)
                                    {
                                        mPlayList.add(event.getTrafficInfo());
                                    }
                                    if(mRecentTempCnt == 0)
                                    {
                                        mRecentTempCnt = 1;
                                    }


                                }
                            }


                        }

                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Subscribe
    public void onReceiveTrafficEvent(final AroundTrafficReceiveEvent event) {

        if (mFromType != FROM_SEARCH) {

            int sleepTime = 0;
            if(isFirstLoad == 0)
            {
                sleepTime = 2000;
            }
            else
            {
                sleepTime = 300;
            }
            new Handler().postDelayed(new Runnable() {

                @Override

                public void run() {

                    addLukuang(event);

                }

            }, sleepTime);

        }
    }


    //当用户离开Activity时调用这个方法
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }


    /**
     * Runs copySharePhoto on the thread pool so the download stays off the UI thread; the result
     * path is stored on the UI thread.
     */
    private void tryCopySharePhoto() {
        AsyncTask<String, Void, String> copySharePhotoTask = new AsyncTask<String, Void,
                String>() {

            @Override
            protected String doInBackground(String... params) {
                return copySharePhoto();
            }

            @Override
            protected void onPostExecute(String result) {
                mSharePhotoPath = result;
            }
        };
        copySharePhotoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Returns null if the URL is malformed, the stream fails or the data cannot be decoded as an
     * image.
     */
    public Bitmap getHttpBitmap(String url) {
        Bitmap bitmap = null;
        try {
            InputStream is = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Saves the downloaded image as a JPEG at quality 100 under a fixed name in external storage.
     * It returns that path, or null when there is no image or the write fails.
     */
    private String copySharePhoto() {
        String sharePhotoPath = null;
        Bitmap photoIcon = getHttpBitmap(mTrafficImg);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (null != photoIcon) {
            photoIcon.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            sharePhotoPath = Environment.getExternalStorageDirectory() +
                    File.separator + "traffic_file.jpg";
            File file = new File(sharePhotoPath);
            try {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = baos.toByteArray();
                fos.write(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                sharePhotoPath = null;
            }
        }
        return sharePhotoPath;
    }

    /**
     * Shares only when the cached photo file exists. The link carries the module ordinal, city id,
     * device id and location, with zeros and an empty area when there is no fix. If the file is
     * missing, another copy is started so that a later tap can succeed.
     */
    public void shareTraffic() {
        boolean exists = new File(Environment.getExternalStorageDirectory() +
                File.separator + "traffic_file.jpg").exists();
        if (exists) {
            mSharePhotoPath = Environment.getExternalStorageDirectory() +
                    File.separator + "traffic_file.jpg";
            String url = "http://www.traffic.example:9005/share/lukuang_share.html?ModuleIdx=" +
                    String.valueOf(mTrafficBigKind.ordinal()) + "&" + "CityId="
                    + AppApi.getInstance().getCurrentCityId() + "&" + "imei=" +
                    DeviceUtils.getDeviceId(this);
            if (mLocation == null) {
                url = url + "&" + "AreaName=&Latitude=0&Longitude=0";
            } else {
                url = url + "&" + "AreaName=" + mLocation.getDistrict() + "&Latitude=" +
                        mLocation.getLatitude()
                        + "&Longitude=" + mLocation.getLongitude();
            }

            final OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            // The title is always notice_category_1, whatever the current traffic kind.
            oks.setTitle(getResources().getString(R.string.notice_category_1));
            oks.setTitleUrl(url);
            // text是分享文本
            oks.setText("24小时实时语音路况，哪儿堵哪儿不堵，一手掌握！");
            // imagePath是图片的本地路径
            oks.setImagePath(mSharePhotoPath);
            oks.setUrl(url);
            // site是分享此内容的网站名称
            oks.setSite(getString(R.string.app_name));
            // siteUrl是分享此内容的网站地址
            oks.setSiteUrl(url);

            // 启动分享GUI
            oks.show(this);

        } else {
            tryCopySharePhoto();
        }


    }

    /**
     * Resets the broadcast button to idle; unlike updateViewAudio, it leaves the animation on its
     * current frame.
     */
    public void showTotalPlayPause() {
        mTvVoicePlay.setText(R.string.voice_broadcast);
        mAnimDrawableSpeech.stop();
    }

    /**
     * Runs only when AppInitInfoDb has a stored phone number. A result of "1" stores 1, any other
     * result stores 0, and the parsed result is then reported through requestSaveBuyState. The
     * callback runs on an OkHttp worker thread, not the UI thread.
     */
    private void requestBuyState() {
        if (!TextUtils.isEmpty(new AppInitInfoDb(this).getLiantongPhoneNum())) {
            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder().add("mobile",
                    new AppInitInfoDb(this).getLiantongPhoneNum()).build();
            Request request = new Request.Builder().addHeader("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8").addHeader
                    ("Connection", "keep-alive").addHeader("Accept", "*/*").addHeader("Cookie", "add cookies here")
                    .url("http://www.traffic.example:9005/youtu/script/http://203.0.113.68:8080/youtu/rest/yd/order/query.do")
                    .method("POST", formBody).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.request().body().toString();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("result")) {
                            //1代表已经订购成功 0代表未成功
                            String result = jsonObject.getString("result");
                            if (result.equals("1")) {
                                new AppInitInfoDb(TrafficListActivity.this).updateBuyYidong(1);
                            } else {
                                new AppInitInfoDb(TrafficListActivity.this).updateBuyYidong(0);
                            }
                            requestSaveBuyState(Integer.parseInt(result));
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "HomeFragment::tryUploadTraffic() -> " + e
                                .getMessage());
                    }
                }
            });
        }
    }

    /**
     * Posts device id, state and stored phone number; the response and any failure are ignored.
     */
    private void requestSaveBuyState(int state) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("imei",
                DeviceUtils.getDeviceId(this)).add("state", String.valueOf(state)).add("phone",
                new AppInitInfoDb(this).getLiantongPhoneNum()).build();
        Request request = new Request.Builder().addHeader("Content-Type",
                "application/x-www-form-urlencoded; charset=UTF-8").addHeader
                ("Connection", "keep-alive").addHeader("Accept", "*/*").addHeader("Cookie", "add cookies here")
                .url("http://www.traffic.example:9005/youtu/script/SaveBuyState")
                .method("POST", formBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.request().body().toString();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    public boolean getIsBuy() {
        return MyApplication.getIsBuy(this);
    }
    /**
     * Stops the broadcast animation and records in isShowedDlg that the purchase prompt was shown;
     * the positive button opens SelectModeActivity and the negative one just closes the dialog.
     */
    private void showGotoLiuliangDialog() {
        showTotalPlayPause();
        isShowedDlg = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                TrafficListActivity.this);
        builder.setMessage(getString(R.string.STR_FINISH_USE))
                .setCancelable(true)
                .setNegativeButton(R.string.STR_MUST_BUY_LIULIANG_CANCLE,
                        null)
                .setPositiveButton(R.string.STR_MUST_BUY_LIULIANG_OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent intent = SelectModeActivity.intentWithParams(TrafficListActivity.this);
                                startActivity(intent);

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
