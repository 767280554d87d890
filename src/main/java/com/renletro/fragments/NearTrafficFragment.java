/*
 * Displays a map of nearby traffic reports, lets the user filter and open them, and records spoken
 * traffic reports from a press-and-hold button. GPS fixes go through onGPSLocationChanged, which
 * re-centres the camera and redraws the single user marker. When the camera settles far enough
 * from where the last request was made, the TrafficMarks service is queried; the response replaces
 * mTraffics, and updateMarkers redraws only the types that the shared static ShowTypeFilter
 * allows. Tapping a marker opens a detail activity, plays a video, or fetches details for a
 * dialog, depending on its type. A voice note is recorded with a Timer countdown that reports to
 * this fragment's Handler, uploaded as a file, and then posted as UploadTrafficInfo2. A bottom
 * drawer slides up or down from gestures on its handle, and the end of each slide re-lays out the
 * right-hand buttons.
 */
package com.renletro.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.renletro.activity.AYDistrictCamera;
import com.renletro.activity.AddTrafficActivity;
import com.renletro.activity.SearchNaviActivity;
import com.renletro.activity.TrafficDetailActivity;
import com.renletro.dialogs.TrafficPlayDialog;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.enums.ETrafficType;
import com.renletro.enums.EUploadPhotoType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.OnChangeGPSLocationListener;
import com.renletro.interfaces.OnClickVideoItem;
import com.renletro.interfaces.PhotoUtilsDoneListener;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.manager.UserManager;
import com.renletro.models.AreaItem;
import com.renletro.models.TrafficInfo;
import com.renletro.models.TrafficRiderShare;
import com.renletro.models.VideoListItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.AreaUtils;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.FileNameUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.PhotosUtils;
import com.renletro.utils.PreferenceHelper;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the Handler.Callback for its own recording messages. The map loaded, camera
 * change and marker click listeners are registered in initMapListener.
 */
