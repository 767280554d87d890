/*
 * Shows live traffic reports on an AMap map and reads them aloud through the host activity's
 * shared SingleAudioPlayer. The first location fix after the client starts drives the loading:
 * requestAroundTraffic fills the nearby list and its markers, and requestAllTraffic fills the
 * citywide list. Pushed AroundTrafficReceiveEvent reports are then merged in by addLukuang. Each
 * report list is kept index-aligned with its marker list, and mPlayList is the queue the player's
 * state listener walks through. A background uploadPositionTask posts the position every 10
 * seconds and has the main handler drop reports older than 30 minutes. Visibility changes
 * (onResume/onPause and onHiddenChanged) build up and tear down all of this state.
 */
package com.renletro.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.squareup.otto.Subscribe;
import com.renletro.activity.MainActivity;
import com.renletro.activity.SelectModeActivity;
import com.renletro.activity.TrafficSearchActivity;
import com.renletro.audios.SingleAudioPlayer;
import com.renletro.events.AppBus;
import com.renletro.events.AroundTrafficReceiveEvent;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.manager.UserManager;
import com.renletro.models.AreaItem;
import com.renletro.models.TrafficGeneral;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.AreaUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
 * Implements the location, handler, geocode and click callbacks itself, so all of them share the
 * fields below; the host must be MainActivity because onAttach casts to it.
 */
