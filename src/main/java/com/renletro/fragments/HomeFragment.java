/*
 * Builds and runs the home screen. It renders a first-page JSON payload: the banner carousel,
 * module images and titles, the album row and the announcement categories with their rotating
 * pages. It also follows AMap location updates and shows and plays the nearest traffic report.
 * Location callbacks and rotation timers are turned into handler messages, so handleMessage runs
 * them on the main thread. initFragment starts three worker threads that loop while isWorking is
 * true; onPause and onHiddenChanged interrupt them. Playback goes through the host activity's
 * shared SingleAudioPlayer: type 0 is traffic, type 1 is an announcement and -1 is detached. The
 * activity's music player is paused and later resumed around that playback.
 */
package com.renletro.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.renletro.activity.AYShop;
import com.renletro.activity.AdverDetailActivity;
import com.renletro.activity.AuthorityListActivity;
import com.renletro.activity.GonggaoListActivity;
import com.renletro.activity.LiantongSuccessActivity;
import com.renletro.activity.MainActivity;
import com.renletro.activity.SelectModeActivity;
import com.renletro.activity.ShowTrafficMapActivity;
import com.renletro.activity.TrafficListActivity;
import com.renletro.activity.TravelListActivity;
import com.renletro.activity.YidongCancelActivity;
import com.renletro.activity.city.AYSelectCity;
import com.renletro.activity.player.AYVideoHome;
import com.renletro.adapters.AuthorityNewsAdapter;
import com.renletro.adapters.BannerPageAdapter;
import com.renletro.adapters.CycleViewPager;
import com.renletro.adapters.GonggaoCatAdapter;
import com.renletro.adapters.HomeGonggaoAdapter;
import com.renletro.adapters.HomeNewsAdapter;
import com.renletro.audios.SingleAudioPlayer;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.events.AppBus;
import com.renletro.events.AroundTrafficReceiveEvent;
import com.renletro.events.PlayHomeGonggaoCompletionEvent;
import com.renletro.events.SelectGonggaoCategoryEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.AlbumItem;
import com.renletro.models.AreaItem;
import com.renletro.models.AuthorityNewsItem;
import com.renletro.models.GonggaoCatItem;
import com.renletro.models.GonggaoItem;
import com.renletro.models.HomeNewsItem;
import com.renletro.models.TrafficGeneral;
import com.renletro.models.VideoListItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.AreaUtils;
import com.renletro.utils.Const;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.PhotosUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.views.BaseImageView;
import com.renletro.views.CustomHorizontalScrollView;
import com.renletro.views.HomeVideoLayout;
import com.renletro.views.LinearListView;
import com.renletro.views.LoaderFrame;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页中各个已经创建的分类部分展示,采用碎片实现
 */
public class HomeFragment extends BaseLoadInstanceFragment implements Handler.Callback, AMapLocationListener, View.OnClickListener {

    /**
     * Host activity cast in onCreateView. The fragment reads and writes its mVBtnGoAddTraffic,
     * _animaition, musicPlaying, mCurrentDrawable and mSingleAudioPlayer, so it only works when
     * attached to a MainActivity.
     */
    public MainActivity activity;
    private Handler mHandler;
    /**
     * Card view for the latest traffic report. updateView fills it, and the iv_type and
     * btnBuy/btnCancel buttons are looked up inside it.
     */
    private View mRecentTrafficContent;
    public TextView mEmptyGonggao;
    private static final String TAG = "HomeFragment";
    public Point screenSize;
    public int mLargeSpace;
    private int mCellHeight;
    private boolean mCallingProtocol;
    /**
     * The view whose click started the current traffic audio. A second click on the same view
     * while the player is busy pauses instead of restarting. updateView clears it whenever the
     * card is rebuilt.
     */
    private View mCurrentPlayView;
    /**
     * Rush-hour refresh value. It starts from RUSH_INTERVAL, is replaced by the server's
     * refreshRush, and onGPSLocationChanged multiplies it by 60 * 1000 to get the wait before the
     * next traffic request.
     */
    private int mRushDelayTime;
    /**
     * Off-peak counterpart of mRushDelayTime. It starts from NORMAL_INTERVAL, is replaced by
     * refreshNormal and is used outside the 6–8 and 17–19 hour ranges.
     */
    private int mNormalDelayTime;

    /**
     * Message code that onLocationChanged posts so that onGPSLocationChanged runs on the handler
     * thread rather than inside the location callback.
     */
    private static final int MSG_LOCATION_UPDATE_FINISH = 10001;    // GPS上报信息

    /**
     * Latitude of the last successful location update, reset to 0 when an update fails.
     * getUploadPositionHttpParams sends real coordinates only while this is above 0.
     */
    private double mLatitude;
    private double mLongitude;
    public String mWeather;
    public int mTemperature;
    public int mCityId;
    private Timer mTimer;
    // location
    private AMapLocationClient locationClient = null;
    /**
     * 声明mLocationOption对象
     */
    private AMapLocationClientOption locationOption = null;
    /**
     * Milliseconds between location requests. It is passed to setInterval, so a callback arrives
     * about every 2 seconds while the client is started.
     */
    private int LOCATION_UPDATE_INTERVAL = 2 * 1000;
    private static final int MSG_RECORD_START = 10000;
    private static final int MSG_RECORD_END = 0;

    private int MAX_TIME = 30;
    private int mMaxTime;
    private String mVoiceFileName = null;
    /**
     * True while announcement playback is in progress. handleMessage then skips the timed page
     * rotation, initAudio does not resume music on stop, and a traffic click or category switch
     * clears it.
     */
    public boolean mGonggaoPlaying;

    public boolean isShopLoading;
    public boolean isVideoLoading;

    // 加载影像
    public LoaderFrame mAuthLoaderFrame;
    public LoaderFrame mVideoLoaderFrame;
    public LoaderFrame mShopLoaderFrame;
    public TextView mTxtWeather;
    public TextView mTxtNoShop;
    private AnimationDrawable mAnimationDrawable = null;
    private MediaRecorder mRecorder = null;

    public LoaderFrame mGonggaoLoaderFrame;

    public RoundedImageView img1, img2, img3, img4, img5, img6, img7;
    public TextView title1, title2, title3, title4, title5, title6, title7;
    public View mInsuranceView;
    private FrameLayout mAdsGroup;
    private CycleViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private BannerPageAdapter mLogoListAdapter;

    public TextView btnMoreTravel;
    public Button btnBuy;
    public Button btnCancel;
    public LinearListView mAuthListView;

    public BaseImageView btn_lukuang;
    public BaseImageView btn_diantai;

    public ScrollView mainScrollView;
    public LinearLayout mShopLayout;
    public CustomHorizontalScrollView mShopScrollView;
    private TextView mTvCurCityName;
    private View mVBtnSelCity;
    private ImageView imgPlay;

    protected PhotosUtils mPhotoUtils;
    public String mInsuranceSoundUri = "";

    public int mInsuranceSecond = 0;
    private static final int VIDEO = 1;
    private static final int MUSIC = 2;
    private static final int SHOP = 3;
    private static final int HIGHWAY = 4;
    private static final int ROAD_VIDEO = 0;

    /**
     * Set by initFragment when the first three digits of the stored phone number match an entry in
     * Const.YIDONG_LIST. Only then does it query the buy state and start CheckBuyTask.
     */
    public boolean mIsYidong = false;

    public View gongaoTotalLayout;
    public View gonggaoLayout;
    public View kindLayout;

    public String mDeviceId = "";
    private String mCityName;
    private String mDistrictName;


    public BaseImageView imgTravel;
    /**
     * Set when the traffic report should be requested again. onGPSLocationChanged reads it on the
     * next location update; reInitUI and selectCurrentCity set it, and pause or hide clears it.
     */
    protected boolean bNeedUpdateTraffics;
    /**
     * Traffic item currently shown in the card. updateView and both click listeners read it, and
     * gotoTrafficList hands it to UserManager.
     */
    public TrafficGeneral lItem;

    /**
     * Lets requestRecentTrafficInfo run only once per initFragment. initFragment sets it to true,
     * and the first flagged location update clears it.
     */
    private boolean isEmptyTraffic = true;
    /**
     * Keeps showGotoLiuliangDialog from appearing more than once; nothing in this class resets it.
     */
    private boolean isShowedDlg = false;

    /**
     * Seconds between announcement page rotations and between updateGonggaoTask ticks.
     * onCreateView lowers it to 5 and the server's gonggao_updateTime overrides it.
     */
    private int mUpdateGonggaoTime = 40;
    /**
     * Handler codes. UPDATE_GONGGAO rotates the announcement page, MSG_PLAY_GONGGAO starts
     * speaking the current page from row 0, and OPEN_SINGLEAUDIO is not handled in handleMessage.
     */
    private static final int UPDATE_GONGGAO = 201;
    private static final int MSG_PLAY_GONGGAO = 202;
    private static final int OPEN_SINGLEAUDIO = 203;
    public ImageView speakSymbol;

    private ArrayList<FeedItem> mAlbumItems = new ArrayList<>();
    public ArrayList<FeedItem> mMusicGroupItems = new ArrayList<>();
    public LinearListView mGonggaoKindListView;
    public LinearListView mGonggaoListView;
    private RoundedImageView ivType;
    public View btnMoreShop;
    public View btnMoreVideo;
    public View btnAuthorityMore;
    public View mGonggaoPlayMark;

    /**
     * Worker thread periods in seconds: buy-state polling every 60 s and position upload every 10
     * s.
     */
    private static final int CHECK_BUY_TIME = 60;
    private static final int UPLOAD_POSITION_TIME = 10;
    /**
     * Default refresh values, copied into mRushDelayTime and mNormalDelayTime in onCreateView
     * until the server sends its own.
     */
    private static final int RUSH_INTERVAL = 3 * 60 * 1000;
    private static final int NORMAL_INTERVAL = 10 * 60 * 1000;


    public ArrayList<FeedItem> mAuthItems = new ArrayList<>();

    public ArrayList<FeedItem> mGonggaoCatItems = new ArrayList<>();

    public ArrayList<FeedItem> mGonggaoItems = new ArrayList<>();

    public int mHomeAuthCnt;
    /**
     * Rows per announcement page, from gonggao_showCnt. It sets the layout height, the page size
     * in updateGonggaoView and the padding count in requestGonggaoList.
     */
    public int mGonggaoShowCnt;

    enum ERecordState {
        NOT_RECORDED, RECORDING, RECORDED, PLAYING
    }

    /**
     * Loop condition shared by the three worker threads. initFragment sets it when starting one,
     * and onPause or hiding clears it along with interrupting them.
     */
    public boolean isWorking;
    public CheckBuyTask mCheckBuyTask;
    private uploadPositionTask uploadTask;
    public updateGonggaoTask mUpdateGonggaoTask;

    public LinearLayout mVideoLayout;
    public CustomHorizontalScrollView mVideoScrollView;
    public HomeNewsAdapter mHomeNewsAdapter;
    public LinearListView mHomewNewsView;
    /**
     * Every traffic item received so far. It is used only to drop repeats by comparing
     * getUrlAudio, so an item whose audio URL was already seen is never shown again.
     */
    public List<TrafficGeneral> trafficList;
    private SingleAudioPlayer mSingleAudioPlayer;
    private AnimationDrawable mPreviousDrawable;
    /**
     * Time of the last flagged traffic refresh. The next refresh is flagged when now minus the
     * computed interval reaches it.
     */
    private long mPreviousUpdateTime;

    public Context mContext;

    public int mOldCurrentCityId;
    public LinearLayout mMusicLayout;

    /**
     * Guard that makes initFragment run its body once. onPause, onDestroyView, hiding and the
     * first-load city switch reset it so the next call rebuilds.
     */
    public boolean mInitFragment = false;

    private boolean mUpdatePosition = true;
    public boolean mNewMusicIsSeeking = false;

    /**
     * Returns the fragment already registered under TAG in fm, if any, so a recreated activity
     * reuses it instead of stacking a second home fragment.
     */
    public static HomeFragment newInstance(FragmentManager fm) {
        HomeFragment fragment = (HomeFragment) fm.findFragmentByTag(TAG);

        if (fragment == null) {
            fragment = new HomeFragment();
        }
        return fragment;
    }

    public AuthorityNewsAdapter mAuthAdapter;

    public GonggaoCatAdapter mGonggaoCatAdapter;
    public HomeGonggaoAdapter mGonggaoAdapter;
    /**
     * Per-category start index of the next announcement page. It runs parallel to
     * mGonggaoCatItems, starts at 0 for each category in showFirstPageInfo and is advanced by
     * updateGonggaoView.
     */
    public ArrayList<Integer> mArrGonggaoShowPos;