public class NearTrafficFragment extends BaseLoadInstanceFragment implements Handler.Callback, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, OnChangeGPSLocationListener, AMap.OnCameraChangeListener {
    private static final String TAG = "NearTrafficFragment";
    /**
     * Shares the message "what" space with the countdown values posted by the recording timer.
     * When the countdown reaches 0 after 30 one-second ticks, that tick is handled as the end of
     * recording.
     */
    private static final int MSG_RECORD_END = 0;
    /**
     * Threshold compared against MiscUtils.getTwoPointDistance between the last requested camera
     * target and the new one. Only moves beyond it trigger a traffic reload.
     */
    private static double TRAFFIC_UPDATE_DISTANCE = 1000.0;
    public Context mContext;
    /**
     * Set while a drawer slide runs, so animUp and animDown refuse to start a second slide on top
     * of it.
     */
    boolean mIsAnimation = false;
    /**
     * Stays false until onCompleteLoadInstance runs. Until then, onGPSLocationChanged ignores
     * every fix.
     */
    boolean mInited = false;
    /**
     * Last accepted GPS fix. It positions the user marker, supplies upload coordinates, and its
     * presence decides whether traffic requests carry coordinates at all.
     */
    protected AMapLocation mCurLocation;
    protected AMapLocation mPreviousLocation;
    protected MapView mapView;
    protected AMap aMap;
    /**
     * True while the drawer is expanded, which is the starting state. It decides the camera offset
     * for the user position and which layout alignControlButtons uses.
     */
    protected boolean blnIsUp = true;
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Full list from the last traffic response, kept unfiltered so that a filter change can redraw
     * the markers without a new request.
     */
    protected List<TrafficInfo> mTraffics;
    /**
     * Holds only the markers currently drawn. onMarkerClick uses it to map a tapped marker back to
     * its report.
     */
    protected Map<Marker, TrafficInfo> mMapMakerTraffics;
    protected Button vBtnSetFilters;
    protected PhotosUtils mPhotoUtils;
    /**
     * Camera position at the time of the last traffic request. It is null until the first camera
     * move finishes.
     */
    protected CameraPosition mCurCameraPosition;
    /**
     * Becomes true on the first accepted fix after init, so the drawer content is reloaded once
     * when a real position is first known.
     */
    protected boolean mNotFirstPosition;
    /**
     * Static, so the filter choices outlive this fragment instance. It is created once, in the
     * first onCreateView.
     */
    protected static ShowTypeFilter SHOW_TYPE_FILTER;
    /**
     * City and district of the last accepted fix. getShareSoundHttpParams matches them against the
     * area list to pick the CityId.
     */
    protected String mCityName;
    protected String mDistrictName;
    /**
     * Chosen well above the 0..30 range of countdown values, so a start message cannot be mistaken
     * for a timer tick.
     */
    private static final int MSG_RECORD_START = 10000;
    /**
     * 语音消息包容器
     */
    private FrameLayout mVoiceView;
    /**
     * 语音录制等待进度
     */
    private ProgressBar mPbRecordVoice;
    /**
     * 语音动画
     */
    private ImageView mVoiceAnim;
    /**
     * Length of the recording countdown, in timer ticks of one second.
     */
    private int MAX_TIME = 30;
    /**
     * Path of the recording in progress or last made. startRecording sets it and
     * clearRecordedVoiceFile resets it to null.
     */
    private String mVoiceFileName = null;
    private AnimationDrawable mAnimationDrawable = null;
    private MediaRecorder mRecorder = null;
    /**
     * The code only ever assigns NOT_RECORDED and RECORDING here.
     */
    private ERecordState mRecordState;
    private Handler mHandler;
    private Marker mCurUserLocationMarker;
    private Button vBtnNavigation;
    private Button vBtnAddTraffic;
    private Rect mRtView;
    private TrafficPlayDialog mDlgSpeech;
    private Timer mTimer;
    /**
     * Time of the ACTION_DOWN that began a press while not recording. On release it tells a short
     * tap apart from a hold.
     */
    private long mTimeTryRecord;
    /**
     * Seconds left in the countdown. It is reset to MAX_TIME on each press, so MAX_TIME - mMaxTime
     * is the elapsed whole seconds sent as SoundLen.
     */
    private int mMaxTime;
    private int mDelayTime;
    private long mPreviousUpdateTime;
    private OkHttpPostTask mHttpTask;
    /**
     * Kept apart from mHttpTask so that a new map reload can cancel the pending marks request
     * without touching detail or upload requests.
     */
    private OkHttpPostTask mTrafficsTask;
    private ImageView tab_1;
    private TextView tab_1_text;
    private ImageView tab_2;
    private TextView tab_2_text;
    private ImageView tab_3;
    private TextView tab_3_text;
    private ImageView tab_4;
    private TextView tab_4_text;
    private View mGoSettingPart;
    private View mGoRoadVideoList;
    private GestureDetector mDetectorHanlder;
    private View mIvHandler;
    private View mVGrpSliderDrawerBody;
    private RelativeLayout mVSliderDrawer;
    private View mVBtnGoNavigate;
    private View mVBtnGoService;
    private View mVBtnGoTrafficBroadcast;
    private View mVBtnGoAddTraffic;
    /**
     * Handles gestures on the drawer handle. A touch-down toggles the drawer, and a fling picks
     * the direction from its vertical travel.
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            animDrawer();
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            // The first event is the down point and the second is the current point. A smaller
            // current y means the finger moved upward, so the drawer is raised.
            if (motionEvent.getY() > motionEvent1.getY()) {
                animUp();
            } else {
                animDown();
            }
            return false;
        }
    };
    private LatLonPoint mLatLonPoint;
    private GeocodeSearch mGeocoderSearch;
    /**
     * Keeps mIsAnimation in step with the drawer slide. Only a slide that completes calls
     * onEndProcess to re-align the control buttons; a cancelled slide skips it.
     */
    Animator.AnimatorListener mDrawerAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            mIsAnimation = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            mIsAnimation = false;
            onEndProcess();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            mIsAnimation = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * 新建碎片
     *
     * @param fragmentManager 管理碎片
     * @return 地图展现碎片
     */
    public static NearTrafficFragment newInstance(FragmentManager fragmentManager) {
        // Returns the fragment already registered under this tag, otherwise a new one. For a later
        // call to find it, the caller must add it with the same tag.
        final String FRAGMENT_TAG = "NearTrafficFragment";
        NearTrafficFragment myFragment = (NearTrafficFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (myFragment == null) {
            myFragment = new NearTrafficFragment();
        }
        return myFragment;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 监听拖动地图的动作
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Requests traffic on the first settled camera, or when the new target is more than
        // TRAFFIC_UPDATE_DISTANCE away. For example, drags of 600 and then 500 do nothing the
        // first time and reload the second time, because both are measured from the same stored
        // position.
        boolean blnDoUpdate = false;
        if (mCurCameraPosition == null) {
            blnDoUpdate = true;
        } else {
            double distance = MiscUtils.getTwoPointDistance(mCurCameraPosition.target, cameraPosition.target);
            // Distance is measured from the camera position of the last traffic request, so
            // several short drags that together pass TRAFFIC_UPDATE_DISTANCE still reload.
            if (distance > TRAFFIC_UPDATE_DISTANCE) {
                blnDoUpdate = true;
            }
        }
        if (blnDoUpdate) {
            // Stored before requesting, because getHttpParamsGetTraffics reads its target as the
            // query centre.
            mCurCameraPosition = cameraPosition;
            onChangedCameraPosition();
        }
    }

    /**
     * Hook for subclasses. By default it reloads traffic for the new camera position.
     */
    protected void onChangedCameraPosition() {
        requestTraffics();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap on the user's own marker, so the map does nothing
        // further with it.
        if (marker == mCurUserLocationMarker) {
            return true;
        }
        // Markers not present in this map fall through to false, which leaves the map's default
        // handling in place.
        TrafficInfo traffic = mMapMakerTraffics.get(marker);
        if (traffic != null) {
            if (traffic.getTrafficType() == ETrafficType.RIDERS_SHARE) {
                // The cast assumes that reports of this type are TrafficRiderShare objects.
                startActivity(TrafficDetailActivity.intentWithParams(getActivity(), (TrafficRiderShare) traffic));
            } else if (traffic.getTrafficType() == ETrafficType.ROAD_VIDEO) {
                // 视频点击
                requestVideoInfo(traffic);
            } else {
                // Road work, accidents, speed data and all other types go through a detail
                // request, which ends in a dialog.
                requestTrafficDetail(traffic);
            }
            return true;
        }
        return false;
    }

    /**
     * Puts the drawer fragment into the drawer body container, replacing whatever was there. It is
     * called from onCreateView and again on the first accepted fix.
     */
    protected void loadSliderFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = getSliderDrawerFragment(fragmentManager);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.lay_slider_drawer_body, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 在改变位置
     * @param location 位置信息
     */
    @Override
    public void onGPSLocationChanged(AMapLocation location) {
        // A fix is accepted only when it is non-null and its error code is 0. It must also arrive
        // after init.
        if (location != null && location.getErrorCode() == 0) {
            if (mInited) {
                if (!mNotFirstPosition) {
                    mNotFirstPosition = true;
                    loadSliderFragment();
                }
                mPreviousLocation = mCurLocation;
                this.mCurLocation = location;
                if (mPreviousLocation != null && mPreviousLocation.getLatitude() == mCurLocation.getLatitude()) {
                    int compare = mPreviousLocation.getLongitude() > mCurLocation.getLongitude() ? 1
                            : mPreviousLocation.getLongitude() == mCurLocation.getLongitude() ? 0 : -1;
                }
                // The camera follows the user only while the fix's city equals the app's current
                // city. Otherwise the camera stays where the city geocode or the user put it.
                if (location.getCity().equals(AppApi.getInstance().getCurrentCityName())) {
                    LatLng LAT_LONG;
                    // With the drawer up, the camera centre is moved 0.0035 degrees of latitude
                    // south of the user. The user marker therefore sits above the centre, clear of
                    // the drawer.
                    if (blnIsUp) {
                        //抽屉展开时，用户位置显示在屏幕中心偏上
                        LAT_LONG = new LatLng(mCurLocation.getLatitude() - 0.0035, mCurLocation.getLongitude());
                    } else {
                        LAT_LONG = new LatLng(mCurLocation.getLatitude(), mCurLocation.getLongitude());
                    }
                    // Each accepted fix snaps the camera back to zoom 15, so manual panning lasts
                    // only until the next fix. The move also fires onCameraChangeFinish, which may
                    // reload traffic.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(LAT_LONG, 15.0F);
                    aMap.moveCamera(cameraUpdate);
                    refreshCurrentUserLocation();
                } else {
                    new LatLng(0, 0);
                }
                // Stored even when the city differs, because uploads use these names to resolve
                // the CityId.
                mCityName = location.getCity();
                mDistrictName = location.getDistrict();
            }
        }
    }

    /**
     * 刷新当前用户的位置，需要在位置改变后调用
     */
    protected void refreshCurrentUserLocation() {
        // Removes the old marker before adding the new one, so at most one user marker exists.
        // Does nothing before the first fix.
        if (mCurLocation != null) {
            if (mCurUserLocationMarker != null) {
                mCurUserLocationMarker.remove();
                mCurUserLocationMarker = null;
            }
            LatLng LAT_LONG = new LatLng(mCurLocation.getLatitude(),
                    mCurLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(LAT_LONG);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
            mCurUserLocationMarker = aMap.addMarker(markerOptions);
        }
    }

    /**
     * Hook for subclasses. Its ordinal is sent as "Pos" in the traffic request.
     */
    protected ETrafficBigKind getTrafficBigKind() {
        return ETrafficBigKind.GENERAL;
    }

    /**
     * Hook for subclasses that choose the fragment shown in the drawer body.
     */
    protected Fragment getSliderDrawerFragment(FragmentManager fragmentManager) {
        return TrafficVideoFragment.newInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity().getApplicationContext();
        View rootView = inflater.inflate(R.layout.activity_near_traffic, null);

        vBtnSetFilters = (Button) rootView.findViewById(R.id.lay_btn_filter);
        vBtnSetFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFilterTrafficType();
            }
        });
        // Built on the thread that runs onCreateView, so timer ticks posted from the Timer thread
        // are handled on that thread, where the views can be touched.
        mHandler = new Handler(NearTrafficFragment.this);
        mPhotoUtils = new PhotosUtils(getActivity());
        mVoiceView = (FrameLayout) rootView.findViewById(R.id.c1_publish_order_voice_view);
        mPbRecordVoice = (ProgressBar) rootView.findViewById(R.id.pb_record_voice);
        mVoiceAnim = (ImageView) rootView.findViewById(R.id.c1_publish_order_voice_anim);
        // The voice animation image must carry an AnimationDrawable, or this cast throws.
        // setOneShot(false) keeps it looping while recording.
        mAnimationDrawable = (AnimationDrawable) mVoiceAnim.getDrawable();
        mAnimationDrawable.setOneShot(false);