public class ShowTrafficFragment
        extends BaseLoadInstanceFragment
        implements AMapLocationListener, Handler.Callback, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {

    /**
     * Tag that newInstance looks up in the FragmentManager, so an already added instance is
     * reused.
     */
    private static final String TAG                            = "com.renletro.activity.ShowTrafficFragment";
    private static final int MSG_RECORD_START                  = 10000;
    private static final int MSG_RECORD_END                    = 0;
    /**
     * Milliseconds between location fixes requested from the AMap client.
     */
    private static final int LOCATION_UPDATE_INTERVAL          = 5000;
    /**
     * Seconds between passes of uploadPositionTask; it is multiplied by 1000 before sleeping.
     */
    private static final int UPLOAD_POSITION_TIME              = 10;
    /**
     * Posted after a fix inside the current app city that has a district; handleMessage accepts it
     * without further work.
     */
    private static final int MSG_LOCATION_UPDATE_FINISH        = 10001;
    /**
     * Sent by the upload thread on every pass so that checkTimeOutTraffic runs on the main thread,
     * where markers can be removed.
     */
    private static final int MSG_CHECK_TRAFFIC                 = 10002;
    /**
     * Sent by the upload thread on its first pass; handleMessage consumes it with no action.
     */
    private static final int OPEN_AUDIO                        = 200;
    /**
     * Request code passed with every permission request this fragment makes.
     */
    public static final int REQUEST_EXTERNAL_STORAGE           = 1;

    /**
     * Requested all at once whenever fine location is not yet granted, from initMap, onResume and
     * onHiddenChanged.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.CHANGE_WIFI_MULTICAST_STATE",
            "android.permission.WRITE_SETTINGS", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_NETWORK_STATE",
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"};

    protected MapView mapView;
    protected AMap aMap;
    /**
     * Latest fix. Its coordinates are zeroed when the fix fails or lies outside the current app
     * city, and it is replaced by UserManager's stored position on resume and show.
     */
    public AMapLocation mLocation;

    /**
     * Host set in onAttach; it supplies the shared audio player, runOnUiThread and the play button
     * animation.
     */
    public MainActivity activity;
    public Context mContext;

    private ImageView btnMyPos, btnPlay, btnSearch, btnBack;
    private GeocodeSearch mGeocoderSearch;
    /**
     * City centre from forward geocoding, used as the camera target while GPS is off; both values
     * are reset to 0 when geocoding fails.
     */
    private double mCityLat, mCityLong;
    private Handler mHandler;

    private SingleAudioPlayer mSingleAudioPlayer;
    /**
     * Citywide reports, index-aligned with allMarkers: entry i is drawn by allMarkers.get(i), so
     * every removal must drop the same index from both lists.
     */
    public List<TrafficGeneral> mAllTrafficList;
    /**
     * Nearby reports, index-aligned with aroundMarkers in the same way; the two lists are always
     * replaced or trimmed together.
     */
    public List<TrafficGeneral> mTrafficList;
    /**
     * Every report seen from the around request or from pushed events, used by addLukuang to tell,
     * by exact coordinates, whether a pushed report was already handled.
     */
    public List<TrafficGeneral> mRecentList;
    /**
     * Queue of reports still to be read aloud, matched against mTrafficList by audio URL rather
     * than by index.
     */
    public List<TrafficGeneral> mPlayList;

    public ArrayList<Marker> aroundMarkers;
    public ArrayList<Marker> allMarkers;
    /**
     * Marker of the report being read; its info window is open while it plays.
     */
    private Marker mCurPlayMarker;
    private Marker mCurUserLocationMarker;

    /**
     * True while the fragment is paused or hidden; playback and the player listener do nothing
     * while it is set.
     */
    private boolean mFragmentPause;

    public boolean isAdd = false;
    /**
     * Loop flag of uploadPositionTask; clearing it is what ends the thread's loop.
     */
    public boolean isWorking;
    /**
     * Whether background music was playing when this screen took over audio, so it can be resumed
     * on pause or hide.
     */
    public boolean musicPlay;

    private uploadPositionTask uploadTask;

    public AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Counts fixes since the last startLocation; the fix seen while it is 0 triggers the traffic
     * requests.
     */
    public int mCount;

    /**
     * Counts pushed reports merged by addLukuang; only the first one also requests the citywide
     * list.
     */
    public int isFirstLoad = 0;

    /**
     * Index into mTrafficList of the report being read, or -1 when none; the player listener only
     * advances the queue when it is not -1.
     */
    private int mCurPlayingIndex = -1;

    /**
     * Set true by addLukuang for pushed reports after the first one, and false when the first one
     * arrives or an idle player reads the new report.
     */
    private boolean mLoadRecent;

    /**
     * Private and only ever set to true, so the purchase dialog appears at most once per fragment
     * instance.
     */
    private boolean isShowedDlg = false;
    /**
     * Index into mAllTrafficList of the citywide report being read, or -1 when none.
     */
    private int mAllPlayingIndex = -1;

    /**
     * Upload loop pass counter; every sixth pass (0, 6, 12, ...) also refreshes the citywide list.
     */
    private int mUploadPosCnt = 0;

    /**
     * Position sent by the upload request; set only from fixes inside the current app city, and 0
     * otherwise.
     */
    public double mLatitude = 0;
    public double mLongitude = 0;

    /**
     * Set once the first around request finishes, whether it succeeded or failed; pushed events
     * are ignored until then.
     */
    public boolean isReceivedFirst = false;

    /**
     * Makes the background music state be captured once per visible period; it is cleared on pause
     * and on hide.
     */
    private boolean bIsSetMusicState = false;

    /**
     * Limits the no-traffic clip to one play per visible period; it is reset when the fragment is
     * shown again.
     */
    private boolean isPlayNoContent = false;

    /**
     * Lets requestAroundTraffic run at most once until onResume or a show clears it; addLukuang
     * also does nothing while it is false.
     */
    public boolean mIsLoadedAroundTraffic = false;

    private boolean mIsRefreshingAudio;

    public View mTitleView;
    /**
     * City of the first fix after location starts; requestAllTraffic sends nothing while it is
     * null or empty.
     */
    public String currentCityName;

    /**
     * Routes the title, my-position, play and search buttons; the play button toggles between
     * reading every nearby report in order and stopping.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title:
                // The loader is shown before MainActivity is asked to load fragment 0.
                showLoader(true);
                ((MainActivity) getActivity()).loadFragmens(0);
                break;

            case R.id.btn_myPos:
                moveCurrentPosition(true);

                break;
            case R.id.btn_play:
                // With no player attached yet, the first press only attaches the shared player; a
                // second press starts playback.
                if (mSingleAudioPlayer != null) {
                    // Stopping resets every marker to its normal icon, green for content
                    // containing 双向畅通 and red otherwise, empties the queue and clears the current
                    // index through pausePlay.
                    if (mSingleAudioPlayer.isPlaying()) {
                        hideAllInfoWindow();
                        for (int i = 0; i < mTrafficList.size(); i++) {
                            if (mTrafficList.get(i).getContent().contains("双向畅通")) {
                                changeMarkerIcon(aroundMarkers.get(i), 4);//有双向畅通
                            } else {
                                changeMarkerIcon(aroundMarkers.get(i), 2);
                            }
                        }
                        for (int i = 0; i < mAllTrafficList.size(); i++) {
                            if (mAllTrafficList.get(i).getContent().contains("双向畅通")) {
                                changeMarkerIcon(allMarkers.get(i), 4);
                            } else {
                                changeMarkerIcon(allMarkers.get(i), 2);
                            }
                        }
                        changePlayBtn(false);
                        mPlayList.clear();
                        pausePlay();
                    } else {
                        // Starting copies all nearby reports into a fresh queue in list order and
                        // begins at index 0; the player listener then walks through the rest.
                        if (mTrafficList.size() > 0) {
                            mPlayList = new ArrayList<>();
                            for (int i = 0; i < mTrafficList.size(); i++) {
                                mPlayList.add(mTrafficList.get(i));
                            }

                            mCurPlayingIndex = 0;
                            mCurPlayMarker = aroundMarkers.get(mCurPlayingIndex);
                            mCurPlayMarker.showInfoWindow();//放大
                            if (mTrafficList.get(mCurPlayingIndex).getContent().contains("双向畅通")) {
                                changeMarkerIcon(mCurPlayMarker, 3);//绿色放大
                            } else {
                                changeMarkerIcon(mCurPlayMarker, 1);
                            }
                            playTraffic(mTrafficList.get(mCurPlayingIndex).getUrlAudio());
                            changePlayBtn(true);
                        } else {
                            // With no nearby reports, the no-traffic clip plays instead and the
                            // play button keeps its icon.
                            mSingleAudioPlayer.setPlayContent("http://www.traffic-service.example:9005/youtu//APP/no_traffic.mp3");
                            mSingleAudioPlayer.playAudio();
                        }
                    }
                } else {
                    initPlayAudio();
                }
                break;
            case R.id.btn_search:
                // Reading stops before the search screen opens.
                if (mSingleAudioPlayer != null) {
                    mSingleAudioPlayer.stop();
                }
                gotoSearchActivity();
                break;
        }
    }

    /**
     * Returns the instance already registered under TAG if the manager has one, otherwise a new
     * fragment; nothing is added to the manager here.
     */
    public static ShowTrafficFragment newInstance(FragmentManager manager) {
        ShowTrafficFragment fragment = (ShowTrafficFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ShowTrafficFragment();
        }
        return fragment;
    }

    /**
     * Handles each fix. A positive latitude is stored in UserManager and recentres the map. The
     * first fix after startLocation (mCount 0) loads the city and nearby reports if the fragment
     * is visible.
     */
    @Override
    public void onLocationChanged(AMapLocation mapLocation) {
        mLocation = mapLocation;
        if(mLocation.getLatitude() > 0) {
            UserManager.getInstance().setCurPos(mapLocation);
        }

        if(mLocation.getLatitude() > 0) {
            moveCurrentPosition(true);

        }

        // mCount is reset to 0 by every startLocation call, so this block runs once per start, for
        // example after each resume.
        if (mCount == 0) {
            if (!isHidden()) {
                if (mLocation != null) {
                    if(!isHidden()) {
                        // Storing the city here is what lets requestAllTraffic send anything; the
                        // matching area id, if there is one, is given to AppApi as the city of the
                        // current position.
                        currentCityName = mLocation.getCity();
                        AreaItem areaItem = AreaUtils.getAreaWithCityName(mLocation.getCity());
                        if (areaItem != null) {
                            AppApi.getInstance().setCurrentPosCityId(areaItem.getAreaId());
                        }
                        requestAllTraffic();
                    }
                }
                requestAroundTraffic();
            }
        }
        mCount++;
        if (mapLocation != null) {
            // Error code 0 marks a successful fix; its coordinates are kept for upload only when
            // its city equals the app's current city name.
            if (mapLocation.getErrorCode() == 0) {
                if (mapLocation.getCity().equals(AppApi.getInstance().getCurrentCityName())) {
                    String districtName = mLocation.getDistrict();
                    mLatitude = mLocation.getLatitude();
                    mLongitude = mLocation.getLongitude();

                    if (!TextUtils.isEmpty(districtName)) {
                        mHandler.sendEmptyMessage(MSG_LOCATION_UPDATE_FINISH);
                    }
                } else {
                    // A fix outside the current city is zeroed, so uploads send 0 and the distance
                    // pruning in requestUploadPosition is skipped.
                    mLocation.setLatitude(0);
                    mLocation.setLongitude(0);
                    mLatitude = 0;
                    mLongitude = 0;
                }
            } else {
                //取消定位位置
                mLatitude = 0;
                mLongitude = 0;
                // A failed fix also loses its city code and district, so later reads of mLocation
                // see no place.
                mLocation.setLatitude(0);
                mLocation.setLongitude(0);
                mLocation.setCityCode("");
                mLocation.setDistrict("");
            }
        }
    }

    /**
     * 地址转化为GPS_Point
     */
    public void addressToGPS(String address) {
        // The address is used as both the name and the city of the query; the result arrives
        // asynchronously in onGeocodeSearched.
        GeocodeQuery query = new GeocodeQuery(address, address);
        mGeocoderSearch.getFromLocationNameAsyn(query);
    }

    /**
     * Builds the view and map state. onAttach must already have set mContext and activity, because
     * initMap and the location client use them.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_showtraffic, null);
        // The handler runs handleMessage on the main thread for messages sent by the upload
        // thread.
        mHandler = new Handler(this);

        // The lists are created before registering with the bus, so pushed events never find them
        // null.
        mAllTrafficList = new ArrayList<>();
        mTrafficList = new ArrayList<>();
        mPlayList = new ArrayList<>();
        allMarkers = new ArrayList<Marker>();
        aroundMarkers = new ArrayList<Marker>();
        isAdd = true;
        mIsRefreshingAudio = false;

        //开启注册
        AppBus.main.register(this);

        // MapView must receive onCreate with the saved state before getMap is called in initMap.
        mapView = (MapView)root.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        btnMyPos = (ImageView)root.findViewById(R.id.btn_myPos);
        btnPlay = (ImageView)root.findViewById(R.id.btn_play);
        btnSearch = (ImageView)root.findViewById(R.id.btn_search);
        btnBack = (ImageView)root.findViewById(R.id.left_image);

        mTitleView = root.findViewById(R.id.layout_title);
        mTitleView.setOnClickListener(this);

        // The client is configured before initMap, which starts it when fine location is already
        // granted.
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());  //初始化定位
        locationOption = new AMapLocationClientOption();
        // The address is needed because onLocationChanged reads the fix's city and district.
        locationOption.setNeedAddress(true);
        locationOption.setInterval(LOCATION_UPDATE_INTERVAL);//设置定位间隔
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//低功耗

        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);

        initMap();
        initButton();

        // Centres on the last stored position right away when UserManager already has one with a
        // non-zero latitude.
        if(UserManager.getInstance().getCurPos() != null) {
            if(UserManager.getInstance().getCurPos().getLatitude() != 0) {
                moveCurrentPosition(true);
            }
        }


        return root;
    }

    /**
     * Attaches the activity's shared player and installs the listener that advances the read-aloud
     * queue when a report finishes; with a null activity the player field keeps its previous
     * value.
     */
    private void initPlayAudio() {
        setIsRefreshingAudio(true);
        if (activity != null) {
            mSingleAudioPlayer = activity.mSingleAudioPlayer;
            mSingleAudioPlayer.mFromActivity = 1;
            mSingleAudioPlayer.mActivityIsPause = false;
            mSingleAudioPlayer.mCurTextSpeecher.setContext(mContext);

            // Called on each play-state change; only a stop while a nearby report is current
            // (mCurPlayingIndex not -1) and the fragment is active moves anything.
            mSingleAudioPlayer.setChangedPlayStateListener(new SingleAudioPlayer.OnChangedMediaPlayState() {
                @Override
                public void onChanged(boolean isPlaying) {
                    if (!mFragmentPause) {
                        Handler handler = new Handler();
                        if (!isPlaying && mCurPlayingIndex != -1) {
                            if (mPlayList != null && mPlayList.size() > 0) {
                                // All nearby icons are reset first so that only the next report
                                // ends up highlighted.
                                for (int i = 0; i < aroundMarkers.size(); i++) {
                                    if (mTrafficList.get(i).getContent().contains("双向畅通")) {
                                        changeMarkerIcon(aroundMarkers.get(i), 4);//green
                                    } else {
                                        changeMarkerIcon(aroundMarkers.get(i), 2);
                                    }
                                }
                                // Finds the finished report in the queue by audio URL, because
                                // queue positions and list indexes differ.
                                int curPositionInPlayList = -1;
                                for (int i = 0; i < mPlayList.size(); i++) {
                                    if (mTrafficList.size() > mCurPlayingIndex) {
                                        if (mPlayList.get(i).getUrlAudio().equals(mTrafficList.get(mCurPlayingIndex).getUrlAudio())) {
                                            curPositionInPlayList = i;
                                            break;
                                        }
                                    }
                                }

                                // If a later queue entry exists, it is located in mTrafficList by
                                // URL to get both its index and its marker. Example: with queue
                                // [A, B] and A at position 0 finished, B is looked up and played,
                                // and A is removed from the queue.
                                if (curPositionInPlayList != -1 && curPositionInPlayList < mPlayList.size() - 1) {
                                    for (int i = 0; i < mTrafficList.size(); i++) {
                                        if (mTrafficList.get(i).getUrlAudio().equals(mPlayList.get(curPositionInPlayList + 1).getUrlAudio())) {
                                            mCurPlayingIndex = i;
                                            if (aroundMarkers != null) {
                                                if (aroundMarkers.size() > mCurPlayingIndex) {
                                                    mCurPlayMarker = aroundMarkers.get(mCurPlayingIndex);
                                                }
                                            }
                                            break;
                                        }
                                    }

                                    mCurPlayMarker.showInfoWindow();//放大
                                    if (mTrafficList.get(mCurPlayingIndex).getContent().contains("双向畅通")) {
                                        changeMarkerIcon(mCurPlayMarker, 3);//green
                                    } else {
                                        changeMarkerIcon(mCurPlayMarker, 1);
                                    }
                                    changePlayBtn(true);
                                    playTraffic(mTrafficList.get(mCurPlayingIndex).getUrlAudio());

                                    // Removing the finished entry after the next one starts keeps
                                    // the queue holding only unread reports.
                                    mPlayList.remove(curPositionInPlayList);
                                } else {
                                    // At the end of the queue, or when the finished report is no
                                    // longer queued, the windows close and the camera returns to
                                    // the user after 3 seconds.
                                    hideAllInfoWindow();

                                    if (mCurPlayMarker != null) {
                                        mCurPlayMarker.hideInfoWindow();
                                    }
                                    changePlayBtn(false);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            moveCurrentPosition(false);
                                        }
                                    }, 3000);
                                }
                            } else {
                                // With an empty queue the citywide markers are reset instead,
                                // since citywide playback empties the queue before it starts.
                                hideAllInfoWindow();
                                for (int i = 0; i < mAllTrafficList.size(); i++) {
                                    if (mAllTrafficList.get(i).getContent().contains("双向畅通")) {
                                        changeMarkerIcon(allMarkers.get(i), 4);
                                    } else {
                                        changeMarkerIcon(allMarkers.get(i), 2);
                                    }
                                }
                                if (mCurPlayMarker != null) {
                                    mCurPlayMarker.hideInfoWindow();
                                }
                                changePlayBtn(false);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        moveCurrentPosition(false);
                                    }
                                }, 3000);
                            }
                        }
                    }
                }
            });
        }

        setIsRefreshingAudio(false);
    }

    private void initButton() {
        btnPlay.setOnClickListener(this);
        btnMyPos.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
    }

    /**
     * Starts location if permitted, gets the map once, sets up geocoding and installs the
     * marker-click and info-window handlers.
     */
    private void initMap() {
        // The permission result is not awaited here; location starts on a later onResume or show,
        // which repeat this check.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //此时表示未授权
            //那么此时需要申请权限

            ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            if (locationClient != null) {
                //有了权限的话
                mCount = 0;
                locationClient.startLocation();
            }
        }

        // aMap is kept once obtained, so setUpMap runs only for the first map.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        mGeocoderSearch = new GeocodeSearch(getActivity().getApplicationContext());
        mGeocoderSearch.setOnGeocodeSearchListener(this);

        // Without GPS the camera target comes from geocoding the current city name instead of from
        // a fix.
        if (!AndroidUtils.isOPenGPS(mContext)) {
            //GPS未开启时
            addressToGPS(AppApi.getInstance().getCurrentCityName());
        }

        // A click first clears all windows and icons, then searches the nearby markers by title
        // and, failing that, the citywide ones. Clicking the marker that is already playing pauses
        // it; any other marker replaces the queue with just that report and plays it.
        AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                hideAllInfoWindow();
                // Titles identify markers, and the loop does not stop at a match, so with
                // duplicate titles the last match wins.
                int i = -1;
                for (int j = 0; j < aroundMarkers.size(); j++) {
                    if (aroundMarkers.get(j).getTitle().equals(marker.getTitle())) {
                        i = j;
                    }
                    if (mTrafficList.get(j).getContent().contains("双向畅通")) {
                        changeMarkerIcon(aroundMarkers.get(j), 4);//green
                    } else {
                        changeMarkerIcon(aroundMarkers.get(j), 2);
                    }
                }
                if (i != -1) {
                    if (!marker.isInfoWindowShown()) {
                        marker.showInfoWindow();
                        if (mTrafficList.get(i).getContent().contains("双向畅通")) {
                            changeMarkerIcon(marker, 3);
                        } else {
                            changeMarkerIcon(marker, 1);
                        }
                    }
                    // The same index as the playing one means a second click on the current
                    // report, which acts as pause.
                    if (mCurPlayingIndex != -1 && mCurPlayingIndex == i) {
                        if (mCurPlayingIndex == i) {
                            changePlayBtn(false);
                            pausePlay();
                        }
                    } else {
                        mPlayList.clear();
                        mPlayList.add(mTrafficList.get(i));
                        mCurPlayingIndex = i;
                        mCurPlayMarker = aroundMarkers.get(mCurPlayingIndex);
                        changePlayBtn(true);
                        playTraffic(mTrafficList.get(i).getUrlAudio());

                    }
                } else {
                    // Not a nearby marker: the citywide markers are searched by title, with the
                    // same icon reset.
                    for (int k = 0; k < allMarkers.size(); k++) {
                        if (TextUtils.equals(allMarkers.get(k).getTitle(), marker.getTitle())) {
                            i = k;
                        }
                        if (mAllTrafficList.get(k).getContent().contains("双向畅通")) {
                            changeMarkerIcon(allMarkers.get(k), 4);
                        } else {
                            changeMarkerIcon(allMarkers.get(k), 2);
                        }
                    }
                    if (i != -1) {
                        if (mAllPlayingIndex != -1 && mAllPlayingIndex == i) {
                            if (mAllPlayingIndex == i) {
                                changePlayBtn(false);
                                pauseAllTraffic();
                            }

                        } else {
                            marker.showInfoWindow();
                            if (mAllTrafficList.get(i).getContent().contains("双向畅通")) {
                                changeMarkerIcon(marker, 3);
                            } else {
                                changeMarkerIcon(marker, 1);
                            }
                            // Citywide playback empties the queue, so when it ends the listener
                            // takes the reset-and-recentre path.
                            mPlayList.clear();
                            mAllPlayingIndex = i;
                            mCurPlayMarker = allMarkers.get(mAllPlayingIndex);
                            changePlayBtn(true);
                            playAllTraffic(mAllTrafficList.get(i).getUrlAudio());
                        }
                    }
                }
                // Returning true tells the map that the click was fully handled here.
                return true;
            }
        };

        aMap.setOnMarkerClickListener(markerClickListener);
        // Info windows are a full custom view holding only the marker's title text.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                final LayoutInflater inflater = LayoutInflater.from(mContext);
                final View view = inflater.inflate(R.layout.infowindow_layout, null);
                TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                txtTitle.setText(marker.getTitle());
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * Hides the map's built-in zoom controls.
     */
    protected void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView keeps its own state and needs it forwarded here.
        mapView.onSaveInstanceState(outState);
    }

    /*
     * Get Upload Position Http Params
     * */
    protected JSONObject getUploadPositionHttpParams() {
        // Builds the upload JSON from the device id, city id and coordinates. Coordinates are sent
        // only when GPS is on and mLatitude is positive, otherwise both are 0; for example, with
        // GPS off both are 0 even after an earlier fix.
        JSONObject params = new JSONObject();
        try {
            params.put("imei", DeviceUtils.getDeviceId(getActivity()));
            params.put("CityId", AppApi.getInstance().getCurrentCityId());

            if (GPSLocationHelper.isOPen(mContext)) {
                if (mLatitude > 0) {
                    params.put("Latitude", mLatitude);
                    params.put("Longitude", mLongitude);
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
     * Posts the position from whichever thread calls it, then prunes nearby reports that are now
     * far away on the main thread.
     */
    public void requestUploadPosition() {
        OkHttpClient client = new OkHttpClient();
        JSONObject params = getUploadPositionHttpParams();
        // The JSON travels as a single form field named data.
        RequestBody formBody = new FormBody.Builder()
                .add("data", params.toString())
                .build();
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://www.traffic-service.example:9005/youtu/script/UploadPosition2")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.request().body().toString();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resText = response.body().string();

                try {
                    JSONObject objRes = new JSONObject(resText);
                    int errCode = objRes.getInt("errCode");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Posting to mHandler moves the pruning to the main thread, where markers can be removed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AndroidUtils.isOPenGPS(mContext) && mLatitude > 0) {
                    // Walks backwards so that removing index i leaves the lower indexes still to
                    // be visited unchanged; each removal drops the report, its marker and its
                    // queue entry together.
                    for (int i = mTrafficList.size() - 1; i >= 0; i--) {
                        double distance = MiscUtils.calcDistance(mTrafficList.get(i).getLatitude(), mTrafficList.get(i).getLongitude(),
                                mLatitude, mLongitude);
                        // Reports more than 2 away, as MiscUtils.calcDistance measures, leave the
                        // nearby set.
                        if (distance > 2) {
                            for (int m = 0; m < mPlayList.size(); m++) {
                                if (mPlayList.get(m).getUrlAudio().equals(mTrafficList.get(i).getUrlAudio())) {
                                    mPlayList.remove(m);
                                    break;
                                }
                            }

                            aroundMarkers.get(i).remove();
                            aroundMarkers.remove(i);
                            mTrafficList.remove(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Mirrors onPause and onResume for show and hide transactions. Hiding tears down markers,
     * location, playback and the upload thread and hands audio back to background music; showing
     * rebuilds all of them.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            bIsSetMusicState = false;
            // Markers are removed from the map before the lists are replaced; otherwise they would
            // stay drawn with no list entry pointing to them.
            if (mapView != null) {
                mapView.onPause();
                if (aroundMarkers != null) {
                    for (int i = 0; i < aroundMarkers.size(); i++) {
                        aroundMarkers.get(i).setVisible(false);
                        aroundMarkers.get(i).remove();
                    }
                }
                if (allMarkers != null) {
                    for (int i = 0; i < allMarkers.size(); i++) {
                        allMarkers.get(i).setVisible(false);
                        allMarkers.get(i).remove();
                    }
                }
                mAllTrafficList =  new ArrayList<>();
                mTrafficList = new ArrayList<>();
                mPlayList = new ArrayList<>();
                allMarkers = new ArrayList<Marker>();
                aroundMarkers = new ArrayList<Marker>();
            }
            showLoader(false);
            this.mFragmentPause = true;

            if (locationClient != null) {
                locationClient.stopLocation();
            }
            if (mSingleAudioPlayer != null) {
                mSingleAudioPlayer.mActivityIsPause = true;
                mSingleAudioPlayer.stop();
            }
            // The interrupt wakes the thread from its sleep; clearing isWorking is what ends its
            // loop.
            if (isWorking) {
                if (uploadTask != null && uploadTask.isAlive()) {
                    uploadTask.interrupt();
                    uploadTask = null;
                }

                isWorking = false;
            }

            // Background music paused by this screen resumes, and the activity's button animation
            // restarts looping.
            if (musicPlay) {
                UserManager.getInstance().setPlayMusic(true);
                UserManager.getInstance().getMediaPlayer(mContext).resume();
                activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                activity._animaition.setOneShot(false);
                activity._animaition.start();
            } else {
                UserManager.getInstance().setPlayMusic(false);
            }
        } else {
            if (mapView != null) {
                mapView.onResume();
            }
            // Allows one more no-traffic clip and one more around request for the new visible
            // period.
            isPlayNoContent = false;
            mIsLoadedAroundTraffic = false;

            // Uses the stored position so nearby reports load before the first new fix arrives.
            mLocation = UserManager.getInstance().getCurPos();
            if(mLocation != null) {
               if(mLocation.getLatitude() > 0) {
                   requestAroundTraffic();
               }
            }

            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //此时表示未授权
                //那么此时需要申请权限

                ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                // Restarting location resets mCount, so the next fix reloads traffic.
                if (locationClient != null) {
                    //有了权限的话
                    mCount = 0;
                    locationClient.startLocation();
                }
            }
            showLoader(true);
            this.mFragmentPause = false;

            if (activity != null && activity._animaition != null) {
                activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                activity._animaition.stop();
                activity._animaition.selectDrawable(0);

            }

            // Captures whether background music is playing and pauses it, once per visible period.
            if (!bIsSetMusicState) {
                if (UserManager.getInstance().getMediaPlayer(mContext).isPlaying()) {
                    musicPlay = true;
                    UserManager.getInstance().getMediaPlayer(mContext).pause();
                } else {
                    musicPlay = false;
                }
                bIsSetMusicState = true;
            }

            initPlayAudio();
            requestAllTraffic();
            // A new thread is started only when uploadTask is null, which teardown sets after
            // interrupting a live thread.
            if (uploadTask == null) {
                uploadTask = new uploadPositionTask();
                isWorking = true;
                uploadTask.start();
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Repeats the show path when the activity resumes, but only while the fragment is not hidden;
     * the map view is resumed either way.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        showLoader(true);
        this.mFragmentPause = false;
        mIsLoadedAroundTraffic = false;

        if (!isHidden()) {
            if (activity != null && activity._animaition != null) {
                activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                activity._animaition.stop();
                activity._animaition.selectDrawable(0);
            }
        }

        if (!isHidden()) {
            if (!bIsSetMusicState) {
                if (UserManager.getInstance().getMediaPlayer(mContext).isPlaying()) {
                    musicPlay = true;
                    UserManager.getInstance().getMediaPlayer(mContext).pause();
                } else {
                    musicPlay = false;
                }
                bIsSetMusicState = true;
            }
        }
        if (!isHidden()) {
            initPlayAudio();
            requestAllTraffic();
            mLocation = UserManager.getInstance().getCurPos();
            if(mLocation != null) {
               if(mLocation.getLatitude() > 0){
                   requestAroundTraffic();
               }
            }

            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //此时表示未授权
                //那么此时需要申请权限

                ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                if (locationClient != null) {
                    //有了权限的话
                    mCount = 0;
                    locationClient.startLocation();
                }
            }
            if (uploadTask == null) {
                uploadTask = new uploadPositionTask();
                isWorking = true;
                uploadTask.start();
            }
        }
    }

    /**
     * Performs the same teardown as hiding, skipped while hidden because hiding already did it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(!isHidden()) {
            this.mFragmentPause = true;
            bIsSetMusicState = false;
            mapView.onPause();
            if (aroundMarkers != null) {
                for (int i = 0; i < aroundMarkers.size(); i++) {
                    aroundMarkers.get(i).setVisible(false);
                    aroundMarkers.get(i).remove();
                }
            }
            if (allMarkers != null) {
                for (int i = 0; i < allMarkers.size(); i++) {
                    allMarkers.get(i).setVisible(false);
                    allMarkers.get(i).remove();
                }
            }
            mAllTrafficList = new ArrayList<>();
            mTrafficList = new ArrayList<>();
            mPlayList = new ArrayList<>();
            allMarkers = new ArrayList<Marker>();
            aroundMarkers = new ArrayList<Marker>();

            showLoader(false);
            if (locationClient != null) {
                locationClient.stopLocation();
            }
            // The player is paused if playing, marked as belonging to a paused screen, then
            // stopped.
            if (mSingleAudioPlayer != null) {
                if (mSingleAudioPlayer.isPlaying()) {
                    mSingleAudioPlayer.pause();
                }
                mSingleAudioPlayer.mActivityIsPause = true;
                mSingleAudioPlayer.stop();
            }
            if (isWorking) {
                if (uploadTask != null && uploadTask.isAlive()) {
                    uploadTask.interrupt();
                    uploadTask = null;
                }

                isWorking = false;
            }

            if (musicPlay) {
                UserManager.getInstance().setPlayMusic(true);
                UserManager.getInstance().getMediaPlayer(mContext).resume();
                activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                activity._animaition.setOneShot(false);
                activity._animaition.start();
            } else {
                UserManager.getInstance().setPlayMusic(false);
            }
        }
    }

    /**
     * Unregisters from the bus first so no pushed event reaches the destroyed map, then ends the
     * upload thread and releases the location client.
     */
    @Override
    public void onDestroyView() {
        AppBus.main.unregister(this);
        mapView.onDestroy();
        if (isWorking) {
            if (uploadTask != null && uploadTask.isAlive()) {
                uploadTask.interrupt();
                uploadTask = null;
            }

            isWorking = false;
        }

        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread; it returns false only for unknown message codes, so the handler's
     * own handling still sees them.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_TRAFFIC: {
                checkTimeOutTraffic();
            }
            break;
            case MSG_LOCATION_UPDATE_FINISH: {

            }
            break;
            case OPEN_AUDIO: {

            }
            break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Background loop while isWorking. The first pass waits 100 ms and sends OPEN_AUDIO; every
     * pass uploads the position, asks for the 30-minute cleanup and, every sixth pass, refreshes
     * the citywide list, sleeping 10 seconds between passes.
     */
    class uploadPositionTask extends Thread {
        public int clock_cnt = 0;

        @Override
        public void run() {
            while (isWorking) {
                try {
                    // clock_cnt becomes 1 only if the handler exists, so the OPEN_AUDIO step
                    // repeats on later passes until it does.
                    if (clock_cnt == 0) {
                        sleep(100);
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(OPEN_AUDIO);
                            clock_cnt++;
                        }
                    }
                    if (mContext != null) {
                        requestUploadPosition();
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_CHECK_TRAFFIC);
                    }
                    // mUploadPosCnt is 0 on the first pass, so the citywide list is requested at
                    // once and then about every 60 seconds.
                    if(mUploadPosCnt % 6 == 0) { //每隔60秒 重新更新全国群
                        requestAllTraffic();
                    }


                    mUploadPosCnt++;
                    Thread.sleep(UPLOAD_POSITION_TIME * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Keeps the context and host, and the cast requires a MainActivity host. The activity's button
     * animation is stopped at its first frame.
     */
    @Override
    public void onAttach(Activity context) {
        mContext = context;
        activity = (MainActivity) context;


        if (activity.mVBtnGoAddTraffic != null) {
            activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
            activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
            activity._animaition.stop();
            activity._animaition.selectDrawable(0);
        }
        super.onAttach(context);
    }

    /**
     * Handles forward geocoding of the city. Code 1000 with at least one address centres the
     * camera on the first one at zoom 14 and stores it; every other outcome shows a message and
     * resets the city coordinates to 0.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        if (i == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                mCityLat = address.getLatLonPoint().getLatitude();
                mCityLong = address.getLatLonPoint().getLongitude();
                LatLng latLng = new LatLng(mCityLat, mCityLong);
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 14, 0, 0));
                aMap.moveCamera(update);

            } else {
                AndroidUtils.showMsg(mContext, getResources().getString(R.string.no_result));
                mCityLat = 0;
                mCityLong = 0;
            }
        } else if (i == 27) {
            // Code 27 shows the network error text and 32 the key error text; any other code is
            // appended to the generic error text.
            AndroidUtils.showMsg(mContext, getResources().getString(R.string.error_network));
            mCityLat = 0;
            mCityLong = 0;
        } else if (i == 32) {
            AndroidUtils.showMsg(mContext, getResources().getString(R.string.error_key));
            mCityLat = 0;
            mCityLong = 0;
        } else {
            AndroidUtils.showMsg(mContext, getResources().getString(R.string.error_other) + i);
            mCityLat = 0;
            mCityLong = 0;
        }
    }

    /**
     * The interface requires this method; no reverse lookup is started in this class.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
    }

    /**
     * Replaces the single user-location marker with one at mLocation; the custom icon is set only
     * when a context is available.
     */
    protected  void refreshCurrentUserLocation() {
        if(mLocation != null) {
            if (mCurUserLocationMarker != null) {
                mCurUserLocationMarker.remove();
                mCurUserLocationMarker = null;
            }
            LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            final MarkerOptions options = new MarkerOptions().position(ll);
            if (mContext != null) {
                BitmapDescriptor bit = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(mContext.getResources(), R.drawable.navi_below_margin_footer));

                options.icon(bit);
            }
            mCurUserLocationMarker = aMap.addMarker(options);

        }
    }





    public void updateTraffics() {
        int cityid = AppApi.getInstance().getCurrentCityId();
        String districtName = "";
        int areaId = 0;
        if (GPSLocationHelper.isOPen(mContext)) {
            if (mLocation != null) {
                AreaItem areaItem = AreaUtils.getAreaWithCityName(mLocation.getCity());
                if (areaItem != null) {
                    areaId = areaItem.getAreaId();
                }
                if (!TextUtils.isEmpty(mLocation.getDistrict())) {
                    districtName = mLocation.getDistrict();
                }
            }
        }
    }

    /**
     * Sets a marker's icon and draw order. States 1 and 3 are the active red and green icons with
     * z-index 2, so the playing marker is drawn above the rest; 2 and 4 are the normal red and
     * green with z-index 1; 0 or any other value sets a null icon.
     */
    private void changeMarkerIcon(Marker marker, int state) {
        BitmapDescriptor bitmap = null;
        switch (state) {
            case 0:
                break;
            case 1:
                bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic_active));//red active
                break;
            case 2:
                bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic));//red
                break;
            case 3:
                bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic_green_active));
                break;
            case 4:
                bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic_green));//green
        }

        if (state == 1 || state == 3) {
            marker.setZIndex(2.0f);
        } else {
            marker.setZIndex(1.0f);
        }
        marker.setIcon(bitmap);
    }

    /**
     * Adds a marker whose title is what click handling uses to find it. The states here differ
     * from changeMarkerIcon: 1 is red, 2 is green and any other value gives no icon; callers pass
     * 2 when the content contains 双向畅通.
     */
    private Marker drawMarker(double lat, double lng, String title, int state) {
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(lat, lng));
        options.title(title);
        options.visible(true);

        options.icon(state == 1 ? BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_traffic)) :
                state == 2 ? BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_traffic_green)) :
                        null);
        options.zIndex(1.0f);

        return aMap.addMarker(options);
    }

    /**
     * Merges one pushed report into the nearby list and the queue, but only after the around
     * request has been made. Reports already seen, with the same exact coordinates in mRecentList,
     * are ignored. A new one is removed from both lists wherever it appears, drawn as a fresh
     * marker and put at the front of the nearby list.
     */
    public void addLukuang(AroundTrafficReceiveEvent event) {

        if(mIsLoadedAroundTraffic) {

            // Background music is paused as soon as a new report may be read.
            if (UserManager.getInstance().getMediaPlayer(mContext).isPlaying()) {
                musicPlay = true;
                UserManager.getInstance().getMediaPlayer(mContext).pause();
            }

            if(event.getTrafficInfo() != null) {
                List<TrafficGeneral> tempList = new ArrayList<>();
                if (mRecentList == null) {
                    mRecentList = new ArrayList<>();
                }
                boolean isRecent = false;
                for (int j = mRecentList.size() - 1; j >= 0; j--) {
                    TrafficGeneral traffic = mRecentList.get(j);
                    if (event.getTrafficInfo().getLatitude() == traffic.getLatitude() &&
                            event.getTrafficInfo().getLongitude() == traffic.getLongitude()) {
                        isRecent = true;
                        break;
                    }
                }

                if (!isRecent) {
                    mRecentList.add(event.getTrafficInfo());
                    tempList.add(event.getTrafficInfo());

                    int state = 0;

                    state = event.getTrafficInfo().getContent().contains("双向畅通") ? 2 : 1;

                    // A matching citywide entry is dropped along with its marker, since the report
                    // now belongs to the nearby set.
                    for (int i = 0; i < mAllTrafficList.size(); i++) {
                        if (mAllTrafficList.get(i).getLatitude() == event.getTrafficInfo().getLatitude() &&
                                mAllTrafficList.get(i).getLongitude() == event.getTrafficInfo().getLongitude()) {
                            mAllTrafficList.remove(i);
                            allMarkers.get(i).setVisible(false);
                            allMarkers.get(i).remove();
                            allMarkers.remove(i);
                        }
                    }
                    // A matching nearby entry is dropped along with its marker and its queue
                    // entry, so the report comes back only as the new front item.
                    for (int i = 0; i < mTrafficList.size(); i++) {
                        if (mTrafficList.get(i).getLatitude() == event.getTrafficInfo().getLatitude() &&
                                mTrafficList.get(i).getLongitude() == event.getTrafficInfo().getLongitude()) {
                            for (int j = 0; j < mPlayList.size(); j++) {
                                if (mPlayList.get(j).getUrlAudio().equals(mTrafficList.get(i).getUrlAudio())) {
                                    mPlayList.remove(j);
                                    break;
                                }
                            }
                            mTrafficList.remove(i);
                            aroundMarkers.get(i).setVisible(false);
                            aroundMarkers.get(i).remove();
                            aroundMarkers.remove(i);
                        }
                    }

                    // The new marker goes first, followed by the remaining nearby markers in
                    // order, matching tempList, which is built the same way.
                    List<Marker> tempMarkerList = new ArrayList<>();
                    tempMarkerList.add(drawMarker(event.getTrafficInfo().getLatitude(), event.getTrafficInfo().getLongitude(),
                            event.getTrafficInfo().getTitle(), state));

                    int position = -1;
                    for (int j = 0; j < mTrafficList.size(); j++) {
                        TrafficGeneral traffic = mTrafficList.get(j);
                        if (event.getTrafficInfo().getLatitude() != traffic.getLatitude() ||
                                event.getTrafficInfo().getLongitude() != traffic.getLongitude()) {
                            tempList.add(mTrafficList.get(j));
                            if (aroundMarkers.size() > j) {
                                tempMarkerList.add(aroundMarkers.get(j));
                            }
                        } else {

                            position = j;
                        }
                    }
                    if (position == -1) {
                        aroundMarkers = new ArrayList<>();
                        for (int j = 0; j < tempMarkerList.size(); j++) {
                            aroundMarkers.add(tempMarkerList.get(j));
                        }
                    }
                    // Only the first merged report also requests the citywide list; later ones
                    // just set mLoadRecent.
                    isFirstLoad++;
                    if (isFirstLoad > 1) {
                        mLoadRecent = true;

                    } else {
                        requestAllTraffic();
                        mLoadRecent = false;
                    }
                    // From here on the new report is at index 0 of mTrafficList and its marker
                    // leads aroundMarkers.
                    mTrafficList = tempList;

                    // Without a purchase the report is not played; the purchase dialog shows once
                    // instead.
                    if (AppApi.getInstance().getIsBuy()) {

                        if (mSingleAudioPlayer != null) {
                            // With an idle player, the new report is found by audio URL and read
                            // now.
                            if (!(mSingleAudioPlayer.isPlaying())) {
                                mLoadRecent = false;
                                for (int i = 0; i < mTrafficList.size(); i++) {
                                    if (mTrafficList.get(i).getUrlAudio().equals(event.getTrafficInfo().getUrlAudio())) {
                                        mCurPlayingIndex = i;
                                        break;
                                    }
                                }
                                mCurPlayMarker = aroundMarkers.get(mCurPlayingIndex);
                                mCurPlayMarker.showInfoWindow();//放大
                                if (mTrafficList.get(mCurPlayingIndex).getContent().contains("双向畅通")) {
                                    changeMarkerIcon(mCurPlayMarker, 3);//绿色放大
                                } else {
                                    changeMarkerIcon(mCurPlayMarker, 1);
                                }
                                changePlayBtn(true);
                                playTraffic(event.getTrafficInfo().getUrlAudio());
                            } else {
                                // While a report is being read, the insert at the front shifted
                                // every nearby index by one, so the increment keeps
                                // mCurPlayingIndex on the same report. Example: reading index 2, a
                                // new report arrives, and the same report is now at index 3.
                                mCurPlayingIndex++;
                                int newPositionInPlayList = -1;
                                if (mCurPlayingIndex != -1 && mCurPlayingIndex < mTrafficList.size()) {
                                    for (int i = 0; i < mPlayList.size(); i++) {
                                        if (mTrafficList.get(mCurPlayingIndex).getUrlAudio().equals(mPlayList.get(i).getUrlAudio())) {
                                            newPositionInPlayList = i;
                                            break;
                                        }
                                    }
                                }
                                // Drops queue entries that are more than 2 seconds older than the
                                // new report, except the one being read. Example: with the new
                                // report at 100 s, an entry at 97 s goes (97 < 98) and one at 98 s
                                // stays.
                                List<Integer> itemsPendingRemove = new ArrayList<>();
                                for (int i = mPlayList.size() - 1; i >= 0; i--) {
                                    if (mPlayList.get(i).getTime().getTime() / 1000 < event.getTrafficInfo().getTime().getTime() / 1000 - 2) {
                                        if (newPositionInPlayList != i) {
                                            itemsPendingRemove.add(i);
                                        }
                                    }
                                }
                                // indices were collected in descending order, so removing by index is safe
                                for (int i = 0; i < itemsPendingRemove.size(); i++) {
                                    mPlayList.remove((int) itemsPendingRemove.get(i));
                                }

                            }
                        } else {
                            initPlayAudio();
                        }


                        // The new report is appended to the queue unless its audio URL is already
                        // queued.
                        boolean isExist = false;
                        for (int i = 0; i < mPlayList.size(); i++) {
                            TrafficGeneral traffic = mPlayList.get(i);
                            if (event.getTrafficInfo().getUrlAudio().equals(traffic.getUrlAudio())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            mPlayList.add(event.getTrafficInfo());
                        }

                    } else {
                        if (!isShowedDlg) {
                            showGotoLiuliangDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops reading, marks the dialog as shown and offers the purchase screen; the cancel button
     * just closes it.
     */
    private void showGotoLiuliangDialog() {
        if (mSingleAudioPlayer.isPlaying()) {
            mSingleAudioPlayer.stop();
        }

        isShowedDlg = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.STR_FINISH_USE))
                .setCancelable(true)
                .setNegativeButton(R.string.STR_MUST_BUY_LIULIANG_CANCLE, null)
                .setPositiveButton(R.string.STR_MUST_BUY_LIULIANG_OK, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        final Intent intent = SelectModeActivity.intentWithParams(mContext);
                        mContext.startActivity(intent);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Bus handler. If the fragment is visible when the event arrives, the report is merged 100 ms
     * later, and only once the first around request has completed.
     */
    @Subscribe
    public void onReceiveTrafficEvent(final AroundTrafficReceiveEvent event) {

        if(!this.isHidden()) {
            Handler delay = new Handler();
            delay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isReceivedFirst) {
                        addLukuang(event);
                    }
                }
            }, 100);
        }
    }

    /**
     * With GPS on, centres on the stored position and redraws the user marker when its latitude is
     * positive; with GPS off, centres on the geocoded city centre. Zoom is 14 in both cases.
     */
    private void moveCurrentPosition(boolean isMoveMap) {
        LatLng latLng = null;
        if (AndroidUtils.isOPenGPS(mContext)) {
            if(UserManager.getInstance().getCurPos() != null) {
              if(UserManager.getInstance().getCurPos().getLatitude() > 0) {
                  latLng = new LatLng(UserManager.getInstance().getCurPos().getLatitude(),UserManager.getInstance().getCurPos().getLongitude());
                  refreshCurrentUserLocation();
              }
            }
        } else {
            latLng = new LatLng(mCityLat, mCityLong);
        }
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 14, 0, 0));
        aMap.moveCamera(update);
    }

    /**
     * Plays a nearby report when the fragment is visible and active. The first condition reduces
     * to not bought and at least 8 plays counted, which shows the purchase dialog instead.
     * Otherwise the count rises and is sent to the server, background music is paused and
     * remembered, and the clip plays. Example: at 7 plays a report plays and the count becomes 8;
     * the next request shows the dialog.
     */
    private void playTraffic(String audioUrl) {
        if (!isHidden() && !mFragmentPause) {
            if(!AppApi.getInstance().getIsBuy() && (AppApi.getInstance().getIsBuy() || UserManager.getInstance().getCurPlayCntNotBuy() >= 8)) {
                if (!isShowedDlg) {
                    showGotoLiuliangDialog();
                }
            } else if(mTrafficList.size() > mCurPlayingIndex) {
                UserManager.getInstance().setCurPlayCntNotBuy(UserManager.getInstance().getCurPlayCntNotBuy() + 1);
                savePlayCnt(mContext);
                if (UserManager.getInstance().getMediaPlayer(mContext).isPlaying()) {
                    musicPlay = true;
                    UserManager.getInstance().getMediaPlayer(mContext).pause();
                }
                if(!mFragmentPause) {
                   mSingleAudioPlayer.setPlayContent(audioUrl);
                   mSingleAudioPlayer.playAudio();
                }
            }
        }
    }

    /**
     * Citywide playback skips the purchase and play-count checks and only needs mAllPlayingIndex
     * inside the list.
     */
    private void playAllTraffic(String audioUrl) {
        if (!mFragmentPause && mAllTrafficList.size() > mAllPlayingIndex) {
            if (UserManager.getInstance().getMediaPlayer(mContext).isPlaying()) {
                musicPlay = true;
                UserManager.getInstance().getMediaPlayer(mContext).pause();
            }
            mSingleAudioPlayer.setPlayContent(audioUrl);
            mSingleAudioPlayer.playAudio();
        }
    }

    /**
     * Recentres the camera without changing the zoom.
     */
    private void moveCameraPosition(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * Setting mCurPlayingIndex to -1 before pausing means the listener's stop callback does not
     * advance the queue.
     */
    private void pausePlay() {
        if (mCurPlayMarker != null) {
            mCurPlayMarker.hideInfoWindow();
        }
        mCurPlayingIndex = -1;
        mCurPlayMarker = null;
        mSingleAudioPlayer.pause();
    }

    /**
     * Does the same for citywide playback; mCurPlayingIndex is left untouched.
     */
    private void pauseAllTraffic() {
        if (mCurPlayMarker != null) {
            mCurPlayMarker.hideInfoWindow();
        }
        mAllPlayingIndex = -1;
        mCurPlayMarker = null;
        mSingleAudioPlayer.pause();
    }

    /**
     * Requests the first 10 citywide reports by city name with zero coordinates and merges them on
     * the UI thread; nothing is sent until a fix has set currentCityName.
     */
    private void requestAllTraffic() {
        OkHttpClient client = new OkHttpClient();
        String cityname = currentCityName;
        if (cityname != null && !TextUtils.isEmpty(cityname)) {
            String phoneNum = "";
           // The phone number comes from AppInitInfoDb, or is empty when none is stored.
           if(new AppInitInfoDb(mContext).getLiantongPhoneNum() != null) {
               phoneNum = new AppInitInfoDb(mContext).getLiantongPhoneNum();
        }
            RequestBody formBody = new FormBody.Builder()
                    .add("imei", DeviceUtils.getDeviceId(getActivity()))
                    .add("phone", phoneNum)//联通号码
                    .add("Longitude", "0")
                    .add("Latitude", "0")
                    .add("CityId", String.valueOf(AppApi.getInstance().getCurrentPosCityId()))
                    .add("CityName", currentCityName)
                    .add("AreaName", "")
                    .add("From", "0")
                    .add("Num", "10")
                    .build();
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .addHeader("Cookie", "add cookies here")
                    .url("http://203.0.113.10/h5_traffic/app/api.php?sp=getAllTrafficListByName")
                    .method("POST", formBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.request().body().toString();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    String resText = response.body().string();
                    JSONObject objRes = null;
                    try {
                        objRes = new JSONObject(resText);

                        final JSONObject finalObjRes = objRes;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String msg = "";
                                try {
                                    if (finalObjRes.has("msg")) {
                                        msg = finalObjRes.getString("msg");
                                    }
                                    // Only a msg of success is processed; reports whose exact
                                    // coordinates already appear in either list are skipped, so no
                                    // place gets two markers.
                                    if (msg.equals("success")) {
                                        JSONObject data = finalObjRes.getJSONObject("data");
                                        JSONArray array = data.getJSONArray("data");
                                        for (int k = 0; k < array.length(); k++) {
                                            TrafficGeneral traffic = new TrafficGeneral();
                                            traffic.parse(array.getJSONObject(k));
                                            boolean isExist = false;
                                            for (int j = 0; j < mAllTrafficList.size(); j++) {
                                                if (mAllTrafficList.get(j).getLatitude() == traffic.getLatitude() &&
                                                        mAllTrafficList.get(j).getLongitude() == traffic.getLongitude()) {
                                                    isExist = true;
                                                    break;
                                                }
                                            }

                                            if (!isExist && mTrafficList != null) {
                                                for (int j = 0; j < mTrafficList.size(); j++) {
                                                    if (mTrafficList.get(j).getLatitude() == traffic.getLatitude() &&
                                                            mTrafficList.get(j).getLongitude() == traffic.getLongitude()) {
                                                        isExist = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (!isExist) {
                                                int state = traffic.getContent().contains("双向畅通") ? 2 : 1;
                                                allMarkers.add(drawMarker(traffic.getLatitude(), traffic.getLongitude(), traffic.getTitle(),
                                                        state));
                                                mAllTrafficList.add(traffic);
                                            }
                                        }

                                        // Without GPS there is no nearby set, so the old nearby
                                        // markers are removed and the nearby list becomes a copy
                                        // of the citywide list that shares the same Marker
                                        // objects.
                                        if (!AndroidUtils.isOPenGPS(mContext)) {//gps not start

                                            if(aroundMarkers != null) {
                                                for (int i = 0; i < aroundMarkers.size(); i++) {
                                                    aroundMarkers.get(i).setVisible(false);
                                                    aroundMarkers.get(i).remove();

                                                }
                                            }
                                            mTrafficList = new ArrayList<TrafficGeneral>();
                                            aroundMarkers = new ArrayList<Marker>();
                                            for (int i = 0; i < mAllTrafficList.size(); i++) {
                                                mTrafficList.add(mAllTrafficList.get(i));
                                                aroundMarkers.add(allMarkers.get(i));//add to aroundMarkers
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                } finally {
                                    // The loader is hidden whether or not parsing succeeded.
                                    showLoader(false);
                                }
                            }
                        });
                     } catch (JSONException e) {
                        Log.e("YouTu", "HomeFragment::tryUploadTraffic() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    /*
  * Get Around Traffic Http Params
  * */
    protected JSONObject getHttpParams() {
        // Needs a non-null mLocation; asks for the first 20 reports around its coordinates in the
        // current app city.
        JSONObject params = new JSONObject();
        try {
            params.put("CityId",  String.valueOf(AppApi.getInstance().getCurrentCityId()));
            params.put("AreaName", "");
            params.put("ModuleIdx", 1);
            params.put("From", 0);
            params.put("Num", 20);
            params.put("imei", DeviceUtils.getDeviceId(mContext));
            params.put("Latitude", mLocation.getLatitude());
            params.put("Longitude", mLocation.getLongitude());
        } catch (JSONException e) {
            Log.e("YouTu", "TrafficGeneralListAdapter::getHttpParams() -> " + e.getMessage());
        }
        return params;
    }

    /**
     * Loads nearby reports once per visible period. The reply is handled on the UI thread only if
     * the fragment is active when it arrives. Each report moves out of the citywide set and is
     * added nearby and to the queue if new; when the player is idle, reading starts at index 0.
     */
    private void requestAroundTraffic() {

        if(!mIsLoadedAroundTraffic) {
            mIsLoadedAroundTraffic = true;
            // The lists must exist before the callback appends to them; mRecentList is created
            // only here and in addLukuang.
            resetEmptyArray();
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormBody.Builder()
                    .add("data", getHttpParams().toString())
                    .build();
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .addHeader("Cookie", "add cookies here")
                    .url("http://www.traffic-service.example:9005/youtu/script/TrafficList4")
                    .method("POST", formBody)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.request().body().toString();
                    // On failure the loader hides and pushed events are accepted from then on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoader(false);
                            isReceivedFirst = true;
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // If the fragment was paused in the meantime, the reply is dropped and
                    // isReceivedFirst keeps its value.
                    if (!mFragmentPause) {

                        if (UserManager.getInstance().getMediaPlayer(mContext).isPlaying()) {
                            musicPlay = true;
                            UserManager.getInstance().getMediaPlayer(mContext).pause();
                        }
                        final String responseStr = response.body().string();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoader(false);
                                try {
                                    JSONObject objRes = new JSONObject(responseStr);
                                    if (objRes.has("errCode")) {
                                        String errCode = objRes.getString("errCode");
                                        if (errCode.equals("0")) {
                                            if (objRes.has("data")) {
                                                JSONArray array = objRes.getJSONArray("data");
                                                // An empty array, a missing data field, a non-zero
                                                // errCode or a missing errCode all lead to the
                                                // no-traffic clip, at most once per visible period.
                                                if (array == null || array.length() == 0) {
                                                    if (!isPlayNoContent) {
                                                        mSingleAudioPlayer.setPlayContent("http://www.traffic-service.example:9005/youtu//APP/no_traffic.mp3");
                                                        mSingleAudioPlayer.playAudio();
                                                        isPlayNoContent = true;
                                                    }
                                                } else {
                                                    for (int i = 0; i < array.length(); i++) {
                                                        TrafficGeneral traffic = new TrafficGeneral();
                                                        traffic.parse(array.getJSONObject(i));
                                                        // A report that is also in the citywide list loses
                                                        // its citywide entry and marker.
                                                        for (int j = 0; j < mAllTrafficList.size(); j++) {
                                                            if (mAllTrafficList.get(j).getLatitude() == traffic.getLatitude() &&
                                                                    mAllTrafficList.get(j).getLongitude() == traffic.getLongitude()) {
                                                                mAllTrafficList.remove(j);
                                                                allMarkers.get(j).setVisible(false);
                                                                allMarkers.get(j).remove();
                                                                allMarkers.remove(j);
                                                            }
                                                        }

                                                        int state = traffic.getContent().contains("双向畅通") ? 2 : 1;
                                                        boolean isExist = false;
                                                        for (int j = 0; j < mTrafficList.size(); j++) {
                                                            if (mTrafficList.get(j).getLatitude() == traffic.getLatitude() &&
                                                                    mTrafficList.get(j).getLongitude() == traffic.getLongitude()) {
                                                                isExist = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!isExist) {
                                                            aroundMarkers.add(drawMarker(traffic.getLatitude(), traffic.getLongitude(), traffic.getTitle(),
                                                                    state));
                                                            mTrafficList.add(traffic);
                                                        }

                                                        boolean isExist_1 = false;
                                                        if (mPlayList != null) {
                                                            for (int m = 0; m < mPlayList.size(); m++) {
                                                                if (mPlayList.get(m).getUrlAudio().equals(traffic.getUrlAudio())) {
                                                                    isExist_1 = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        if (!isExist_1) {
                                                            mPlayList.add(traffic);
                                                        }
                                                        // Every returned report is recorded, so the same
                                                        // report pushed later is ignored by addLukuang.
                                                        mRecentList.add(traffic);
                                                    }

                                                    // Auto-start reads the first nearby report when
                                                    // nothing else is playing.
                                                    if (!mSingleAudioPlayer.isPlaying() && !mFragmentPause) {
                                                        mCurPlayingIndex = 0;
                                                        mCurPlayMarker = aroundMarkers.get(mCurPlayingIndex);
                                                        mCurPlayMarker.showInfoWindow();//放大
                                                        if (mTrafficList.get(mCurPlayingIndex).getContent().contains("双向畅通")) {
                                                            changeMarkerIcon(mCurPlayMarker, 3);//绿色放大
                                                        } else {
                                                            changeMarkerIcon(mCurPlayMarker, 1);
                                                        }
                                                        changePlayBtn(true);
                                                        playTraffic(mTrafficList.get(mCurPlayingIndex).getUrlAudio());
                                                    }
                                                }
                                            } else {
                                                if (!mFragmentPause) {
                                                    if (!isPlayNoContent) {
                                                        mSingleAudioPlayer.setPlayContent("http://www.traffic-service.example:9005/youtu//APP/no_traffic.mp3");
                                                        mSingleAudioPlayer.playAudio();
                                                        isPlayNoContent = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            if (!mFragmentPause) {
                                                if (!isPlayNoContent) {
                                                    mSingleAudioPlayer.setPlayContent("http://www.traffic-service.example:9005/youtu//APP/no_traffic.mp3");
                                                    mSingleAudioPlayer.playAudio();
                                                    isPlayNoContent = true;
                                                }
                                            }
                                        }

                                    } else {
                                        if (!mFragmentPause) {
                                            if (!isPlayNoContent) {
                                                mSingleAudioPlayer.setPlayContent("http://www.traffic-service.example:9005/youtu//APP/no_traffic.mp3");
                                                mSingleAudioPlayer.playAudio();
                                                isPlayNoContent = true;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("YouTu", "HomeFragment::tryUploadTraffic() -> " + e.getMessage());
                                } finally {
                                    // isReceivedFirst is set even if parsing failed, and an empty
                                    // citywide list is requested again.
                                    isReceivedFirst = true;
                                  if(mAllTrafficList == null || mAllTrafficList.size() == 0) {
                                      requestAllTraffic();
                                  }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Creates any missing list; lists that already exist keep their contents.
     */
    public void resetEmptyArray() {
        if (mTrafficList == null) {
            mTrafficList = new ArrayList<>();
        }
        if (mPlayList == null) {
            mPlayList = new ArrayList<>();
        }
        if (mRecentList == null) {
            mRecentList = new ArrayList<>();
        }
    }

    /**
     * Removes reports older than 30 whole minutes together with their markers, walking backwards
     * so the indexes stay aligned. Example: a report 31 minutes old gives 31 > 30 and is removed;
     * one 30 minutes 59 seconds old gives 30 and stays.
     */
    public void checkTimeOutTraffic() {
        Date time = new Date();
        for (int i = mAllTrafficList.size() - 1; i >= 0; i--) {
            if ((time.getTime() - mAllTrafficList.get(i).getTime().getTime()) / 1000 / 60 > 30) {
                mAllTrafficList.remove(i);
                allMarkers.get(i).setVisible(false);
                allMarkers.get(i).remove();
                allMarkers.remove(i);
            }
        }

        for (int i = mTrafficList.size() - 1; i >= 0; i--) {
            if ((time.getTime() - mTrafficList.get(i).getTime().getTime()) / 1000 / 60 > 30) {
                mTrafficList.remove(i);
                aroundMarkers.get(i).setVisible(false);
                aroundMarkers.get(i).remove();
                aroundMarkers.remove(i);
            }
        }
    }

    /**
     * Sends the not-bought play count with the device id and, when logged in, the account id as
     * phone; the parameter shadows the mContext field.
     */
    protected void savePlayCnt(Context mContext) {

        OkHttpClient client = new OkHttpClient();

        String phonenumber = "";
        if(UserManager.getInstance().isLogined()) {
            phonenumber = UserManager.getInstance().getAccountId();
        }

        RequestBody formBody = new FormBody.Builder()
                .add("playCnt", String.valueOf(UserManager.getInstance().getCurPlayCntNotBuy()))
                .add("imei", DeviceUtils.getDeviceId(mContext))
                .add("phone", phonenumber)
                .build();
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://www.traffic-service.example:9005/youtu/script/SavePlayCnt")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.request().body().toString();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resText = response.body().string();

                try {
                    JSONObject objRes = new JSONObject(resText);
                    int errCode = objRes.getInt("errCode");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes the info windows on both marker sets.
     */
    private void hideAllInfoWindow() {
        for (int i = 0; i < aroundMarkers.size(); i++) {
            aroundMarkers.get(i).hideInfoWindow();
        }
        for (int i = 0; i < allMarkers.size(); i++) {
            allMarkers.get(i).hideInfoWindow();
        }
    }

    /**
     * Shows the pause icon while reading and the play-all icon otherwise.
     */
    private void changePlayBtn(boolean isStartPlay) {
        if (isStartPlay) {
            btnPlay.setImageResource(R.drawable.btn_traffic_pause);
        } else {
            btnPlay.setImageResource(R.drawable.btn_play_all);
        }
    }

    private void gotoSearchActivity() {
        Intent intent = TrafficSearchActivity.intentWithParams(mContext);
        mContext.startActivity(intent);
    }

    /**
     * Set true at the start of initPlayAudio and false at its end.
     */
    public void setIsRefreshingAudio(boolean isRefreshingAudio) {
        mIsRefreshingAudio = isRefreshingAudio;
    }

    public boolean getIsRefreshingAudio() {
        return mIsRefreshingAudio;
    }
}