    public String mNewMusicUrl;
    public int mNewMusicPlayTime;
    public boolean musicPlaying = false;

    /**
     * Row of mGonggaoAdapter being spoken. MSG_PLAY_GONGGAO resets it to 0, and the completion
     * event advances it.
     */
    public int mPlayingGonggaoPos;
    /**
     * Traffic image file name from the img payload. Callers add the music-group image base URL in
     * front of it.
     */
    public String mTrafficImg = "";

    public boolean mWorking = true;
    /**
     * Traffic item whose audio was started from the card. While it is set, incoming reports are
     * stored but not drawn, so the playing card is not replaced. Pausing or a type-0 state change
     * clears it.
     */
    public TrafficGeneral mPlayingTrafficItem;

    /**
     * Posts the device id, city and coordinates as a JSON string in the form field "data".
     * uploadPositionTask calls it every UPLOAD_POSITION_TIME seconds. The call is asynchronous,
     * and neither failures nor the errCode change any state.
     */
    public void requestUploadPosition() {

        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("data", getUploadPositionHttpParams().toString())
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://api.traffic-radio.example:9005/youtu/script/UploadPosition2")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = call.request().body().toString();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                try {
                    JSONObject object = new JSONObject(mMessage);
                    int errCode = object.getInt("errCode");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Coordinates are sent as 0,0 whenever GPS is off or no positive latitude is stored. For
     * example, after a failed update mLatitude is 0, so the server gets Latitude 0 and Longitude
     * 0. On a JSONException the partly filled object is returned. requestRecentTrafficInfo reuses
     * this body.
     */
    public JSONObject getUploadPositionHttpParams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("imei", mDeviceId);
            obj.put("CityId", AppApi.getInstance().getCurrentCityId());

            if (AndroidUtils.isOPenGPS(mContext)) {
                if (mLatitude > 0) {
                    obj.put("Latitude", mLatitude);
                    obj.put("Longitude", mLongitude);

                } else {
                    obj.put("Latitude", 0);
                    obj.put("Longitude", 0);
                }
            } else {
                obj.put("Latitude", 0);
                obj.put("Longitude", 0);
            }

        } catch (JSONException e) {
            Log.e("YouTu", "TrafficGeneralListAdapter::getHttpParams() -> " + e.getMessage());
        }
        return obj;
    }


    /**
     * AMap callback. It only wraps the location in a MSG_LOCATION_UPDATE_FINISH message, because
     * the handler was created on the main thread in onCreateView and onGPSLocationChanged touches
     * views.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        Message msg = mHandler.obtainMessage();
        msg.obj = location;
        msg.what = MSG_LOCATION_UPDATE_FINISH;
        mHandler.sendMessage(msg);
    }

    /**
     * Shows a cancelable buy prompt. The positive button goes to the mode-selection screen through
     * gotoBuyActivity, and the negative button only dismisses.
     */
    private void showBuyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(mContext.getString(R.string.STR_MUST_BUY_LIULIANG))
                .setCancelable(true)
                .setNegativeButton(R.string.STR_MUST_BUY_LIULIANG_CANCLE, null)
                .setPositiveButton(R.string.STR_MUST_BUY_LIULIANG_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoBuyActivity();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Same prompt with the "finished using" text. isShowedDlg is set before showing, so the dialog
     * appears at most once for this fragment instance.
     */
    private void showGotoLiuliangDialog() {

        if (isShowedDlg == false) {
            isShowedDlg = true;
        } else {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(mContext.getString(R.string.STR_FINISH_USE))
                .setCancelable(true)
                .setNegativeButton(R.string.STR_MUST_BUY_LIULIANG_CANCLE, null)
                .setPositiveButton(R.string.STR_MUST_BUY_LIULIANG_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoBuyActivity();
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();

    }

    /**
     * Reports how many plays were made without a purchase, with the device id and the account id,
     * which is an empty string when not logged in. Playback paths call it right after increasing
     * UserManager's counter, and the response is parsed but not used.
     */
    protected void savePlayCnt() {

        OkHttpClient client = new OkHttpClient();
        String phone = "";

        if (UserManager.getInstance().isLogined()) {
            phone = UserManager.getInstance().getAccountId();
        }

        RequestBody formBody = new FormBody.Builder()
                .add("playCnt", String.valueOf(UserManager.getInstance().getCurPlayCntNotBuy()))
                .add("imei", DeviceUtils.getDeviceId(mContext))
                .add("phone", phone)
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://api.traffic-radio.example:9005/youtu/script/SavePlayCnt")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = call.request().body().toString();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                try {
                    JSONObject object = new JSONObject(mMessage);
                    int errCode = object.getInt("errCode");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the announcement list titled with the current title1 text and passes all categories
     * under "kind_array".
     */
    public void gotoGonggaoList() {
        Intent intent = GonggaoListActivity.intentWithParams(mContext, title1.getText().toString());
        intent.putExtra("kind_array", mGonggaoCatItems);
        mContext.startActivity(intent);

    }

    /**
     * Single click handler for the traffic card, its buttons, the module shortcuts and the
     * announcement play mark, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                if (MyApplication.getIsBuy(mContext)) {
                    gotoTrafficList();
                } else {
                    gotoBuyActivity();
                }
                break;
            // Toggles announcement playback. Bought users only; others go to the buy screen.
            case R.id.gonggao_play_mark:
                if (AppApi.getInstance().getIsBuy()) {
                    if (mSingleAudioPlayer != null) {
                        try {
                            // When the shared player is busy with type 2 audio, the position and a
                            // track URL built from mHomeNewsAdapter.mCurPlayUrl are stored in
                            // UserManager. The activity button is switched to its pause picture if
                            // the main music player is idle.
                            if ((mSingleAudioPlayer.isPlaying() || mSingleAudioPlayer.mMediaPlayer.isPlaying()) && mSingleAudioPlayer.getType() == 2) {
                                mNewMusicPlayTime = mSingleAudioPlayer.mMediaPlayer.getCurrentPosition();
                                UserManager.getInstance().setNewMusicPlayTime(mNewMusicPlayTime);
                                Log.e("new music play time : ", String.valueOf(mNewMusicPlayTime));
                                mNewMusicUrl = "http://api.traffic-radio.example:9005/youtuweb//images/service/music/" + mHomeNewsAdapter.mCurPlayUrl;
                                UserManager.getInstance().setNewMusicPlaying(true);

                                if (!UserManager.getInstance().getMediaPlayer(mContext).isPlaying()) {
                                    activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.ic_home_music_pause);
                                }

                            }
                            // Player busy and in announcement mode, so this click stops
                            // announcements. It pauses and resumes the music only if
                            // activity.musicPlaying recorded that music was paused for them.
                            if (mSingleAudioPlayer.isPlaying()) {
                                // 资讯
                                if (mGonggaoPlaying) {
                                    mGonggaoPlaying = false;
                                    mSingleAudioPlayer.pause();
                                    if (UserManager.getInstance().getMediaPlayer(mContext) != null) {
                                        if (activity.musicPlaying) {
                                            UserManager.getInstance().getMediaPlayer(mContext).resume();
                                            activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                                            activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                                            activity._animaition.setOneShot(false);
                                            activity._animaition.start();
                                        }
                                    }
                                    return;
                                }

                                // Player busy with something else, such as traffic audio. Its
                                // speech animation is stopped and reset to frame 0, announcement
                                // mode is entered, and MSG_PLAY_GONGGAO restarts speaking from row
                                // 0.
                                if (activity.mCurrentDrawable != null) {
                                    if (activity.mCurrentDrawable.isRunning()) {
                                        activity.mCurrentDrawable.stop();
                                        activity.mCurrentDrawable.selectDrawable(0);
                                    }
                                }
                                mGonggaoPlaying = true;
                                mSingleAudioPlayer.pause();
                                mHandler.sendEmptyMessage(MSG_PLAY_GONGGAO);
                            } else {

                                // 音乐
                                if (UserManager.getInstance().getMediaPlayer(mContext) != null
                                        && UserManager.getInstance().getMediaPlayer(mContext).isPlaying()) {
                                    // Background music is paused and remembered in musicPlaying,
                                    // so the completion handler or initAudio can resume it once
                                    // announcements end.
                                    activity.musicPlaying = true;
                                    UserManager.getInstance().getMediaPlayer(mContext).pause();
                                    activity._animaition.stop();
                                    activity._animaition.selectDrawable(0);
                                } else if (!activity.musicPlaying || mSingleAudioPlayer.getType() <= 0) {
                                    activity.musicPlaying = false;
                                }
                                // The inner media player can still be playing while isPlaying()
                                // reports false, so it is paused separately before announcements
                                // start.
                                if (mSingleAudioPlayer.mMediaPlayer.isPlaying()) {
                                    mGonggaoPlaying = true;
                                    mSingleAudioPlayer.mMediaPlayer.pause();
                                }
                                mHandler.sendEmptyMessage(MSG_PLAY_GONGGAO);
                            }
                        } catch (IllegalStateException e) {

                        }
                    }
                } else {
                    gotoBuyActivity();
                }
                break;

            // Opens the traffic list only when the card currently shows a report; otherwise it
            // shows the "no traffic" message. Unbought users are sent to the buy screen.
            case R.id.iv_type:
                if (MyApplication.getIsBuy(mContext)) {
                    if ((mRecentTrafficContent.findViewById(R.id.ll_content_group).getVisibility()) == View.VISIBLE) {
                        gotoTrafficList();
                    } else {
                        AndroidUtils.showMsg(mContext, R.string.STR_NO_TRAFFIC);
                    }

                } else {
                    gotoBuyActivity();
                }
                break;

            case R.id.travel_img:
                Intent intent = TravelListActivity.intentWithParams(mContext);
                mContext.startActivity(intent);

                break;
            case R.id.btn_lukuang:
                gotoTraffic();
                break;
            case R.id.btnMoreTravel:

                intent = TravelListActivity.intentWithParams(mContext);
                mContext.startActivity(intent);
                break;
            case R.id.btnAuthorityMore:
                gotoAuthorityList();
                break;
            case R.id.btnMoreVideo:
                gotoVideo();
                break;
            case R.id.btnMoreShop:
                gotoShop();
                break;
            case R.id.btnBuy:
                // Buy flags of -1 are treated as unset and turned into 0 before the buy screen
                // opens, so later == 1 checks see a defined value.
                if (new AppInitInfoDb(mContext).getBuyLiantong() == -1) {
                    new AppInitInfoDb(mContext).updateBuyLiantong(0);
                }

                if (new AppInitInfoDb(mContext).getBuyYidong() == -1) {
                    new AppInitInfoDb(mContext).updateBuyYidong(0);
                }

                gotoBuyActivity();

                break;
            case R.id.btnCancel:
                // Chooses the cancel screen from whichever flag equals 1, with Liantong checked
                // first. Both screens receive the same stored phone number, and nothing happens
                // when neither flag is 1.
                if (new AppInitInfoDb(mContext).getBuyLiantong() == 1) {
                    Intent intentLiantong = LiantongSuccessActivity.intentWithParams(mContext);
                    intentLiantong.putExtra("result", "1");
                    intentLiantong.putExtra("phone", new AppInitInfoDb(mContext.getApplicationContext()).getLiantongPhoneNum());
                    mContext.startActivity(intentLiantong);

                } else if (new AppInitInfoDb(mContext).getBuyYidong() == 1) {
                    Intent intentYidong = YidongCancelActivity.intentWithParams(mContext);
                    intentYidong.putExtra("result", "1");
                    intentYidong.putExtra("phone", new AppInitInfoDb(mContext.getApplicationContext()).getLiantongPhoneNum());
                    getActivity().startActivity(intentYidong);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Creates the views and state used by every other method. The bus is registered first so
     * events can reach this instance. initHomeView runs last because it reads title3 and title6
     * and needs mHomewNewsView to be bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();
        activity = (MainActivity) mContext;
        Picasso.with(mContext).setLoggingEnabled(true);
        View view = inflater.inflate(R.layout.fragment_home, null);
        // Announcements rotate every 5 seconds until the first-page payload supplies
        // gonggao_updateTime.
        mUpdateGonggaoTime = 5;
        AppBus.main.register(this);
        mDeviceId = DeviceUtils.getDeviceId(mContext);

        screenSize = MiscUtils.getScreenSize();

        mLargeSpace = (int) getResources().getDimension(R.dimen.space_large);
        int nUnit = (screenSize.x - mLargeSpace) / 3 / 57;
        mTvCurCityName = (TextView) view.findViewById(R.id.tv_city_name);
        mVBtnSelCity = view.findViewById(R.id.lay_sel_city);
        mAdsGroup = (FrameLayout) view.findViewById(R.id.fl_ads_group);
        mViewPager = (CycleViewPager) view.findViewById(R.id.logoflow);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.viewflowindic);

        mRecentTrafficContent = view.findViewById(R.id.lay_round_traffic);

        ivType = (RoundedImageView) mRecentTrafficContent.findViewById(R.id.iv_type);

        // Card image is a third of the usable width at a 19:29 height ratio, with integer division
        // before the multiply. For a usable width of 1040 px: width 346, 346 / 29 = 11, height 11
        // * 19 = 209.
        int fixWidth = (screenSize.x - mLargeSpace) / 3;
        int fiexHeight = fixWidth / 29 * 19;


        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivType.getLayoutParams();
        params.width = fixWidth;
        params.height = fiexHeight;
        ivType.setLayoutParams(params);

        ivType.setOnClickListener(this);

        mVBtnSelCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDlgSelCurrentCity();
            }
        });

        // Handler on the main looper with this fragment as callback, so posted messages and
        // gonggaoRunnable all end in handleMessage.
        mHandler = new Handler(this);

        mPhotoUtils = new PhotosUtils(getActivity());

        this.mRushDelayTime = (RUSH_INTERVAL);
        this.mNormalDelayTime = (NORMAL_INTERVAL);

        mCallingProtocol = false;

        // location
        locationClient = new AMapLocationClient(this.mContext.getApplicationContext());
        // Battery-saving mode with address lookup enabled, so getCity and getDistrict are filled
        // in for onGPSLocationChanged. Location starts at once, and reInitUI restarts it whenever
        // the client was stopped.
        this.locationOption = new AMapLocationClientOption();

        // 设置定位模式为低功耗模式(Battery_Saving)
        this.locationOption.setNeedAddress(true);
        this.locationOption.setInterval(LOCATION_UPDATE_INTERVAL);
        this.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        // 设置定位监听
        this.locationClient.setLocationListener(this);
        // 设置定位参数
        this.locationClient.setLocationOption(locationOption);

        if (null != locationClient) {
            locationClient.startLocation();
        }

        btnBuy = (Button) mRecentTrafficContent.findViewById(R.id.btnBuy);
        btnCancel = (Button) mRecentTrafficContent.findViewById(R.id.btnCancel);

        btnBuy.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        view.findViewById(R.id.ll_play_sound).setVisibility(View.GONE);

        img1 = (RoundedImageView) view.findViewById(R.id.img1);
        img2 = (RoundedImageView) view.findViewById(R.id.img2);
        img3 = (RoundedImageView) view.findViewById(R.id.img3);
        img4 = (RoundedImageView) view.findViewById(R.id.img4);
        img5 = (RoundedImageView) view.findViewById(R.id.img5);
        img6 = (RoundedImageView) view.findViewById(R.id.img6);
        img7 = (RoundedImageView) view.findViewById(R.id.img7);

        title1 = (TextView) view.findViewById(R.id.title1);
        title2 = (TextView) view.findViewById(R.id.title2);
        title3 = (TextView) view.findViewById(R.id.title3);
        title4 = (TextView) view.findViewById(R.id.title4);
        title5 = (TextView) view.findViewById(R.id.title5);
        title6 = (TextView) view.findViewById(R.id.title6);
        title7 = (TextView) view.findViewById(R.id.title7);

        btnMoreTravel = (TextView) view.findViewById(R.id.btnMoreTravel);
        btnMoreTravel.setOnClickListener(this);

        btn_lukuang = (BaseImageView) view.findViewById(R.id.btn_lukuang);
        btn_lukuang.setOnClickListener(this);

        btn_diantai = (BaseImageView) view.findViewById(R.id.btn_diantai);
        btn_diantai.setOnClickListener(this);

        imgTravel = (BaseImageView) view.findViewById(R.id.travel_img);
        imgTravel.setOnClickListener(this);


        mVideoLayout = (LinearLayout) view.findViewById(R.id.layout_video);
        mShopLayout = (LinearLayout) view.findViewById(R.id.layout_shop);
        mMusicLayout = (LinearLayout) view.findViewById(R.id.layout_music);


        // Lists are recreated so a reused fragment does not keep items from a previous view.
        mMusicGroupItems = new ArrayList<>();
        mAuthItems = new ArrayList<>();
        mGonggaoCatItems = new ArrayList<>();
        mGonggaoItems = new ArrayList<>();

        mVideoLoaderFrame = (LoaderFrame) view.findViewById(R.id.video_loader_frame);
        mShopLoaderFrame = (LoaderFrame) view.findViewById(R.id.shop_loader_frame);
        mAuthLoaderFrame = (LoaderFrame) view.findViewById(R.id.authority_loader_frame);

        mEmptyGonggao = (TextView) view.findViewById(R.id.empty_results);
        mEmptyGonggao.setVisibility(View.GONE);

        mTxtWeather = (TextView) view.findViewById(R.id.txt_weather);
        mAuthListView = (LinearListView) view.findViewById(R.id.listview_auth);

        mAuthAdapter = new AuthorityNewsAdapter(mContext);
        mAuthListView.setAdapter(mAuthAdapter);
        // Opens the detail page with the link and title of the tapped authority item.
        mAuthListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                Intent intent = AdverDetailActivity.intentWithParams(mContext, ((AuthorityNewsItem) mAuthAdapter.getItems().get(position)).getLinkAddress(), ((AuthorityNewsItem) mAuthAdapter.getItems().get(position)).getTitle());
                mContext.startActivity(intent);
            }
        });

        mGonggaoKindListView = (LinearListView) view.findViewById(R.id.gonggao_kind);
        mGonggaoListView = (LinearListView) view.findViewById(R.id.gonggao_content);
        mGonggaoCatAdapter = new GonggaoCatAdapter(mContext);
        // The adapter starts with the layout's title1 text; changeModuleView later replaces mTitle
        // with the server title.
        mGonggaoAdapter = new HomeGonggaoAdapter(mContext, title1.getText().toString());

        btnMoreShop = view.findViewById(R.id.btnMoreShop);
        btnMoreVideo = view.findViewById(R.id.btnMoreVideo);
        btnAuthorityMore = view.findViewById(R.id.btnAuthorityMore);

        btnMoreVideo.setOnClickListener(this);
        btnMoreShop.setOnClickListener(this);
        btnAuthorityMore.setOnClickListener(this);

        mGonggaoPlayMark = view.findViewById(R.id.gonggao_play_mark);
        mGonggaoPlayMark.setOnClickListener(this);

        mGonggaoLoaderFrame = (LoaderFrame) view.findViewById(R.id.gonggao_loader_frame);

        mTxtNoShop = (TextView) view.findViewById(R.id.txtNoShop);

        mHomewNewsView = (LinearListView) view.findViewById(R.id.listview_data);

        mHomeNewsAdapter = new HomeNewsAdapter(mContext, true);

        gongaoTotalLayout = view.findViewById(R.id.gonggaoTotalLayout);
        gongaoTotalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getIsBuy(mContext);
            }
        });
        gonggaoLayout = view.findViewById(R.id.gonggaoLayout);
        kindLayout = view.findViewById(R.id.kindLayout);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) gonggaoLayout.getLayoutParams();
        // Announcement list takes 60% of the usable width and the category column 40%. The
        // column's negative right margin grows with screen width in steps, and screens 600 px wide
        // or less keep the layout's margin.
        params2.width = (int) ((screenSize.x - mLargeSpace) * 0.6);
        gonggaoLayout.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) kindLayout.getLayoutParams();
        params3.width = (int) ((screenSize.x - mLargeSpace) * 0.4);
        if (MiscUtils.getScreenSize().x > 1400) {
            params3.rightMargin = (int) (-14);
        } else if (MiscUtils.getScreenSize().x > 1200) {
            params3.rightMargin = (int) (-13);
        } else if (MiscUtils.getScreenSize().x > 1000) {
            params3.rightMargin = (int) (-11);
        } else if (MiscUtils.getScreenSize().x > 800) {
            params3.rightMargin = (int) (-10);
        } else if (MiscUtils.getScreenSize().x > 600) {
            params3.rightMargin = (int) (-8);
        }
        kindLayout.setLayoutParams(params3);

        mainScrollView = (ScrollView) view.findViewById(R.id.mainScrollView);

        // Endless-scroll loader. When the content's bottom edge is within the visible area and the
        // news adapter reports getIsGetData() false, a start date is chosen and refresh() loads
        // the next page.
        mainScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    if (mainScrollView.getChildAt(0).getBottom() <= mainScrollView.getHeight() + mainScrollView.getScrollY()) {
                        if (!mHomeNewsAdapter.getIsGetData()) {

                            String strFromTime;

                            // With no items loaded yet, the start date is tomorrow in yyyy-MM-dd
                            // form, which matches initHomeView's first query.
                            if (mHomeNewsAdapter.getItems() == null || mHomeNewsAdapter.getItems().size() == 0) {
                                Calendar cal = Calendar.getInstance();
                                cal.add(Calendar.DAY_OF_YEAR, 1);
                                java.util.Date date = cal.getTime();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                strFromTime = simpleDateFormat.format(date);
                                mHomeNewsAdapter.setFromTime(strFromTime);

                            } else {
                                AuthorityNewsItem authorityNewsItem;
                                VideoListItem videoListItem;
                                // Every item is visited without breaking, so the last type-1 or
                                // type-2 item decides the date. Type 1 uses the first 10
                                // characters (the yyyy-MM-dd part) of its registration date. Type
                                // 2 uses the first entry of UserManager's video array and is
                                // skipped when that array is empty.
                                for (int i = 0; i < mHomeNewsAdapter.getItems().size(); i++) {
                                    HomeNewsItem homeNewsItem = (HomeNewsItem) mHomeNewsAdapter.getItems().get(i);

                                    if (homeNewsItem == null) continue;

                                    if (homeNewsItem.mType == 1) {
                                        authorityNewsItem = new AuthorityNewsItem();
                                        authorityNewsItem.parse(homeNewsItem.mJSONData);
                                        strFromTime = authorityNewsItem.getRegDate().substring(0, 10);

                                        mHomeNewsAdapter.setFromTime(strFromTime);
                                    } else if (homeNewsItem.mType == 2) {
                                        JSONObject videoInfo = homeNewsItem.mJSONArray.getJSONObject(0);

                                        // 如果【视频】集合不为空, 我们取第1个元素
                                        if (UserManager.getInstance().getVideoArray().size() > 0) {
                                            videoListItem = new VideoListItem();
                                            videoListItem.parse(UserManager.getInstance().getVideoArray().get(0));
                                            strFromTime = videoListItem.getRegDate().substring(0, 10);
                                            mHomeNewsAdapter.setFromTime(strFromTime);
                                        }
                                    }
                                }
                            }
                            mHomeNewsAdapter.refresh();
                        }
                    }
                } catch (JSONException e) {

                }
            }
        });

        // The third-party purchase expiry check runs before the news list is built, so the stored
        // flags are current when initFragment later reads them.
        checkThirdPartyUptoDate();
        initHomeView();

        return view;
    }

    /**
     * Handles each location update on the main thread. A successful update stores coordinates,
     * district and matched city in AppApi. On the first load it switches to that city and forces
     * initFragment. Both outcomes then run the traffic refresh timing.
     */
    public void onGPSLocationChanged(final AMapLocation location) {

        UserManager.getInstance().setCurPos(location);
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            AppApi.getInstance().setCurrentLocation(location);
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            mDistrictName = location.getDistrict();
            AppApi.getInstance().setCurrentDistrictName(mDistrictName);
            AreaItem item = AreaUtils.getAreaWithCityName(location.getCity());
            if (item != null) {
                AppApi.getInstance().setCurrentPosCityId(item.getAreaId());
            }

            int sel_city_id = AppApi.getInstance().getCurrentCityId();

            if (UserManager.getInstance().getIsFirstLoad()) {
                if (item != null) {
                    // Clearing the guard forces initFragment to rebuild for the detected city even
                    // if it already ran. The first-load flag is then cleared so this happens only
                    // once.
                    mInitFragment = false;
                    selectCurrentCity(item.getAreaId());
                    AppApi.getInstance().setCurrentCityId(item.getAreaId());
                    initFragment();
                    UserManager.getInstance().setIsFirstLoad(false);

                }
            }

            mCityName = location.getCity();

        } else {
            // A failed update zeroes the coordinates, so uploads and traffic queries fall back to
            // the 0,0 case.
            mLatitude = 0;
            mLongitude = 0;
            mDistrictName = "";
            mCityName = "";
        }

        // A flagged refresh requests traffic only while isEmptyTraffic is still true. Either way
        // it clears the flag and stamps the time, so later flagged refreshes within the same
        // initFragment only restart the timer.
        if (bNeedUpdateTraffics) {
            if (isEmptyTraffic == true) {
                requestRecentTrafficInfo(location);
                isEmptyTraffic = false;

            }
            bNeedUpdateTraffics = false;
            mPreviousUpdateTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            // Interval choice. Hours 6–8 and 17–19 inclusive use the rush value, and all other
            // hours the normal value. At hour 18 the rush value applies; at hour 9 the normal one
            // does.
            long delta_time = mNormalDelayTime * 60 * 1000;
            Calendar c = Calendar.getInstance();

            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (hour >= 6 && hour <= 8 || hour >= 17 && hour <= 19) {
                delta_time = mRushDelayTime * 60 * 1000;
            }

            // Once the interval has passed since the last stamp, the flag is set and the next
            // location update handles the refresh.
            if (now - delta_time >= mPreviousUpdateTime) {
                bNeedUpdateTraffics = true;
            }
        }
    }

    protected void gotoTraffic() {
        if (AppApi.getInstance().getIsBuy()) {
            startActivity(ShowTrafficMapActivity.intentWithParams(mContext));

        } else {
            gotoBuyActivity();
        }
    }

    public void gotoBuyActivity() {
        Intent intent = SelectModeActivity.intentWithParams(mContext);
        mContext.startActivity(intent);

    }

    protected void gotoAuthorityList() {
        startActivity(AuthorityListActivity.intentWithParams(mContext, title5.getText().toString()));

    }

    protected void gotoVideo() {
        startActivity(AYVideoHome.intentForDefault(mContext, title3.getText().toString()));
    }

    protected void gotoShop() {
        Intent intent = new Intent(mContext, AYShop.class);
        intent.putExtra("title", title6.getText().toString());
        startActivity(intent);
    }

    /**
     * The current card item is stored in UserManager before the list opens, and the list header
     * image is built from mTrafficImg.
     */
    protected void gotoTrafficList() {
        UserManager.getInstance().setHomeTrafficItem(lItem);
        Intent intent = TrafficListActivity.intentWithParams(mContext,
                ETrafficBigKind.getSection(1), "http://api.traffic-radio.example:9005/youtuweb//images/service/musicgroup/" + mTrafficImg);
        mContext.startActivity(intent);
    }


    /**
     * Shows Buy or Cancel according to the purchase state and restarts location if it was stopped.
     * It reselects the current city, falling back to id 72 when none is above 0, flags a traffic
     * refresh and resumes the banner auto-scroll.
     */
    private void reInitUI() {

        if (MyApplication.getIsBuy(mContext)) {
            btnBuy.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnBuy.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        }

        if (null != locationClient) {
            if (!locationClient.isStarted()) {
                locationClient.startLocation();
            }
        }

        if (AppApi.getInstance().getCurrentCityId() > 0) {
            selectCurrentCity(AppApi.getInstance().getCurrentCityId());
        } else {
            selectCurrentCity(72);
        }

        bNeedUpdateTraffics = true;

        if (mViewPager != null) {
            mViewPager.startScrolling();
        }
    }

    /**
     * Installs the play-state listener on the shared player, replacing any earlier one. It is
     * called on resume, on unhide and before each card playback, so the callbacks always reach
     * this fragment.
     */
    public void initAudio() {
        mSingleAudioPlayer.setChangedPlayStateListener(new SingleAudioPlayer.OnChangedMediaPlayState() {
            @Override
            public void onChanged(boolean bState) {
                // Only traffic playback (type 0) drives the card's speech animation and releases
                // mPlayingTrafficItem, which lets new reports be drawn again.
                if (mSingleAudioPlayer.getType() == 0) {
                    mPlayingTrafficItem = null;
                    updateViewAudio(bState);
                }

                // A stop that announcements did not cause resumes the remembered music and
                // animates the activity button. Otherwise the button animation is stopped on its
                // first frame.
                if (!bState && !mGonggaoPlaying) {
                    // 如果不是资讯触发的停止, 我们检查是否需要继续播放音乐
                    if (UserManager.getInstance().getMediaPlayer(mContext) != null && activity.musicPlaying) {
                        UserManager.getInstance().getMediaPlayer(mContext).resume();
                        activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                        activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                        activity._animaition.setOneShot(false);
                        activity._animaition.start();
                    } else {
                        activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                        // 获取动画对象
                        activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                        activity._animaition.setOneShot(false);
                        activity._animaition.stop();
                        activity._animaition.selectDrawable(0);
                    }
                }
            }
        });
    }

    /**
     * Creates a fresh news adapter whose first query starts at tomorrow's date with one page.
     * isGetData is true, so the scroll listener does not load again while that first load is
     * pending. The module titles are copied in for its section headers.
     */
    public void initHomeView() {

        mHomeNewsAdapter = new HomeNewsAdapter(mContext, true);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        java.util.Date date = cal.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String strFromTime = simpleDateFormat.format(date);
        mHomeNewsAdapter.setFromTime(strFromTime);
        mHomeNewsAdapter.setPageListCount(1);
        mHomeNewsAdapter.setIsGetData(true);
        mHomeNewsAdapter.strVideoTitle = title3.getText().toString();
        mHomeNewsAdapter.strShopTitle = title6.getText().toString();

        mHomewNewsView.setAdapter(mHomeNewsAdapter);
    }

    /**
     * Runs once per visible period, guarded by mInitFragment. It reloads the first-page data or
     * its cached copy, starts the worker threads that are not running, and requests the first
     * announcement page.
     */
    public void initFragment() {
        if (mInitFragment == false) {
            mInitFragment = true;

            mGonggaoLoaderFrame.setVisibility(View.VISIBLE);
            mGonggaoLoaderFrame.startAnimation();

            // With GPS off no location update will trigger the first load, so the first-load flag
            // is cleared here instead.
            if (AndroidUtils.isOPenGPS(mContext) == false) {
                UserManager.getInstance().setIsFirstLoad(false);
            }

            reInitUI();
            // Emptied before requestGonggaoList so the request asks for From 0 and the response
            // builds the first page.
            mGonggaoItems = new ArrayList<>();

            // A payload cached in UserManager by an earlier requestAdverList is rendered directly,
            // without a network round trip.
            if (UserManager.getInstance().getFirstObj() != null) {
                showFirstPageInfo(UserManager.getInstance().getFirstObj());
            } else {
                requestAdverList();
            }

            // The news list is rebuilt only when the data it was loaded for belongs to a different
            // city than the current one.
            if (AppApi.getInstance().getHomeDataCityId() != AppApi.getInstance().getCurrentCityId()) {
                initHomeView();
            }

            isEmptyTraffic = true;
            mIsYidong = false;
            // Needs more than three characters. The first three are parsed as an integer and
            // compared with each Const.YIDONG_LIST entry; for example a number starting with the
            // digits 1, 8, 8 is checked as 188.
            if (new AppInitInfoDb(mContext).getLiantongPhoneNum() != null && new AppInitInfoDb(mContext).getLiantongPhoneNum().length() > 3) {
                for (int i = 0; i < Const.YIDONG_LIST.length; i++) {
                    if ((Integer.parseInt(new AppInitInfoDb(mContext).getLiantongPhoneNum().substring(0, 3)) == Const.YIDONG_LIST[i])) {
                        mIsYidong = true;
                        break;
                    }
                }
            }

            // 如果是移动号码,每次进入重新查询购买状态
            if (mIsYidong == true && new AppInitInfoDb(mContext).getBuyThirdParty() == 0) {
                requestBuyState();
            }

            // Each thread is created only when its field is null. onPause and hiding null the
            // fields after interrupting, so the next initFragment starts fresh threads.
            if (mCheckBuyTask == null && mIsYidong == true) {
                isWorking = true;
                mCheckBuyTask = new CheckBuyTask();
                mCheckBuyTask.start();
            }

            if (uploadTask == null) {
                uploadTask = new uploadPositionTask();
                isWorking = true;
                uploadTask.start();
            }

            if (mUpdateGonggaoTask == null) {
                mUpdateGonggaoTask = new updateGonggaoTask();
                isWorking = true;
                mUpdateGonggaoTask.start();
            }

            requestGonggaoList();
        }
    }

    /**
     * Works only while the fragment is visible. It takes the activity's shared player, marks it as
     * used from this screen with setFromActivity(0), and installs the listener. initFragment is
     * skipped on a first load with GPS on, because the first location update calls it for the
     * detected city.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isHidden()) {
            mSingleAudioPlayer = (SingleAudioPlayer) activity.mSingleAudioPlayer;
            mSingleAudioPlayer.setFromActivity(0);

            initAudio();
            if (!UserManager.getInstance().getIsFirstLoad() || !AndroidUtils.isOPenGPS(mContext)) {
                initFragment();
            }
            // weather
            getWeatherInfo();
        }
    }

    /**
     * Stops everything that runs while visible: location, the three threads and the pending
     * rotation. Setting player type -1 keeps the listener's traffic branch from reacting to the
     * pause. The activity button is reset to its first frame, and mInitFragment is cleared so the
     * next resume rebuilds.
     */
    @Override
    public void onPause() {
        mInitFragment = false;
        this.mGonggaoPlaying = false;

        if (null != locationClient) {
            locationClient.stopLocation();
        }

        activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
        activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
        activity._animaition.setOneShot(false);
        activity._animaition.stop();
        activity._animaition.selectDrawable(0);

        if (mSingleAudioPlayer != null) {
            UserManager.getInstance().setNewMusicPlaying(false);
            mSingleAudioPlayer.setType(-1);
            mSingleAudioPlayer.pause();
        }

        bNeedUpdateTraffics = false;
        if (uploadTask != null && uploadTask.isAlive()) {
            uploadTask.interrupt();
            uploadTask = null;
        }
        if (mUpdateGonggaoTask != null && mUpdateGonggaoTask.isAlive()) {
            mUpdateGonggaoTask.interrupt();
            mUpdateGonggaoTask = null;
        }
        if (mCheckBuyTask != null && mCheckBuyTask.isAlive()) {
            mCheckBuyTask.interrupt();
            mCheckBuyTask = null;
        }

        isWorking = false;

        if (mHandler != null) {
            if (gonggaoRunnable != null) {
                mHandler.removeCallbacks(gonggaoRunnable);
            }
        }
        super.onPause();
    }

    /**
     * Unregisters from the bus and destroys the location client once; later null checks on
     * locationClient then skip location calls.
     */
    @Override
    public void onDestroyView() {
        AppBus.main.unregister(this);

        mInitFragment = false;

        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        super.onDestroyView();
    }

    /**
     * Starts or stops the activity's current speech animation. Stopping also rewinds it to frame 0
     * so the icon looks idle.
     */
    private void updateViewAudio(boolean isPlaying) {
        if (isPlaying) {
            if (activity.mCurrentDrawable != null) {
                activity.mCurrentDrawable.start();
            }
        } else {
            if (activity.mCurrentDrawable != null) {
                activity.mCurrentDrawable.stop();
                activity.mCurrentDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * Runs after each announcement finishes speaking. nGonggaoCnt becomes the index of the last
     * row with content, since blank padding rows come last. Example: 4 rows, 3 with text, so
     * nGonggaoCnt is 2; positions play 0, 1, 2. At 2 the page rotates to the next category and
     * playback restarts at 0 of the new adapter.
     */
    @Subscribe
    public void onPlayhomeGonggaoCompletionEvent(PlayHomeGonggaoCompletionEvent event) {
        int nGonggaoCnt = 0;
        for (int i = 0; i < mGonggaoAdapter.getItems().size(); i++) {
            GonggaoItem item = (GonggaoItem) mGonggaoAdapter.getItem(i);
            if (TextUtils.isEmpty(item.getContent()) == false) {
                nGonggaoCnt++;
            }
        }
        nGonggaoCnt--;

        if (nGonggaoCnt > mPlayingGonggaoPos) {
            mPlayingGonggaoPos++;
        } else {
            int newPos = checkGonggaoPos();
            updateGonggaoView(newPos);
            mPlayingGonggaoPos = 0;
        }

        // With nothing left to play, announcement mode ends and remembered music resumes.
        // Otherwise the next row is spoken.
        if (mGonggaoAdapter.getItems().size() == 0 || mGonggaoAdapter.getItems().size() <= mPlayingGonggaoPos) {
            if (UserManager.getInstance().getMediaPlayer(mContext) != null) {
                if (activity.musicPlaying) {
                    UserManager.getInstance().getMediaPlayer(mContext).resume();
                    activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                    activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                    activity._animaition.setOneShot(false);
                    activity._animaition.start();
                }
            }
            mGonggaoPlaying = false;
        } else {
            playGonggao();
        }
    }

    @Subscribe
    public void onSelectGonggaoCategoryEvent(SelectGonggaoCategoryEvent event) {
        event.getSelectedId();
    }

    /**
     * Otto event for a nearby traffic report. It is ignored when not bought or while card audio
     * plays. A report whose audio URL is already in trafficList is dropped. A new one gets the
     * current time and becomes the card item.
     */
    @Subscribe
    public void onReceiveTrafficEvent(AroundTrafficReceiveEvent event) {
        if (!AppApi.getInstance().getIsBuy()) {
            return;
        }

        TrafficGeneral trafficInfo = event.getTrafficInfo();
        if (trafficList == null) trafficList = new ArrayList<TrafficGeneral>();

        if (mPlayingTrafficItem != null) {
            return;
        }

        boolean exists = false;
        for (int cnt = 0; cnt < trafficList.size(); cnt++) {
            if (trafficList.get(cnt).getUrlAudio().equals(trafficInfo.getUrlAudio())) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            long now = System.currentTimeMillis();
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            trafficInfo.setTime(new Date(now));
            lItem = trafficInfo;
            trafficList.add(lItem);
            updateView(1, mRecentTrafficContent);
        }
    }

    /**
     * Posted with a delay by sendStartGonnggaoUpdate and others; it only forwards to handleMessage
     * as UPDATE_GONGGAO.
     */
    Runnable gonggaoRunnable = new Runnable() {
        public void run() {
            mHandler.sendEmptyMessage(UPDATE_GONGGAO);
        }
    };

    /**
     * Index of the category after the selected one, wrapping to 0. With 3 categories and the
     * selected one at index 2 it returns 0. It returns -1 when the selected id matches no
     * category.
     */
    public int checkGonggaoPos() {
        int pos = -1;
        for (int i = 0; i < mGonggaoCatItems.size(); i++) {
            if (mGonggaoCatItems.get(i).getId() == mGonggaoCatAdapter.mSelectedItemId) {
                if (i == mGonggaoCatItems.size() - 1) {
                    pos = 0;
                } else {
                    pos = i + 1;
                }
            }
        }

        return pos;
    }

    /**
     * Selects category pos and shows its next page of mGonggaoShowCnt rows, starting at
     * mArrGonggaoShowPos[pos]. It builds a new adapter each time, so playGonggao always speaks
     * from the page on screen, and it schedules the next rotation.
     */
    public void updateGonggaoView(int pos) {
        if (mGonggaoCatItems == null) {
            return;
        }

        if (mGonggaoCatItems.size() <= 0) {
            return;
        }

        mGonggaoCatAdapter.mSelectedItemId = (int) mGonggaoCatItems.get(pos).getId();
        mGonggaoCatAdapter.notifyDataSetInvalidated();

        ArrayList<FeedItem> arr = new ArrayList<FeedItem>();
        ArrayList<FeedItem> arrTemp = new ArrayList<FeedItem>();
        int k = 0;

        for (int i = 0; i < mGonggaoItems.size(); i++) {
            GonggaoItem each = (GonggaoItem) mGonggaoItems.get(i);
            if (each.getKind() == mGonggaoCatAdapter.mSelectedItemId) {
                arrTemp.add(each);
                k++;

            }
        }

        // Paging example with 3 rows and 7 items: start 0 shows 0–2 and stores 3; then 3–5,
        // storing 6. At start 6 only one item remains, so item 6 is shown and min(3 - 1, 6) = 2
        // items wrap from the front (0, 1), storing 2.
        if (k > mArrGonggaoShowPos.get(pos)) {
            if (k >= mArrGonggaoShowPos.get(pos) + mGonggaoShowCnt) {
                // 只显示mGonggaoShowCnt条
                for (int i = mArrGonggaoShowPos.get(pos); i < mArrGonggaoShowPos.get(pos) + mGonggaoShowCnt; i++) {
                    arr.add(arrTemp.get(i));
                }
                mArrGonggaoShowPos.set(pos, mArrGonggaoShowPos.get(pos) + mGonggaoShowCnt);
            } else {
                // 显示k - mArrGonggaoShowPos.get(pos)条
                for (int i = mArrGonggaoShowPos.get(pos); i < k; i++) {
                    arr.add(arrTemp.get(i));
                }

                int wrap = 0;
                if (mArrGonggaoShowPos.get(pos) != 0) {
                    wrap = Math.min(mGonggaoShowCnt - arr.size(), mArrGonggaoShowPos.get(pos));
                    for (int i = 0; i < wrap; i++) {
                        arr.add(arrTemp.get(i));
                    }
                }
                mArrGonggaoShowPos.set(pos, wrap);

            }

        } else {
            // The start is at or past the item count, for example after the list shrank. The first
            // rows are shown and the stored start is set to 0 rather than advanced.
            mArrGonggaoShowPos.set(pos, 0);
            int cnt = 0;
            while (cnt != k && cnt < mGonggaoShowCnt) {
                arr.add(arrTemp.get(cnt));
                cnt++;
            }

        }

        // A partly filled page is padded with empty GonggaoItems so every page has mGonggaoShowCnt
        // rows. An empty page gets no padding and shows the empty text instead.
        if (arr.size() > 0 && arr.size() < mGonggaoShowCnt) {
            int leave = mGonggaoShowCnt - arr.size();
            for (int i = 0; i < leave; i++) {
                GonggaoItem item = new GonggaoItem();
                arr.add(item);
            }
        }

        mGonggaoAdapter = new HomeGonggaoAdapter(mContext, title1.getText().toString());
        mGonggaoAdapter.addFeedItems(arr, true);
        mGonggaoListView.setAdapter(mGonggaoAdapter);

        if (arr.size() > 0) {
            mGonggaoListView.setVisibility(View.VISIBLE);
            mEmptyGonggao.setVisibility(View.GONE);
        } else {
            // The empty message takes the category column's measured height minus 2 dp, centered,
            // so it fills the space the rows would use.
            int height = mGonggaoKindListView.getMeasuredHeight();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEmptyGonggao.getLayoutParams();
            params.height = height - AndroidUtils.dip2px(mContext, 2);
            params.gravity = Gravity.CENTER;
            mEmptyGonggao.setLayoutParams(params);

            mGonggaoListView.setVisibility(View.GONE);
            mEmptyGonggao.setVisibility(View.VISIBLE);
        }

        sendStartGonnggaoUpdate();

    }

    /**
     * Removing before posting keeps at most one rotation pending, so repeated calls push the next
     * rotation back rather than stacking them.
     */
    public void sendStartGonnggaoUpdate() {
        mHandler.removeCallbacks(gonggaoRunnable);
        mHandler.postDelayed(gonggaoRunnable, mUpdateGonggaoTime * 1000);
    }

    private void openDlgSelCurrentCity() {
        Intent intent = AYSelectCity.intentWithParams(mContext, true);
        mContext.startActivity(intent);
    }

    /**
     * Ignores ids unknown to AreaUtils. Otherwise it makes the city current and shows its name,
     * and it flags a traffic refresh. The "entering" toast appears only when the id differs from
     * UserManager's last selected city.
     */
    private void selectCurrentCity(int cityId) {

        AreaItem item = AreaUtils.getArea(cityId);

        if (item != null) {
            AppApi.getInstance().setCurrentCityId(cityId);
            mTvCurCityName.setText(item.getAreaName());
            if (UserManager.getInstance().getSelectedCityId() != cityId) {
                UserManager.getInstance().setSelectedCityId(cityId);
                AndroidUtils.showLongMsg(mContext, "您将进入" + item.getAreaName());
            }
            bNeedUpdateTraffics = true;
        }
    }


    /**
     * Request body with the current city and a count of 4; it returns null if the JSON cannot be
     * built.
     */
    public JSONObject getHttpParams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("CityId", AppApi.getInstance().getCurrentCityId());
            obj.put("Num", 4);
        } catch (JSONException e) {
            obj = null;

            Log.e("YouTu", "HomeFragment::getHttpParams() -> " + e.getMessage());
        }

        return obj;
    }

    /**
     * Single dispatch point for handler messages; it always reports the message as handled. While
     * announcements play, UPDATE_GONGGAO is dropped without rescheduling, and the completion
     * handler takes over rotation.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == UPDATE_GONGGAO && mGonggaoPlaying == false) {
            int newPos = checkGonggaoPos();
            updateGonggaoView(newPos);
        }

        if (msg.what == MSG_PLAY_GONGGAO) {
            this.mPlayingGonggaoPos = 0;
            playGonggao();
        }

        if (msg.what == MSG_LOCATION_UPDATE_FINISH) {

            onGPSLocationChanged((AMapLocation) msg.obj);

        }
        return true;
    }

    /**
     * Query body for traffic: real coordinates and district only with a location and GPS on,
     * otherwise zeros and an empty area name, plus device id and city. It returns null on a JSON
     * error.
     */
    protected JSONObject getHttpParamsTrafficInfo(AMapLocation location) {
        JSONObject obj = new JSONObject();
        try {
            if (location != null && AndroidUtils.isOPenGPS(mContext)) {
                obj.put("Latitude", location.getLatitude());
                obj.put("Longitude", location.getLongitude());
                obj.put("AreaName", location.getDistrict());
            } else {
                obj.put("Latitude", 0);
                obj.put("Longitude", 0);
                obj.put("AreaName", "");
            }

            obj.put("imei", DeviceUtils.getDeviceId(mContext.getApplicationContext()));
            obj.put("CityId", AppApi.getInstance().getCurrentCityId());

        } catch (JSONException e) {
            obj = null;
            Log.e("YouTu", "AYSetting::getHttpParamsMerchantState() -> " + e.getMessage());
        }

        return obj;
    }

    /**
     * Chooses the coordinate-based endpoint variant only with a non-null location, non-zero
     * latitude and GPS on, otherwise the city-based one. The form body still comes from
     * getUploadPositionHttpParams, which uses the stored fields.
     */
    private void requestRecentTrafficInfo(AMapLocation location) {

        String strUrl;
        if (location != null && location.getLatitude() != 0 && AndroidUtils.isOPenGPS(mContext)) {
            strUrl = "http://api.traffic-radio.example:9005/youtu/script/LatestTrafficInfo4";
        } else {
            strUrl = "http://api.traffic-radio.example:9005/youtu/script/LatestTrafficInfo2";
        }

        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("data", getUploadPositionHttpParams().toString())
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url(strUrl)
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = call.request().body().toString();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                try {
                    JSONObject object = new JSONObject(mMessage);
                    int errCode = object.getInt("errCode");
                    String errMsg = object.getString("errMsg");
                    // Only a zero errCode passes data on. Parsing and drawing happen on the UI
                    // thread, and the loader is hidden afterwards whatever the outcome.
                    if (errCode == 0) {
                        final JSONObject jData = object.getJSONObject("data");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                responseRecentTrafficInfo(jData);
                            }
                        });

                    } else {
                        AndroidUtils.showMsg(mContext, errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoader(false);
                    }
                });
            }
        });
    }


    /**
     * Redraws the traffic card from lItem. It hides the content group when the item has neither
     * audio nor text. An item with audio makes the whole card a play/pause toggle; a text-only
     * item gets a separate play button that speaks its audio content.
     */
    private void updateView(int nTrafficKind, final View vGroup) {
        if (vGroup == null) {
            return;
        }

        // The previous play view and activity drawable are forgotten, so the next click on the
        // rebuilt card always starts fresh playback.
        mCurrentPlayView = null;
        activity.mCurrentDrawable = null;
        final ImageView ivTypeView;

        ivTypeView = (ImageView) vGroup.findViewById(R.id.iv_type);
        int fixWidth = (screenSize.x - mLargeSpace) / 3;
        int fiexHeight = fixWidth / 29 * 19;


        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivTypeView.getLayoutParams();
        params.width = fixWidth;
        params.height = fiexHeight;
        ivTypeView.setLayoutParams(params);
        // All three kinds build the sound content the same way. Callers in this class always pass
        // 1.
        if (nTrafficKind == VIDEO) {
            lItem.buildSoundContent(mContext, "");
        } else if (nTrafficKind == MUSIC) {
            lItem.buildSoundContent(mContext, "");
        } else if (nTrafficKind == SHOP) {
            lItem.buildSoundContent(mContext, "");
        }

        // No audio and empty text means there is nothing to show, so the group is hidden and no
        // listeners are attached.
        if (!lItem.hasAudio() && TextUtils.isEmpty(lItem.getContent())) {
            vGroup.findViewById(R.id.ll_content_group).setVisibility(View.GONE);
            return;
        } else {
            vGroup.findViewById(R.id.ll_content_group).setVisibility(View.VISIBLE);
        }

        TextView tTitle = (TextView) vGroup.findViewById(R.id.tv_title);
        tTitle.setText(lItem.getTitle());

        TextView tvContent = (TextView) vGroup.findViewById(R.id.tv_content);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(lItem.getContent());

        final View vMarkVoice = vGroup.findViewById(R.id.ll_play_sound);
        View vPlayVioce = vGroup.findViewById(R.id.lb_play_voice);

        if (lItem.hasAudio()) {
            vPlayVioce.setVisibility(View.INVISIBLE);
            tTitle.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            vMarkVoice.setVisibility(View.VISIBLE);
            speakSymbol = (ImageView) vGroup.findViewById(R.id.iv_speech);
            AnimationDrawable animationDrawable = (AnimationDrawable) speakSymbol.getDrawable();
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);

            // The click works only while the content group is visible. Unbought users go to the
            // buy screen, and items without a title or audio are ignored.
            vGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        View vParent = v;
                        if (vParent.findViewById(R.id.ll_content_group).getVisibility() == View.VISIBLE) {
                            if (!MyApplication.getIsBuy(mContext)) {
                                gotoBuyActivity();
                            } else {

                                if (TextUtils.isEmpty(lItem.getTitle()) || !lItem.hasAudio()) {
                                    return;
                                }

                                // Pushes back the announcement rotation so the page does not
                                // change right as traffic playback starts.
                                mHandler.removeCallbacks(gonggaoRunnable);
                                mHandler.postDelayed(gonggaoRunnable, mUpdateGonggaoTime * 1000);

                                if (MyApplication.getIsBuy(mContext) && mSingleAudioPlayer != null) {
                                    // A second click on the same card during traffic playback
                                    // pauses it and releases mPlayingTrafficItem.
                                    if (mSingleAudioPlayer.isPlaying() && v == mCurrentPlayView && mSingleAudioPlayer.getType() == 0) {
                                        mPlayingTrafficItem = null;
                                        mSingleAudioPlayer.pause();
                                    } else {
                                        // New playback stops the previous speech animation and
                                        // takes this card's drawable as the current one. It leaves
                                        // announcement mode, pauses the player and pauses the
                                        // music while remembering it in musicPlaying. It then
                                        // reinstalls the listener and plays the item's audio URL
                                        // as type 0.
                                        mCurrentPlayView = v;
                                        mPreviousDrawable = activity.mCurrentDrawable;
                                        if (mPreviousDrawable != null) {
                                            mPreviousDrawable.stop();
                                            mPreviousDrawable.selectDrawable(0);
                                        }
                                        ImageView imgSpeech = (ImageView) v.findViewById(R.id.iv_speech);
                                        activity.mCurrentDrawable = (AnimationDrawable) imgSpeech.getDrawable();

                                        if (mGonggaoPlaying) {
                                            mGonggaoPlaying = false;
                                        }

                                        if (mSingleAudioPlayer.isPlaying()) {
                                            mSingleAudioPlayer.pause();
                                        }
                                        if (UserManager.getInstance().getMediaPlayer(mContext) != null
                                                && UserManager.getInstance().getMediaPlayer(mContext).isPlaying()) {
                                            activity.musicPlaying = true;
                                            UserManager.getInstance().getMediaPlayer(mContext).pause();
                                            activity._animaition.stop();
                                            activity._animaition.selectDrawable(0);
                                        } else {
                                            activity.musicPlaying = false;
                                        }

                                        mPlayingTrafficItem = lItem;
                                        initAudio();
                                        mSingleAudioPlayer.setType(0);
                                        mSingleAudioPlayer.setPlayContent(lItem.getUrlAudio());
                                        mSingleAudioPlayer.playAudio();
                                        updateViewAudio(true);

                                        if (!MyApplication.getIsBuy(mContext)) {
                                            AppInitInfoDb db = new AppInitInfoDb(mContext);
                                            db.updateUseTime(db.getUseTime() + lItem.getSoundLength());
                                        }


                                        if (!MyApplication.getIsBuy(mContext)) // not buy
                                        {
                                            Context ctx = mContext;
                                            Context act = mContext;

                                            SharedPreferences sharedPreferences =
                                                    ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();

                                            String showBuyDlg = sharedPreferences.getString("isHomeShowBuyMsg", "");


                                            if (!showBuyDlg.equals("1")) // not show
                                            {
                                                AndroidUtils.showLongMsg(mContext, getResources().getString(R.string.STR_USE_LIMIT));
                                                editor.putString("isHomeShowBuyMsg", "1");
                                                editor.commit();
                                            }

                                            int count = UserManager.getInstance().getCurPlayCntNotBuy();
                                            UserManager.getInstance().setCurPlayCntNotBuy(count + 1);
                                            savePlayCnt();
                                        }
                                    }
                                } else {
                                    gotoBuyActivity();
                                }
                            }
                        }
                    } catch (IllegalStateException e) {
                    }
                }
            });
        } else {
            // Text-only report: the content text is shown, and its play button speaks
            // getAudioContent() through the same player.
            tvContent.setVisibility(View.VISIBLE);
            vMarkVoice.setVisibility(View.GONE);
            tTitle.setVisibility(View.GONE);
            vPlayVioce = vGroup.findViewById(R.id.lb_play_voice);
            vPlayVioce.setVisibility(View.VISIBLE);
            speakSymbol = (ImageView) vGroup.findViewById(R.id.iv_mark_voice);
            AnimationDrawable animationDrawable = (AnimationDrawable) speakSymbol.getDrawable();
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);

            vPlayVioce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (vGroup.findViewById(R.id.ll_content_group).getVisibility() == View.VISIBLE) {

                        if (!MyApplication.getIsBuy(mContext)) {
                            gotoBuyActivity();
                        } else
                            if (MyApplication.getIsBuy(mContext)) {

                                // Same toggle rule as the audio card, except the player type is
                                // not checked before pausing.
                                if (mSingleAudioPlayer.isPlaying() && v == mCurrentPlayView) {
                                    mPlayingTrafficItem = null;
                                    mSingleAudioPlayer.pause();
                                } else {
                                    mCurrentPlayView = v;
                                    mPreviousDrawable = activity.mCurrentDrawable;
                                    if (mPreviousDrawable != null) {
                                        mPreviousDrawable.stop();
                                        mPreviousDrawable.selectDrawable(0);
                                    }
                                    ImageView imgMark = (ImageView) v.findViewById(R.id.iv_mark_voice);
                                    activity.mCurrentDrawable = (AnimationDrawable) imgMark.getDrawable();

                                    if (mGonggaoPlaying) {
                                        mGonggaoPlaying = false;
                                    }

                                    mPlayingTrafficItem = lItem;
                                    mSingleAudioPlayer.pause();
                                    mSingleAudioPlayer.setPlayContent(lItem.getAudioContent());
                                    mSingleAudioPlayer.playAudio();
                                    mSingleAudioPlayer.setType(0);
                                    if (!MyApplication.getIsBuy(mContext)) {
                                        AppInitInfoDb db = new AppInitInfoDb(mContext);
                                        db.updateUseTime(db.getUseTime() + lItem.getSoundLength());
                                        int count = UserManager.getInstance().getCurPlayCntNotBuy();
                                        UserManager.getInstance().setCurPlayCntNotBuy(count + 1);
                                        savePlayCnt();
                                    }
                                }
                            } else {
                                gotoBuyActivity();
                            }
                    }
                }
            });
        }

        // Length with a trailing apostrophe, for example 25 becomes "25'". Zero or negative
        // lengths show nothing.
        TextView playTime = (TextView) vGroup.findViewById(R.id.tv_sound_time);
        if (lItem.getSoundLength() <= 0) {
            playTime.setText("");
        } else {
            playTime.setText(String.format("%d'", lItem.getSoundLength()));
        }

        TextView tTime = (TextView) vGroup.findViewById(R.id.tv_time);
        if (lItem.getTime() != null && !TextUtils.isEmpty(lItem.getTime().toString())) {
            tTime.setText(DateTimeUtils.DATE_FORMAT_DASH_YMDHM.format(lItem.getTime()));
        }

        // A time equal to this fixed literal is replaced with the current time.
        if (tTime.getText().toString().equals("2016-01-01 00:00")) {
            tTime.setText(DateTimeUtils.DATE_FORMAT_DASH_YMDHM.format(DateTimeUtils.getDateParse(DateTimeUtils.getCurrentTime())));
        }

        // The card's "more" button goes through onClick's btn_more case, which checks purchase
        // before opening the list.
        LinearLayout btn_more = (LinearLayout) vGroup.findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
    }

    /**
     * Reads new refresh values and then traffic items of kind 1 only. Each item not yet in
     * trafficList becomes lItem and is drawn unless card audio is playing. With two new items the
     * card ends up showing the second.
     */
    private void responseRecentTrafficInfo(JSONObject data) {
        if (data == null) {
            return;
        }

        try {
            if (data.has("refreshNormal")) {
                mNormalDelayTime = data.getInt("refreshNormal");
            }

            if (data.has("refreshRush")) {
                mRushDelayTime = data.getInt("refreshRush");
            }

            if (data.has("traffic")) {
                JSONArray items = data.getJSONArray("traffic");
                if (trafficList == null) trafficList = new ArrayList<TrafficGeneral>();

                for (int i = 0; i < items.length(); i++) {
                    JSONObject obj = items.getJSONObject(i);

                    if (obj.getInt("kind") == 1) {
                        TrafficGeneral liItemTemp = new TrafficGeneral();
                        liItemTemp.parse(obj);

                        boolean exists = false;
                        for (int cnt = 0; cnt < trafficList.size(); cnt++) {
                            if (trafficList.get(cnt).getUrlAudio().equals(liItemTemp.getUrlAudio())) {
                                exists = true;
                                break;
                            }
                        }

                        if(exists == false)
                        {
                            lItem = liItemTemp;
                            trafficList.add(lItem);

                            if (mPlayingTrafficItem == null) {
                                updateView(1, mRecentTrafficContent);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the order-query service whether the stored phone has a purchase. It does nothing when
     * no phone is stored. The answer updates the stored flag and the Buy/Cancel buttons on the UI
     * thread and is then reported with requestSaveBuyState.
     */
    private void requestBuyState() {

        String phoneNum = new AppInitInfoDb(mContext).getLiantongPhoneNum();
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }

        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("mobile", new AppInitInfoDb(mContext).getLiantongPhoneNum())
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://203.0.113.10:8080/youtu/rest/yd/order/query.do")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = call.request().body().toString();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                final String mMessage = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(mMessage);

                            if (object.has("result")) {
                                String result = object.getString("result");
                                if (result.equals("1")) // 已购买
                                {
                                    new AppInitInfoDb(mContext).updateBuyYidong(1);
                                    btnBuy.setVisibility(View.GONE);
                                    btnCancel.setVisibility(View.VISIBLE);
                                } else {
                                    // Buy is shown again only if no other purchase is recorded, so
                                    // a third-party purchase keeps Cancel visible.
                                    new AppInitInfoDb(mContext).updateBuyYidong(0);
                                    if (MyApplication.getIsBuy(mContext) == false) {
                                        btnBuy.setVisibility(View.VISIBLE);
                                        btnCancel.setVisibility(View.GONE);
                                    }
                                }

                                requestSaveBuyState(Integer.parseInt(result));
                            }
                        } catch (JSONException e) {
                            Log.e("YouTu", "HomeFragment::requestBuyState() -> " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Reports the polled purchase state with device id and phone; the response is not read.
     */
    private void requestSaveBuyState(int state) {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("imei", DeviceUtils.getDeviceId(mContext))
                .add("state", String.valueOf(state))
                .add("phone", new AppInitInfoDb(mContext).getLiantongPhoneNum())
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://api.traffic-radio.example:9005/youtu/script/SaveBuyState")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = call.request().body().toString();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

            }
        });
    }

    /**
     * Loads the first-page payload for the current city, falling back to "72" when no city id is
     * above 0. A successful result is cached in UserManager, which lets initFragment skip this
     * request next time, and is then rendered.
     */
    private void requestAdverList() {

        OkHttpClient client = new OkHttpClient();
        String cityId = "72";
        String phone = "";

        if (AppApi.getInstance().getCurrentCityId() > 0) {
            cityId = String.valueOf(AppApi.getInstance().getCurrentCityId());
        }

        if (UserManager.getInstance().isLogined()) {
            phone = UserManager.getInstance().getAccountId();
        }

        RequestBody formBody = new FormBody.Builder()
                .add("CityId", cityId)
                .add("imei", DeviceUtils.getDeviceId(mContext))
                .add("phone", phone)
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://api.traffic-radio.example:9005/youtu/script/FirstPageInfo8")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = call.request().body().toString();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject object = new JSONObject(mMessage);

                            int errCode = object.getInt("errCode");
                            String errMsg = object.getString("errMsg");

                            if (errCode == 0) {
                                JSONObject jData = object.getJSONObject("data");
                                UserManager.getInstance().setFirstPageObj(jData);
                                showFirstPageInfo(jData);
                            } else {
                                AndroidUtils.showMsg(mContext, errMsg);
                            }
                        } catch (JSONException e) {
                            Log.e("YouTu", "HomeFragment::requestAdverList() -> " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Banner area as tall as half the screen width, for example 1080 px wide gives 540. The three
     * lists are matched by index, and the indicator treats the pager as cyclic.
     */
    public void setImageSlider(ArrayList<String> titles, ArrayList<String> imgUrls, ArrayList<String> adress) {
        mAdsGroup.setVisibility(View.VISIBLE);
        Point optSize = MiscUtils.getScreenSize();
        int nHeight = (int) (optSize.x * 0.5f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(optSize.x, nHeight);
        mAdsGroup.setLayoutParams(lp);

        mLogoListAdapter = new BannerPageAdapter(mContext, 1, titles, imgUrls, adress);
        mViewPager.setAdapter(mLogoListAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setSnap(false);
        mIndicator.setIsCycle(true);
        mIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Only the traffic image is applied, to the card's type image; empty values leave the current
     * image.
     */
    public void changeKindImg(String video, String music, String shop, String traffic) {

        if (!TextUtils.isEmpty(traffic)) {
            ivType.setImageUrl("http://api.traffic-radio.example:9005/youtuweb//images/service/musicgroup/" + traffic);
        }

    }

    /**
     * Expires a recorded third-party purchase. Days since the stored buy time are computed with
     * truncating division; once they exceed period * 30 the local flags are cleared and the server
     * is told the period is 0. With period 2, day 60 still counts as valid and day 61 expires.
     */
    public void checkThirdPartyUptoDate() {
        int isEnabled = new AppInitInfoDb(mContext).getBuyThirdParty();
        int period = new AppInitInfoDb(mContext).getBuyThirdPartyPeroid();
        String time = new AppInitInfoDb(mContext).getBuyThirdPartyTime();
        if (isEnabled == 1 && period > 0) {
            Date lastTime = DateTimeUtils.getDateParse(time);
            Date currentTime = DateTimeUtils.getDateParse(DateTimeUtils.getCurrentTime());

            long diff = currentTime.getTime() - lastTime.getTime();
            diff = diff / 1000 / 60 / 60 / 24;

            if (diff > period * 30) // uptoDate
            {
                new AppInitInfoDb(mContext).updateBuyThirdParty(0);
                new AppInitInfoDb(mContext).updateBuyThirdPartyPeroid(0);
                new AppInitInfoDb(mContext).updateBuyThirdPartyTime("");

                saveBuyThirdPartyState();
            }
        }
    }

    /**
     * Tells the server the third-party period is now 0; the response is not read.
     */
    private void saveBuyThirdPartyState()
    {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("imei", DeviceUtils.getDeviceId(mContext))
                .add("period", "0")
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://api.traffic-radio.example:9005/youtu/script/SaveBuyThirdPartyState")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = call.request().body().toString();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

            }
        });
    }

    /**
     * Asks for up to 50 announcements starting after those already held. The city id comes from
     * the displayed city name when it differs from AppApi's id.
     */
    private void requestGonggaoList() {
        OkHttpClient client = new OkHttpClient();
        String cityId = String.valueOf(AppApi.getInstance().getCurrentCityId());

        if (AppApi.getInstance().getCurrentCityId() == AreaUtils.getAreaWithCityName(mTvCurCityName.getText().toString()).getAreaId()) {
            cityId = String.valueOf(AppApi.getInstance().getCurrentCityId());
        } else {
            cityId = String.valueOf(AreaUtils.getAreaWithCityName(mTvCurCityName.getText().toString()).getAreaId());
        }

        RequestBody formBody = new FormBody.Builder()
                .add("CityId", cityId)
                .add("From", String.valueOf(mGonggaoItems.size()))
                .add("Num", String.valueOf(50))
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://api.traffic-radio.example:9005/youtu/script/GetGonggaoList2")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = call.request().body().toString();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String mMessage = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // The loader is hidden before parsing, so it disappears even when the
                            // response is malformed.
                            mGonggaoLoaderFrame.finish();
                            mGonggaoLoaderFrame.setVisibility(View.GONE);
                            JSONObject object = new JSONObject(mMessage);

                            int errCode = object.getInt("errCode");
                            String errMsg = object.getString("errMsg");

                            if (errCode == 0) {
                                JSONArray data = object.getJSONArray("data");
                                ArrayList<FeedItem> arr = new ArrayList<>();

                                // Only a response that arrives while no announcements are held
                                // builds the visible page; later responses just merge new items.
                                boolean init = (mGonggaoItems.size() > 0) ? false : true;
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);
                                    GonggaoItem item = new GonggaoItem();
                                    item.parse(obj);
                                    boolean bhas = false;
                                    // Announcements are merged without repeats by comparing
                                    // content text, so the same text arriving again is not stored
                                    // twice.
                                    for (int k = 0; k < mGonggaoItems.size(); k++) {
                                        GonggaoItem tempItem = (GonggaoItem) mGonggaoItems.get(k);
                                        if (tempItem.getContent().equals(item.getContent())) {
                                            bhas = true;
                                            break;
                                        }
                                    }

                                    if (!bhas) {
                                        mGonggaoItems.add(item);
                                    }

                                    // The first page collects at most mGonggaoShowCnt items of the
                                    // selected category in response order and is padded with blank
                                    // rows like updateGonggaoView's pages.
                                    if (item.getKind() == mGonggaoCatAdapter.mSelectedItemId) {
                                        if (arr.size() != mGonggaoShowCnt) {
                                            arr.add(item);
                                        }
                                    }
                                }

                                if (init) {
                                    if (arr.size() > 0) {
                                        if (arr.size() < mGonggaoShowCnt) {
                                            int leave = mGonggaoShowCnt - arr.size();
                                            for (int i = 0; i < leave; i++) {
                                                GonggaoItem item = new GonggaoItem();
                                                arr.add(item);
                                            }
                                        }

                                        mGonggaoAdapter.addFeedItems(arr, true);
                                        mGonggaoListView.setAdapter(mGonggaoAdapter);

                                        mGonggaoListView.setVisibility(View.VISIBLE);
                                        mEmptyGonggao.setVisibility(View.GONE);
                                    } else {
                                        int height = mGonggaoKindListView.getMeasuredHeight();
                                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEmptyGonggao.getLayoutParams();
                                        params.height = height;
                                        params.gravity = Gravity.CENTER;
                                        mEmptyGonggao.setLayoutParams(params);

                                        mGonggaoListView.setVisibility(View.GONE);
                                        mEmptyGonggao.setVisibility(View.VISIBLE);
                                    }

                                    mHandler.removeCallbacks(gonggaoRunnable);
                                    mHandler.postDelayed(gonggaoRunnable, mUpdateGonggaoTime * 1000);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("YouTu", "HomeFragment::requestGonggaoList() -> " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the album row from scratch. Each tile is a square a third of the usable width wide,
     * and its cover is loaded without using or filling Picasso's memory cache. Each album is also
     * appended to mMusicGroupItems, which showFirstPageInfo empties before calling this.
     */
    public void addMusicGroup(JSONArray array) {
        try {
            if (mContext != null) {

                mMusicLayout.removeAllViews();

                int item_width = (screenSize.x - mLargeSpace) / 3;

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    HomeVideoLayout itemLayout = new HomeVideoLayout(mContext);
                    itemLayout.setType(3);
                    itemLayout.setObj(obj);

                    ImageView imgView = (ImageView) itemLayout.getRootView().findViewById(R.id.img_cover);
                    ImageView imgPlay = (ImageView) itemLayout.getRootView().findViewById(R.id.ic_play);
                    imgPlay.setVisibility(View.INVISIBLE);

                    TextView txtTitle = (TextView) itemLayout.getRootView().findViewById(R.id.txt_title);
                    txtTitle.setText(obj.getString("title"));
                    txtTitle.setLines(1);

                    txtTitle.setSingleLine();

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgView.getLayoutParams();
                    lp.width = item_width;
                    lp.height = item_width;
                    imgView.setLayoutParams(lp);

                    Picasso.with(mContext)
                            .load("http://api.traffic-radio.example:9005/youtuweb//images/service/musicgroup/" + obj.getString("img_url").trim())
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(imgView);

                    itemLayout.getRootView().findViewById(R.id.btnMore).setVisibility(View.GONE);

                    AlbumItem albumItem = new AlbumItem();
                    albumItem.parse(obj);

                    mMusicGroupItems.add(albumItem);

                    mMusicLayout.addView(itemLayout);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the module images and titles. title1, title3 and title6 are also pushed into the
     * adapters, which captured the layout's titles when they were created. Missing keys leave the
     * existing value.
     */
    public void changeModuleView(JSONObject obj) {
        try {
            if (obj.has("img1")) {
                img1.setImageUrl("http://api.traffic-radio.example:9005/youtuweb/images/system/" + obj.getString("img1").trim());
            }

            if (obj.has("img2")) {
                img2.setImageUrl("http://api.traffic-radio.example:9005/youtuweb/images/system/" + obj.getString("img2").trim());
            }

            if (obj.has("img3")) {
                img3.setImageUrl("http://api.traffic-radio.example:9005/youtuweb/images/system/" + obj.getString("img3").trim());
            }

            if (obj.has("img4")) {
                img4.setImageUrl("http://api.traffic-radio.example:9005/youtuweb/images/system/" + obj.getString("img4").trim());
            }

            if (obj.has("img5")) {
                img5.setImageUrl("http://api.traffic-radio.example:9005/youtuweb/images/system/" + obj.getString("img5").trim());
            }

            if (obj.has("img6")) {
                img6.setImageUrl("http://api.traffic-radio.example:9005/youtuweb/images/system/" + obj.getString("img6").trim());
            }

            if (obj.has("img7")) {
                img7.setImageUrl("http://api.traffic-radio.example:9005/youtuweb/images/system/" + obj.getString("img7").trim());
            }

            if (obj.has("title1")) {
                title1.setText(obj.getString("title1"));
                mGonggaoAdapter.mTitle = obj.getString("title1");
            }

            if (obj.has("title2")) {
                title2.setText(obj.getString("title2"));
            }

            if (obj.has("title3")) {
                title3.setText(obj.getString("title3"));
                mHomeNewsAdapter.strVideoTitle = obj.getString("title3");
            }

            if (obj.has("title4")) {
                title4.setText(obj.getString("title4"));
            }

            if (obj.has("title5")) {
                title5.setText(obj.getString("title5"));
            }

            if (obj.has("title6")) {
                title6.setText(obj.getString("title6"));
                mHomeNewsAdapter.strShopTitle = obj.getString("title6");
            }

            if (obj.has("title7")) {
                title7.setText(obj.getString("title7"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the weather for the current city and shows its text, or an empty string when none;
     * nothing changes on errors.
     */
    public void getWeatherInfo() {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("CityId", String.valueOf(AppApi.getInstance().getCurrentCityId()))
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://api.traffic-radio.example:9005/youtu/script/GetWeather")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = call.request().body().toString();

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                final String mMessage = response.body().string();

                try {
                    JSONObject object = new JSONObject(mMessage);

                    int errCode = object.getInt("errCode");
                    String errMsg = object.getString("errMsg");

                    if (errCode == 0) {
                        final JSONObject data = object.getJSONObject("data");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (TextUtils.isEmpty(data.getString("weather"))) {
                                        mTxtWeather.setText("");
                                    } else {
                                        mTxtWeather.setText(data.getString("weather"));
                                    }


                                } catch (JSONException e) {
                                    Log.e("YouTu", "HomeFragment::getWeatherInfo() -> " + e.getMessage());
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    Log.e("YouTu", "HomeFragment::getWeatherInfo() -> " + e.getMessage());
                }
            }
        });
    }

    /**
     * Speaks row mPlayingGonggaoPos of the visible page as text (type 1), if it exists. "-" and
     * "+" are replaced with the Chinese words read aloud as "to" and "plus", since the text is
     * read out.
     */
    public void playGonggao() {
        if (mGonggaoAdapter == null) {
            return;
        }

        if (mGonggaoAdapter.getItems().size() > mPlayingGonggaoPos) {
            mGonggaoPlaying = true;
            GonggaoItem item = (GonggaoItem) mGonggaoAdapter.getItem(mPlayingGonggaoPos);
            if (mSingleAudioPlayer != null) {
                String audio = item.getContent().trim();
                if (audio.contains("-")) {
                    audio = audio.replace("-", "至");

                }
                if (audio.contains("+")) {
                    audio = audio.replace("+", "加");

                }
                mSingleAudioPlayer.setPlayContent(audio);
                mSingleAudioPlayer.setType(1);
                mSingleAudioPlayer.playAudio();
            }
        }
    }

    /**
     * Renders the first-page payload. It resets all per-page lists, sizes the announcement area,
     * and applies modules, banners, albums and categories. It stores purchase, play-count, radio
     * and timing settings. A missing required object or array ends the rest of the parsing,
     * including the banner slider, but the loader is hidden in every case.
     */
    public void showFirstPageInfo(JSONObject data) {
        ArrayList<String> imgUrls = new ArrayList<>();
        ArrayList<String> addresses = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        mArrGonggaoShowPos = new ArrayList<>();
        mAlbumItems = new ArrayList<>();
        mGonggaoCatItems = new ArrayList<>();
        mAuthItems = new ArrayList<>();
        mMusicGroupItems = new ArrayList<>();

        try {
            if (data.has("gonggao_showCnt")) {
                mGonggaoShowCnt = data.getInt("gonggao_showCnt");
            }

            RelativeLayout.LayoutParams gonggaoParams = (RelativeLayout.LayoutParams) gonggaoLayout.getLayoutParams();
            // 90 dp per row plus 60 px. At density 3 with 3 rows: 270 * 3 + 60 = 870 px.
            gonggaoParams.height = AndroidUtils.dip2px(mContext, 90) * mGonggaoShowCnt + 60;
            gonggaoParams.bottomMargin = 30;
            gonggaoParams.topMargin = 30;
            gonggaoLayout.setLayoutParams(gonggaoParams);

            LinearLayout.LayoutParams kindParams = (LinearLayout.LayoutParams) mGonggaoKindListView.getLayoutParams();
            if (MiscUtils.getScreenSize().x > 1400) {
                kindParams.topMargin = 54;
            } else if (MiscUtils.getScreenSize().x > 1200) {
                kindParams.topMargin = 52;
            } else if (MiscUtils.getScreenSize().x > 1000) {
                kindParams.topMargin = 50;
            } else if (MiscUtils.getScreenSize().x > 700) {
                kindParams.topMargin = 46;
            }
            mGonggaoKindListView.setLayoutParams(kindParams);

            changeModuleView(data.getJSONObject("home_category"));

            // 轮播广告
            JSONArray banners = data.getJSONArray("banner");
            String traffic = "";
            for (int i = 0; i < banners.length(); i++) {
                JSONObject banner = banners.getJSONObject(i);
                if (banner.has("img_url")) {
                    imgUrls.add("http://api.traffic-radio.example:9005/youtuweb/images/adver/" + banner.getString("img_url"));
                } else {
                    imgUrls.add("");
                }

                if (banner.has("address")) {
                    addresses.add(banner.getString("address"));
                } else {
                    addresses.add("");
                }

                if (banner.has("name")) {
                    titles.add(banner.getString("name"));
                } else {
                    titles.add("");
                }
            }

            JSONArray albums = data.getJSONArray("album");
            addMusicGroup(albums);
            if (albums.length() > 0) {
                JSONObject albumObj = albums.getJSONObject(0);
                AlbumItem albumItem = new AlbumItem();
                albumItem.parse(albumObj);
                mAlbumItems.add(albumItem);
            }

            JSONArray categories = data.getJSONArray("gonggao_category");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject categoryObj = categories.getJSONObject(i);
                GonggaoCatItem catItem = new GonggaoCatItem();
                catItem.parse(categoryObj);
                mGonggaoCatItems.add(catItem);
                // Every category starts its paging at index 0, keeping mArrGonggaoShowPos the same
                // length as mGonggaoCatItems.
                mArrGonggaoShowPos.add(0);
            }

            UserManager.getInstance().setGonggaoCatItems(mGonggaoCatItems);
            mGonggaoCatAdapter.addFeedItems(mGonggaoCatItems, true);
            mGonggaoCatAdapter.mCatCnt = mGonggaoCatItems.size();
            mGonggaoCatAdapter.mGonggaoShowCnt = mGonggaoShowCnt;
            if (mGonggaoCatItems.size() > 0) {
                // The first category is selected by default, so requestGonggaoList's first page
                // shows its items.
                mGonggaoCatAdapter.mSelectedItemId = (int) mGonggaoCatItems.get(0).getId();
            }
            mGonggaoKindListView.setAdapter(mGonggaoCatAdapter);
            mGonggaoKindListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, long id) {
                    // Switching category pages through it with updateGonggaoView. Announcement
                    // playback in progress is stopped and the remembered music resumed.
                    if (mGonggaoCatAdapter.getItems().size() > 0) {
                        updateGonggaoView(position);

                        // 切换类别时停止正在播放的资讯, 并恢复音乐
                        if (mSingleAudioPlayer != null && mGonggaoPlaying && mSingleAudioPlayer.isPlaying()) {
                            mSingleAudioPlayer.pause();
                            if (UserManager.getInstance().getMediaPlayer(mContext) != null && activity.musicPlaying) {
                                UserManager.getInstance().getMediaPlayer(mContext).resume();
                                activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                                activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                                activity._animaition.setOneShot(false);
                                activity._animaition.start();
                            }
                            mGonggaoPlaying = false;
                        }
                    }
                }
            });

            JSONObject imgObj = data.getJSONObject("img");
            String video = imgObj.has("img_video") ? imgObj.getString("img_video") : "";
            String music = imgObj.has("img_music2") ? imgObj.getString("img_music2") : "";
            String shop = imgObj.has("img_shop") ? imgObj.getString("img_shop") : "";

            if (imgObj.has("img_traffic")) {
                traffic = imgObj.getString("img_traffic");
                mTrafficImg = traffic;
                UserManager.getInstance().setTrafficImg("http://api.traffic-radio.example:9005/youtuweb//images/service/musicgroup/" + mTrafficImg);
            }

            if (imgObj.has("img_lukuang")) {
                btn_lukuang.setImageUrl("http://api.traffic-radio.example:9005/youtuweb/images/system/" + imgObj.getString("img_lukuang").trim());
            }

            if (imgObj.has("img_diantai")) {
                btn_diantai.setImageUrl("http://api.traffic-radio.example:9005/youtuweb/images/system/" + imgObj.getString("img_diantai").trim());
            }

            if (imgObj.has("img_travel")) {
                imgTravel.setImageUrl("http://api.traffic-radio.example:9005/youtuweb/images/system/" + imgObj.getString("img_travel").trim());
            }

            // A positive period marks a third-party purchase locally with its buy date, which
            // checkThirdPartyUptoDate later uses for expiry. Cancel is shown instead of Buy.
            if (data.has("thirdparty_period") && data.has("thirdparty_buy_date")) {
                int period = data.getInt("thirdparty_period");
                String buyDate = data.getString("thirdparty_buy_date");
                if (period > 0) {
                    new AppInitInfoDb(mContext).updateBuyThirdParty(1);
                    new AppInitInfoDb(mContext).updateBuyThirdPartyPeroid(period);
                    new AppInitInfoDb(mContext).updateBuyThirdPartyTime(buyDate);
                    btnBuy.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);
                }
            }

            if (data.has("playcnt")) {
                int playCnt = data.getInt("playcnt");
                UserManager.getInstance().setCurPlayCntNotBuy(playCnt);
            }

            if (data.has("radio_url")) {
                String radioUrl = data.getString("radio_url");
                UserManager.getInstance().setRadioUrl(radioUrl);
            }

            if (data.has("gonggao_updateTime")) {
                mUpdateGonggaoTime = data.getInt("gonggao_updateTime");
            }

            if (data.has("authority_home_cnt")) {
                mHomeAuthCnt = data.getInt("authority_home_cnt");
            } else {
                mHomeAuthCnt = 0;
            }

            if (data.has("authority_color")) {
                data.getString("authority_color");
            }

            if (data.has("authority_txt_size")) {
                data.getInt("authority_txt_size");
            }

            changeKindImg(video, music, shop, traffic);
            setImageSlider(titles, imgUrls, addresses);
        } catch (JSONException e) {
        }

        showLoader(false);
    }

    /**
     * Ticks every mUpdateGonggaoTime seconds and requests more announcements on every 10th tick,
     * unless the first load is still pending. At 5 s that is every 50 s, at 40 s every 400 s. An
     * interrupt during sleep ends the thread.
     */
    class updateGonggaoTask extends Thread {
        public int clock_cnt = 0;

        @Override
        public void run() {

            while (isWorking) {


                try {
                    Thread.sleep(mUpdateGonggaoTime * 1000);
                    clock_cnt++;

                    if (clock_cnt % 10 == 0) {
                        if (!UserManager.getInstance().getIsFirstLoad()) {
                            requestGonggaoList();
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Uploads the position every UPLOAD_POSITION_TIME (10) seconds until interrupted or isWorking
     * is cleared.
     */
    class uploadPositionTask extends Thread {
        @Override
        public void run() {

            while (isWorking) {

                try {
                    Thread.sleep(UPLOAD_POSITION_TIME * 1000);
                    requestUploadPosition();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Polls the purchase every CHECK_BUY_TIME (60) seconds, only while no third-party purchase is
     * recorded.
     */
    class CheckBuyTask extends Thread {
        @Override
        public void run() {
            super.run();

            while (isWorking) {

                try {
                    Thread.sleep(CHECK_BUY_TIME * 1000);
                    if (new AppInitInfoDb(mContext).getBuyThirdParty() == 0) {
                        requestBuyState();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Hiding does the same stopping as onPause, except the threads are interrupted only when
     * isWorking is set. Showing again clears the announcements and resets the speech icon. It then
     * re-takes the shared player, syncs the activity's music button with the real player state,
     * reinstalls the listener and rebuilds unless a first load with GPS on is still waiting for a
     * location update.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == true) {
            this.mGonggaoPlaying = false;
            mInitFragment = false;
            if (null != locationClient) {
                locationClient.stopLocation();
            }

            if (mSingleAudioPlayer != null) {
                UserManager.getInstance().setNewMusicPlaying(false);
                mSingleAudioPlayer.setType(-1);

                mSingleAudioPlayer.pause();
            }

            bNeedUpdateTraffics = false;

            if (isWorking) {
                if (uploadTask != null && uploadTask.isAlive()) {
                    uploadTask.interrupt();
                    uploadTask = null;
                }
                if (mUpdateGonggaoTask != null && mUpdateGonggaoTask.isAlive()) {
                    mUpdateGonggaoTask.interrupt();
                    mUpdateGonggaoTask = null;
                }
                if (mCheckBuyTask != null && mCheckBuyTask.isAlive()) {
                    mCheckBuyTask.interrupt();
                    mCheckBuyTask = null;
                }

                isWorking = false;
            }

            if (mHandler != null) {
                if (gonggaoRunnable != null) {
                    mHandler.removeCallbacks(gonggaoRunnable);
                }
            }
        } else {
            mGonggaoItems = new ArrayList<>();

            AnimationDrawable animationDrawable;
            if (speakSymbol != null) {
                animationDrawable = (AnimationDrawable) speakSymbol.getDrawable();
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);

            }

            mSingleAudioPlayer = (SingleAudioPlayer) activity.mSingleAudioPlayer;

            mSingleAudioPlayer.setFromActivity(0);

            if (UserManager.getInstance().getMediaPlayer(mContext) != null
                    && UserManager.getInstance().getMediaPlayer(mContext).isPlaying()
                    && activity._animaition != null) {
                activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                activity._animaition.setOneShot(false);
                activity._animaition.start();
            } else {
                activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                activity._animaition.setOneShot(false);
                activity._animaition.stop();
                activity._animaition.selectDrawable(0);
            }
            initAudio();

            if (!(UserManager.getInstance().getIsFirstLoad() && AndroidUtils.isOPenGPS(mContext))) {
                initFragment();
            }
        }
    }
}