        mRecordState = ERecordState.NOT_RECORDED;

        mGoRoadVideoList = rootView.findViewById(R.id.ll_road_video_more);
        mGoRoadVideoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开路况视频页面
                Intent intent = AYDistrictCamera.intentDefault(getActivity().getApplicationContext());
                startActivity(intent);
            }
        });

        vBtnNavigation = (Button) rootView.findViewById(R.id.btn_navigation);
        vBtnAddTraffic = (Button) rootView.findViewById(R.id.lay_btn_reveal);
        mRtView = new Rect(vBtnAddTraffic.getLeft(),
                vBtnAddTraffic.getTop(), vBtnAddTraffic.getRight(), vBtnAddTraffic.getBottom());
        vBtnNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SearchNaviActivity.intentWithParams(getActivity().getApplicationContext());
                startActivity(intent);
            }
        });
        // One button serves two actions. A tap of 200 ms or less opens the add-traffic screen; a
        // hold longer than 400 ms records a voice report, which is uploaded on release.
        vBtnAddTraffic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long timeCur = DateTimeUtils.getCurrentClientTime().getTime();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.i("NearTrafficFragment", "Width:" + String.valueOf(vBtnAddTraffic.getRight() - vBtnAddTraffic.getLeft()));
                    Log.i("NearTrafficFragment", "Height: " + String.valueOf(vBtnAddTraffic.getBottom() - vBtnAddTraffic.getTop()));
                    vBtnAddTraffic.setKeepScreenOn(true);
                    // Recording is not started here. A start message is posted 400 ms later, and
                    // handleMessage starts only if the button is still pressed. A release at 300
                    // ms therefore neither records nor opens the screen.
                    if (mRecordState == ERecordState.NOT_RECORDED) {
                        mTimeTryRecord = timeCur;
                        vBtnAddTraffic.setPressed(true);
                        mMaxTime = MAX_TIME;
                        mHandler.sendEmptyMessageDelayed(MSG_RECORD_START, 400);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    vBtnAddTraffic.setKeepScreenOn(false);
                    vBtnAddTraffic.setPressed(false);
                    // A release outside the button's own bounds cancels. For a button 150 px wide,
                    // x = -5 or x = 160 counts as outside.
                    if (event.getX() < 0 || event.getX() > (vBtnAddTraffic.getRight() - vBtnAddTraffic.getLeft())
                            || event.getY() < 0 || event.getY() > (vBtnAddTraffic.getBottom() - vBtnAddTraffic.getTop())) {
                        AndroidUtils.showMsg(getActivity(), R.string.record_cancel);
                        // Cancelling while recording hides the voice panel, stops the countdown,
                        // and tears down the recorder. The catch still releases the recorder if
                        // stop fails.
                        if (mRecordState == ERecordState.RECORDING) {
                            mVoiceView.setVisibility(View.GONE);
                            mAnimationDrawable.stop();
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mTimer = null;
                            if (mRecorder != null) {
                                try {
                                    mRecorder.stop();
                                    mRecorder.reset();
                                    mRecorder.release();
                                } catch (RuntimeException ex) {
                                    ex.printStackTrace();
                                    mRecorder.release();
                                }
                            }
                            mRecorder = null;
                            mRecordState = ERecordState.NOT_RECORDED;
                        }
                        return false;
                    }
                    // Measured from the ACTION_DOWN that started the press. For example, down at
                    // 1000 ms and up at 1150 ms gives 150, which counts as a tap.
                    long times = Math.abs(timeCur - mTimeTryRecord);
                    if (times <= 200) {
                        gotoAddTraffic();
                        mRecordState = ERecordState.NOT_RECORDED;
                        return false;
                    }
                    if (mRecordState == ERecordState.RECORDING) {
                        mVoiceView.setVisibility(View.GONE);
                        mAnimationDrawable.stop();
                        // True when fewer than two countdown ticks have run, that is, under about
                        // two seconds. The button is disabled and stopping is delayed 500 ms
                        // through MSG_RECORD_END; handleMessage enables the button again.
                        if (mMaxTime > MAX_TIME - 2) {
                            vBtnAddTraffic.setEnabled(false);
                            mHandler.sendEmptyMessageDelayed(MSG_RECORD_END, 500);
                        } else {
                            stopRecording();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Stops parent views from taking the gesture while a finger moves, so a hold
                    // is not lost to scrolling.
                    vBtnAddTraffic.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets the button's own touch handling still run.
                return false;
            }
        });

        // Starts geocoding the app's current city name. The result moves the camera in
        // onGeocodeSearched and stores the point in mLatLonPoint.
        mLatLonPoint = new LatLonPoint(0, 0);
        mGeocoderSearch = new GeocodeSearch(getActivity().getApplicationContext());
        mGeocoderSearch.setOnGeocodeSearchListener(this);
        addressToGPS(AppApi.getInstance().getCurrentCityName());
        mDetectorHanlder = new GestureDetector(getActivity(), gestureListener);
        mVSliderDrawer = (RelativeLayout) rootView.findViewById(R.id.lay_slider_drawer);
        mIvHandler = rootView.findViewById(R.id.ivHandler);
        mIvHandler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true so that the handle keeps receiving the whole gesture, which a fling
                // needs to be detected.
                mDetectorHanlder.onTouchEvent(event);
                return true;
            }
        });
        mVGrpSliderDrawerBody = rootView.findViewById(R.id.lay_slider_drawer_body);
        ViewGroup.LayoutParams params = mVGrpSliderDrawerBody.getLayoutParams();
        // Sets the body to a third of the screen height, the same distance animDown slides the
        // drawer.
        params.height = DensityHelper.getScreenHeight(getActivity()) / 3;
        // Reset with each new view, so location updates wait for onCompleteLoadInstance again.
        mInited = false;
        mTraffics = new ArrayList<>();
        mMapMakerTraffics = new HashMap<>();
        if (SHOW_TYPE_FILTER == null) {
            SHOW_TYPE_FILTER = new ShowTypeFilter();
        }

        vBtnSetFilters = (Button) rootView.findViewById(R.id.lay_btn_filter);
        vBtnSetFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFilterTrafficType();
            }
        });

        mapView = (MapView) rootView.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // onDestroyView nulls aMap, so a recreated view takes its map from the new MapView and
        // applies setUpMap again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        initMapListener();
        // Registered here and removed in onDestroyView. startLocation and stopLocation follow
        // onResume and onPause.
        GPSLocationHelper.getInstance().addChangeLocationCallback(this);
        loadSliderFragment();
        return rootView;
    }

    protected void setUpMap() {
        UiSettings settings = aMap.getUiSettings();
        // Hides the built-in zoom buttons.
        settings.setZoomControlsEnabled(false);
    }

    /**
     * 初始化地图事件监听器
     */
    private void initMapListener() {
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
        mRecorder = null;
        mRecordState = ERecordState.NOT_RECORDED;
        // The recorded length is read by opening the file with MediaPlayer. For example, 1500 ms
        // is uploaded, while 800 ms shows the too-short message and deletes the file.
        if (!TextUtils.isEmpty(mVoiceFileName)) {
            MediaPlayer mediaPlayer = MediaPlayer.create(getActivity().getApplicationContext(), Uri.parse(mVoiceFileName));
            if (mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                if (duration > 1000) {
                    uploadVoiceRecord();
                }
                else {
                    MiscUtils.toShowToast(getActivity().getApplicationContext(), R.string.record_time_too_short);
                    clearRecordedVoiceFile();
                }
                // Releases the player, which was only used to read the duration.
                mediaPlayer.release();
            }
        }
        mVoiceView.setVisibility(View.GONE);
        vBtnAddTraffic.setKeepScreenOn(false);
    }

    /**
     * 清除录制的语音文件
     */
    private void clearRecordedVoiceFile() {
        // Deletes the file and clears the path, so the next check sees no recording.
        if (!TextUtils.isEmpty(mVoiceFileName)) {
            File file = new File(mVoiceFileName);
            if (file.exists()) {
                file.delete();
            }
            mVoiceFileName = null;
        }
    }

    /**
     * 上传语音录制的文件
     */
    public void uploadVoiceRecord() {
        // The loader stays up across both steps. When the file upload returns a String,
        // tryUploadTraffic posts the report and hides the loader on its response.
        showLoader(true, false);
        mPhotoUtils.uploadPhoto(mVoiceFileName, EUploadPhotoType.TRAFFIC_SOUND, new PhotoUtilsDoneListener() {
            @Override
            public void onPostDone(Object result) {
                if (null != result && result instanceof String) {
                    mRecordState = ERecordState.NOT_RECORDED;
                    tryUploadTraffic();
                } else {
                    clearRecordedVoiceFile();
                    mRecordState = ERecordState.NOT_RECORDED;
                    showLoader(false);
                }
            }
        });
    }

    /**
     * 获取分享语音路况的HTTPJSON请求数据
     */
    private JSONObject getShareSoundHttpParams() {
        // Returns null with a warning unless the recorded file still exists on disk.
        boolean blnHasVoiceFile = !TextUtils.isEmpty(mVoiceFileName) && new File(mVoiceFileName).exists();
        if (!blnHasVoiceFile) {
            AndroidUtils.showMsg(mContext, R.string.msg_warning_no_content_record);
            return null;
        }
        // Looks for an area whose name equals the district and whose parent area's name equals the
        // city, and takes the first such match. For example, a district listed under the matching
        // city yields that city's id.
        int cityId = -1;
        if (!TextUtils.isEmpty(mDistrictName)) {
            SparseArray<AreaItem> areas = AppApi.getInstance().getAreaLists();
            for (int i = 0; i < areas.size(); i++) {
                AreaItem area = areas.valueAt(i);
                if (mDistrictName.equals(area.getAreaName())) {
                    if (area.getParentAreaId() > 0) {
                        area = AreaUtils.getArea(area.getParentAreaId());
                        if (area != null && mCityName.equals(area.getAreaName())) {
                            cityId = area.getAreaId();
                            break;
                        }
                    }
                }
            }
        }
        // Falls back to the app's current city when nothing matched or the district is unknown.
        if (cityId <= 0) {
            cityId = AppApi.getInstance().getCurrentCityId();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("Images", "");
            // When location services are off or there is no fix, 0/0 coordinates are sent and the
            // district is cleared. The cleared district also selects the alternate success
            // message.
            if (GPSLocationHelper.isOPen(mContext)) {
                if (mCurLocation != null) {
                    object.put("Latitude", mCurLocation.getLatitude());
                    object.put("Longitude", mCurLocation.getLongitude());
                } else {
                    object.put("Latitude", 0);
                    object.put("Longitude", 0);
                    mDistrictName = "";
                }
            } else {
                object.put("Latitude", 0);
                object.put("Longitude", 0);
                mDistrictName = "";
            }
            object.put("Contents", "");
            object.put("CityId", cityId);
            object.put("AreaName", mDistrictName);
            String chatId = UserManager.getInstance().getCurrentChatId();
            // Falls back to the stored chatId preference when the user manager has none.
            if (TextUtils.isEmpty(chatId)) {
                chatId = PreferenceHelper.getStringValue("chatId", "");
            }
            object.put("ChatId", chatId);
            if (blnHasVoiceFile) {
                // Sends only the file name after the last separator. For example, a path ending in
                // /sound/a.amr sends a.amr.
                object.put("SoundUri", mVoiceFileName.substring(mVoiceFileName.lastIndexOf(File.separator) + 1));
            } else {
                object.put("SoundUri", "");
            }
            object.put("UserId", UserManager.getInstance().getCurrentUserId());
            // Elapsed countdown seconds. For example, 12 ticks leave mMaxTime at 18, which sends
            // 12.
            object.put("SoundLen", MAX_TIME - mMaxTime);
            return object;
        } catch (JSONException e) {
            Log.e("YouTu", "AddTrafficActivity::getHttpParams() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * 尝试上传交通流信息到服务器
     */
    private void tryUploadTraffic() {
        // Sends the report JSON as the single form field "data".
        FormBody body = new FormBody.Builder()
                .add("data", getShareSoundHttpParams().toString())
                .build();
        if (body != null) {
            showLoader(true, false);
            mHttpTask = OkHttpPostTask.newInstance("UploadTrafficInfo2");
            mHttpTask.doRequest(mContext, body, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    showLoader(false);
                    try {
                        JSONObject responseJSON = MiscUtils.checkValidHttpResponse(mContext, response);
                        if (responseJSON != null) {
                            String errMsg = responseJSON.getString("errMsg");
                            int errCode = responseJSON.getInt("errCode");
                            if (errCode == 0) {
                                // Chooses success message 1 when the district is empty or the user
                                // is not logged in, and message 0 otherwise.
                                if (TextUtils.isEmpty(mDistrictName) || !UserManager.getInstance().isLogined()) {
                                    AndroidUtils.showLongMsg(getActivity(), R.string.msg_success_update_traffic_1);
                                } else {
                                    AndroidUtils.showLongMsg(getActivity(), R.string.msg_success_update_traffic_0);
                                }
                            } else {
                                AndroidUtils.showMsg(getActivity(), errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "HomeFragment::tryUploadTraffic() -> " + e.getMessage());
                    }
                }
            });
        }
    }


    /**
     * Runs after each completed drawer slide. Subclasses may add work, but the buttons must still
     * be realigned.
     */
    protected void onEndProcess() {
        alignControlButtons();
    }

    /**
     * 对齐控件位置到屏幕右侧
     */
    private void alignControlButtons() {
        Point screenSize = MiscUtils.getScreenSize();
        mScreenWidth = screenSize.x;
        int expectPadding = DensityHelper.dip2px(mContext, 20);
        int minPadding = expectPadding / 2;
        int viewSize = DensityHelper.dip2px(mContext, 50);
        // Leaves half the 20 dp padding at the right edge. For a 1080 px wide screen with 20 dp =
        // 40 px and 50 dp = 100 px, the left margin is 1080 - 100 - 20 = 960.
        int paddingLeft = mScreenWidth - viewSize - minPadding;
        int paddingTop;
        mScreenHeight -= MiscUtils.getNavigationHeight(getActivity());
        if (blnIsUp) {
            //在up状态时，抽屉占据屏幕高度的三分之一
            mScreenHeight = screenSize.y - DensityHelper.getStatusBarHeight(mContext);
            // Deducts the status bar, twice min_area_action, and the third of the screen covered
            // by the drawer.
            mScreenHeight = mScreenHeight - (int) (getResources().getDimension(R.dimen.min_area_action) * 2) - screenSize.y / 3;
            paddingTop = expectPadding;
        } else {
            //在down状态时
            mScreenHeight = screenSize.y - DensityHelper.getStatusBarHeight(mContext);
            mScreenHeight = mScreenHeight - (int) (getResources().getDimension(R.dimen.min_area_action) * 2);
            paddingTop = viewSize;
        }
        //按钮之间的间距
        int spacing = mScreenHeight - paddingTop * 2 - viewSize * 3;
        RelativeLayout.LayoutParams rlFilterParams = (RelativeLayout.LayoutParams) vBtnSetFilters.getLayoutParams();
        rlFilterParams.leftMargin = paddingLeft;
        rlFilterParams.topMargin = paddingTop;
        vBtnSetFilters.setLayoutParams(rlFilterParams);

        RelativeLayout.LayoutParams rlNavigationParams = (RelativeLayout.LayoutParams) vBtnNavigation.getLayoutParams();
        rlNavigationParams.leftMargin = paddingLeft;
        rlNavigationParams.topMargin = paddingTop + viewSize + spacing;
        vBtnNavigation.setLayoutParams(rlNavigationParams);

        RelativeLayout.LayoutParams rlAddTrafficParams = (RelativeLayout.LayoutParams) vBtnAddTraffic.getLayoutParams();
        rlAddTrafficParams.leftMargin = paddingLeft;
        rlAddTrafficParams.topMargin = rlNavigationParams.topMargin + viewSize + spacing;
        vBtnAddTraffic.setLayoutParams(rlAddTrafficParams);
    }

    @Override
    public void onCompleteLoadInstance() {
        super.onCompleteLoadInstance();
        // From here on, GPS fixes are accepted.
        mInited = true;
    }

    private void gotoAddTraffic() {
        //短按时打开添加路况页面
        Intent intent = AddTrafficActivity.intentWithParams(mContext);
        startActivity(intent);
    }

    /**
     * 开始录音
     *
     * @return 是否成功开始录音
     */
    private boolean startRecording() {
        // Configures MediaRecorder in the order its state machine requires: source, output format,
        // encoder settings, output file, prepare, then start. Any exception shows the
        // cannot-record message and leaves the state unchanged.
        boolean blnStarted = false;
        mVoiceFileName = FileNameUtils.newSoundFileName();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioEncodingBitRate(16);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFileName);
            mRecorder.prepare();
            mRecorder.start();
            // Set only after start succeeds, so handleMessage and the release handler treat the
            // session as live from this point.
            mRecordState = ERecordState.RECORDING;
            mPbRecordVoice.setProgress(0);
            blnStarted = true;
        } catch (IOException e) {
            e.printStackTrace();
            AndroidUtils.showMsg(mContext, R.string.error_msg_not_open_record_audio);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            AndroidUtils.showMsg(mContext, R.string.error_msg_not_open_record_audio);
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtils.showMsg(mContext, R.string.error_msg_not_open_record_audio);
        }
        // The first tick fires one second after start and then every second. Each tick decrements
        // mMaxTime on the Timer thread and posts the new value as "what", such as 29, 28 and so on
        // down to 0.
        if (blnStarted) {
            mTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mMaxTime--;
                    Message message = new Message();
                    message.what = mMaxTime;
                    mHandler.sendMessage(message);
                }
            };
            mTimer.schedule(task, 1000, 1000);
        }
        return blnStarted;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Starts recording only if the button is still held when the 400 ms delay ends. It shows
        // the panel and animation only after a successful start.
        if (msg.what == MSG_RECORD_START) {
            if (vBtnAddTraffic.isPressed()) {
                if (startRecording()) {
                    mVoiceView.setVisibility(View.VISIBLE);
                    mAnimationDrawable.start();
                }
            }
            return true;
        }
        // Countdown and end messages count only while recording. A delayed end arriving after a
        // cancel does nothing.
        if (mRecordState == ERecordState.RECORDING) {
            // A value below zero stops recording in the same way as reaching the end.
            if (msg.what < 0) {
                stopRecording();
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = null;
                mAnimationDrawable.stop();
            } else if (msg.what == MSG_RECORD_END) {
                stopRecording();
                vBtnAddTraffic.setEnabled(true);
                return true;
            }
            // Progress shows elapsed seconds. For example, a tick carrying 25 sets the progress to
            // 30 - 25 = 5.
            int rate = 0;
            if (msg.what > 0) {
                rate = msg.what;
            }
            rate = MAX_TIME - rate;
            mPbRecordVoice.setProgress(rate);
        }
        return true;
    }

    private String init() {
        String url = "http://restapi.amap.com/v3/geocode/geo?key=<key>&s=rsv3&address=<address>";
        String key = "YOUR_AMAP_API_KEY";
        url = url.replaceAll("<key>", key);
        return url;
    }


    /**
     * 响应地理编码
     */
    public void addressToGPS(String address) {
        // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        GeocodeQuery query = new GeocodeQuery(address, address);
        // Runs asynchronously and reports to onGeocodeSearched. The address is also passed as the
        // query's city.
        mGeocoderSearch.getFromLocationNameAsyn(query);
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // A code of 1000 is treated as success, and the first result animates the camera to zoom
        // 15. Codes 27 and 32 show the network and key messages, and any other code is appended to
        // the generic error. Every failure resets mLatLonPoint to 0/0.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                mLatLonPoint.setLongitude(address.getLatLonPoint().getLongitude());
                mLatLonPoint.setLatitude(address.getLatLonPoint().getLatitude());
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(MiscUtils.convertToLatLng(address.getLatLonPoint()), 15);
                aMap.animateCamera(cameraUpdate);
            } else {
                AndroidUtils.showMsg(getActivity(), getResources().getString(R.string.no_result));
                mLatLonPoint.setLongitude(0);
                mLatLonPoint.setLatitude(0);
            }
        } else if (rCode == 27) {
            AndroidUtils.showMsg(getActivity(), getResources().getString(R.string.error_network));
            mLatLonPoint.setLongitude(0);
            mLatLonPoint.setLatitude(0);
        } else if (rCode == 32) {
            AndroidUtils.showMsg(getActivity(), getResources().getString(R.string.error_key));
            mLatLonPoint.setLongitude(0);
            mLatLonPoint.setLatitude(0);
        } else {
            AndroidUtils.showMsg(getActivity(), getResources().getString(R.string.error_other) + rCode);
            mLatLonPoint.setLongitude(0);
            mLatLonPoint.setLatitude(0);
        }
        // Hides the loader on every path.
        showLoader(false);
    }

    /**
     * 响应逆地理编码
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }



    /**
     * 弹出显示交通流种类的对话窗
     */
    private void showDialogFilterTrafficType() {
        // The dialog cannot be cancelled by touch or back, so only OK or Cancel closes it. Icon
        // toggles are kept in each view's selected state until OK is pressed.
        final Dialog dlg = new Dialog(getActivity());
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dialog_select_traffic_types);
        dlg.setCancelable(false);
        dlg.show();

        final View chkRoadWork = dlg.findViewById(R.id.iv_road_work);
        chkRoadWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkRoadWork.setSelected(!chkRoadWork.isSelected());
            }
        });
        // Each toggle starts from the current static filter value for its type.
        chkRoadWork.setSelected(SHOW_TYPE_FILTER.getFilter(ETrafficType.ROAD_WORK));
        final ImageView chkTrafficAccident = (ImageView) dlg.findViewById(R.id.iv_traffic_accident);
        chkTrafficAccident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkTrafficAccident.setSelected(!chkTrafficAccident.isSelected());
            }
        });
        chkTrafficAccident.setSelected(SHOW_TYPE_FILTER.getFilter(ETrafficType.TRAFFIC_ACCIDENT));
        final ImageView chkRiderShare = (ImageView) dlg.findViewById(R.id.iv_rider_share);
        chkRiderShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkRiderShare.setSelected(!chkRiderShare.isSelected());
            }
        });
        chkRiderShare.setSelected(SHOW_TYPE_FILTER.getFilter(ETrafficType.RIDERS_SHARE));
        final ImageView chkElecSpeed = (ImageView) dlg.findViewById(R.id.iv_electronic_speed);
        chkElecSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkElecSpeed.setSelected(!chkElecSpeed.isSelected());
            }
        });
        chkElecSpeed.setSelected(SHOW_TYPE_FILTER.getFilter(ETrafficType.ELEC_TACHOMETER));
        final ImageView chkRealTimeVideo = (ImageView) dlg.findViewById(R.id.iv_real_video);
        chkRealTimeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkRealTimeVideo.setSelected(!chkRealTimeVideo.isSelected());
            }
        });
        chkRealTimeVideo.setSelected(SHOW_TYPE_FILTER.getFilter(ETrafficType.ROAD_VIDEO));
        Button btnOK = (Button) dlg.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK writes all five choices back to the filter and redraws from the cached list.
                // Cancel drops the toggles unchanged.
                dlg.dismiss();
                SHOW_TYPE_FILTER.setFilter(ETrafficType.ROAD_WORK, chkRoadWork.isSelected());
                SHOW_TYPE_FILTER.setFilter(ETrafficType.TRAFFIC_ACCIDENT, chkTrafficAccident.isSelected());
                SHOW_TYPE_FILTER.setFilter(ETrafficType.RIDERS_SHARE, chkRiderShare.isSelected());
                SHOW_TYPE_FILTER.setFilter(ETrafficType.ELEC_TACHOMETER, chkElecSpeed.isSelected());
                SHOW_TYPE_FILTER.setFilter(ETrafficType.ROAD_VIDEO, chkRealTimeVideo.isSelected());
                updateMarkers();
            }
        });
        Button btnCancel = (Button) dlg.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }


    /**
     * 更新在地图中的标志
     */
    protected void updateMarkers() {
        // Removes every drawn marker before rebuilding, so markers from an earlier filter or
        // response never linger.
        for (Marker marker : mMapMakerTraffics.keySet()) {
            marker.remove();
        }
        mMapMakerTraffics.clear();
        for (int i = 0; i < mTraffics.size(); i++) {
            TrafficInfo traffic = mTraffics.get(i);
            if (SHOW_TYPE_FILTER.getFilter(traffic.getTrafficType())) {
                LatLng location = new LatLng(traffic.getLatitude(), traffic.getLongitude());
                // The 0.5/0.5 anchor centres each type's icon on its coordinate.
                Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).
                        position(location).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        ETrafficType.getSectionMapMarkResource(traffic.getTrafficType().getIndex())))));
                mMapMakerTraffics.put(marker, traffic);
            }
        }
    }

    /**
     * Slides the drawer down by a third of the screen height. It acts only when the drawer is up
     * and no slide is running, and the flag flips immediately.
     */
    protected void animDown() {
        if (!mIsAnimation && blnIsUp) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mVSliderDrawer,
                    "translationY", DensityHelper.getScreenHeight(getActivity()) / 3);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(mDrawerAnimListener);
            anim.start();
            blnIsUp = false;
        }
    }

    protected void animUp() {
        if (!mIsAnimation && !blnIsUp) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mVSliderDrawer,
                    "translationY", -1);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(mDrawerAnimListener);
            anim.start();
            blnIsUp = true;
        }
    }

    protected void animDrawer() {
        // 两个方法只有一个会执行，起切换抽屉状态的作用
        animUp();
        animDown();
    }

    /**
     * 获取请求交通流 HTTPJSON数据请求数据
     */
    protected JSONObject getHttpParamsGetTraffics() {
        // Queries around the camera target, not the user's position. Without any fix yet, an empty
        // object is sent. Kind and Radius are fixed values.
        JSONObject object = new JSONObject();
        try {
            if (mCurLocation != null) {
                object.put("Latitude", mCurCameraPosition.target.latitude);
                object.put("Longitude", mCurCameraPosition.target.longitude);
                object.put("Pos", getTrafficBigKind().ordinal());
                object.put("Kind", 0);
                object.put("Radius", 3);
            }
            return object;
        } catch (JSONException e) {
            Log.e("YouTu", "ShowTrafficsActivity::getHttpParamsGetTraffics() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * 在服务器中请求交通流数据
     */
    protected void requestTraffics() {
        FormBody body = new FormBody.Builder()
                .add("data", getHttpParamsGetTraffics().toString()).build();
        if (body != null) {
            // Cancels the task for the previous camera position before creating the new one.
            if (mTrafficsTask != null) {
                mTrafficsTask.doCancel();
            }
            mTrafficsTask = OkHttpPostTask.newInstance("TrafficMarks");
            mTrafficsTask.doRequest(getActivity(), body, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    try {
                        JSONObject responseJSON = MiscUtils.checkValidHttpResponse(mContext, response);
                        if (responseJSON != null) {
                            int errCode = responseJSON.getInt("errCode");
                            String errMsg = responseJSON.getString("errMsg");

                            if (errCode == 0) {
                                JSONArray array = responseJSON.getJSONArray("data");
                                if (array != null) {
                                    List<TrafficInfo> oldTraffics = new ArrayList<>();
                                    // Entries with no "kind", or with a kind getSection does not
                                    // recognise, are skipped. The type from "kind" is set after
                                    // parsing, so it is the one used for filtering and icons.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject temp = array.getJSONObject(i);
                                        ETrafficType section = null;
                                        if (temp.has("kind")) {
                                            section = ETrafficType.getSection(temp.getInt("kind"));
                                        }
                                        if (section != null) {
                                            TrafficInfo traffic = TrafficInfo.createTraffic(section);
                                            traffic.parse(temp);
                                            traffic.setTrafficType(section);
                                            oldTraffics.add(traffic);
                                        }
                                    }
                                    // Replaces the list as a whole rather than merging, so reports
                                    // outside the new area disappear on redraw.
                                    mTraffics = oldTraffics;
                                    updateMarkers();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "ShowTrafficsActivity::requestTraffics() -> " + e.getMessage());
                    }
                }
            });
        }
    }


    /**
     * 获取视频详情的HTTPJSON请求数据
     */
    protected JSONObject getHttpParamsGetVideoDetail(TrafficInfo traffic) {
        // The video service expects the report's id under "VideoId".
        JSONObject object = new JSONObject();
        try {
            object.put("VideoId", traffic.getId());
            return object;
        } catch (JSONException e) {
            Log.e("YouTu", "ShowTrafficsActivity::getHttpParamsGetTrafficDetail() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * 请求视频的详细信息
     */
    private void requestVideoInfo(final TrafficInfo traffic) {
        FormBody body = new FormBody.Builder()
                .add("data", getHttpParamsGetVideoDetail(traffic).toString())
                .build();
        if (body != null) {
            showLoader(true, false);
            mHttpTask = OkHttpPostTask.newInstance("VideoInfo");
            mHttpTask.doRequest(mContext, body, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    showLoader(false);
                    try {
                        JSONObject responseJSON = MiscUtils.checkValidHttpResponse(mContext, response);
                        if (responseJSON != null) {
                            int errCode = responseJSON.getInt("errCode");
                            String errMsg = responseJSON.getString("errMsg");

                            if (errCode == 0) {
                                JSONObject jsonObjectData = responseJSON.getJSONObject("data");
                                if (jsonObjectData != null) {
                                    final VideoListItem vi = new VideoListItem();
                                    vi.parse(jsonObjectData);
                                    int videoId = vi.getVideoId();
                                    // A parsed video id of 0 is treated as unplayable.
                                    if (videoId != 0) {
                                        OnClickVideoItem onClick = new OnClickVideoItem(getActivity(), vi);
                                        onClick.process();
                                    } else {
                                        AndroidUtils.showMsg(getActivity(), R.string.play_traffic_video_error);
                                    }
                                }
                            } else {
                                AndroidUtils.showMsg(getActivity(), errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "ShowTrafficsActivity::requestVideoInfo() -> " + e.getMessage());
                    }
                }
            });
        }
    }


    /**
     * 获取请求交通流详情的HTTPJSON请求数据
     */
    protected JSONObject getHttpParamsGetTrafficDetail(TrafficInfo traffic) {
        JSONObject object = new JSONObject();
        try {
            object.put("Id", traffic.getId());
            return object;
        } catch (JSONException e) {
            Log.e("YouTu", "ShowTrafficsActivity::getHttpParamsGetTrafficDetail() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * 请求交通流的详细信息
     */
    protected void requestTrafficDetail(final TrafficInfo traffic) {
        FormBody body = new FormBody.Builder()
                .add("data", getHttpParamsGetTrafficDetail(traffic).toString())
                .build();
        if (body != null) {
            // Picks the detail service by report type: speed data and rider share have their own,
            // and all other types use TrafficDetail.
            String serviceName = "TrafficDetail";
            if (traffic.getTrafficType() == ETrafficType.ELEC_TACHOMETER) {
                serviceName = "SpeedDataDetail";
            } else if (traffic.getTrafficType() == ETrafficType.RIDERS_SHARE) {
                serviceName = "TrafficNetFriend";
            }
            showLoader(true, false);
            mHttpTask = OkHttpPostTask.newInstance(serviceName);
            mHttpTask.doRequest(getActivity(), body, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    showLoader(false);
                    boolean blnSuccess = false;
                    try {
                        JSONObject responseJSON = MiscUtils.checkValidHttpResponse(mContext, response);
                        if (responseJSON != null) {
                            int errCode = responseJSON.getInt("errCode");
                            String errMsg = responseJSON.getString("errMsg");

                            if (errCode == 0) {
                                JSONObject jsonObjectData = responseJSON.getJSONObject("data");
                                if (jsonObjectData != null) {
                                    traffic.parse(jsonObjectData);
                                    blnSuccess = true;
                                }
                            } else {
                                AndroidUtils.showMsg(mContext, errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "ShowTrafficsActivity::requestTrafficDetail() -> " + e.getMessage());
                    }
                    // Invoked on every response. It passes null when the response was invalid, the
                    // code was non-zero, data was missing or parsing threw.
                    receivedTrafficDetail(blnSuccess ? traffic : null);
                }
            });
        }
    }

    /**
     * Hook for subclasses. By default it shows the dialog only for a successful result.
     */
    protected void receivedTrafficDetail(TrafficInfo traffic) {
        if (traffic != null) {
            showDialogTraffic(traffic);
        }
    }

    /**
     * 显示交通流信息的对话框，播放声音
     */
    private void showDialogTraffic(TrafficInfo traffic) {
        // Title and show come before setTraffic, so the dialog is on screen when it receives the
        // report.
        mDlgSpeech = new TrafficPlayDialog(getActivity());
        mDlgSpeech.setCancelable(false);
        mDlgSpeech.setTitle(ETrafficType.getSectionNameResource(traffic.getTrafficType().getIndex()));
        mDlgSpeech.show();
        mDlgSpeech.setTraffic(traffic);
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each lifecycle step is forwarded to the MapView, as the map view requires.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        GPSLocationHelper.getInstance().startLocation();
        // Realigns the buttons on every resume, because their layout depends on blnIsUp.
        alignControlButtons();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        GPSLocationHelper.getInstance().stopLocation();
    }


    @Override
    public void onDestroyView() {
        // Unregisters before destroying the map, so no fix arrives for the destroyed view. aMap is
        // nulled so onCreateView fetches a new map.
        GPSLocationHelper.getInstance().removeChangeLocationCallback(this);
        mapView.onDestroy();
        aMap = null;
        super.onDestroyView();

    }

    /**
     * Stores one visibility flag per ETrafficType, indexed by ordinal. By default only road work,
     * accidents and real-time traffic are shown. The dialog has no toggle for REAL_TIME_TRAFFIC,
     * so it keeps its default.
     */
    class ShowTypeFilter {
        private boolean[] mFilters;

        public ShowTypeFilter() {
            mFilters = new boolean[ETrafficType.values().length];
            setFilter(ETrafficType.ROAD_WORK, true);
            setFilter(ETrafficType.TRAFFIC_ACCIDENT, true);
            setFilter(ETrafficType.REAL_TIME_TRAFFIC, true);
        }

        /**
         * 获取过滤器某一个种类的设置，是否允许显示
         */
        public boolean getFilter(ETrafficType type) {
            return mFilters[type.ordinal()];
        }

        /**
         * 设置过滤器某一种类的设置
         */
        public void setFilter(ETrafficType type, boolean blnVisibled) {
            mFilters[type.ordinal()] = blnVisibled;
        }
    }

    /**
     * States of the voice recording flow driven by the add-traffic button.
     */
    enum ERecordState {
        NOT_RECORDED, RECORDING, RECORDED, PLAYING
    }

}
