/*
 * Shows traffic reports on an AMap map, both near the device and across the current city, and
 * plays their audio clips one after another through a shared SingleAudioPlayer. Location fixes
 * from AMapLocationClient start two HTTP loads. requestAroundTraffic fills mTrafficList,
 * aroundMarkers and a play queue with nearby reports, and requestAllTraffic fills mAllTrafficList
 * and allMarkers with city-wide ones; reports pushed over the event bus are merged in by
 * addLukuang. Each report list stays index-aligned with its marker list, and all of them are
 * changed on the main thread, reached through runOnUiThread or the main-thread Handler. While
 * resumed, a background thread uploads the position every ten seconds, prunes far and stale
 * reports, and reloads the city list every sixth pass. onPause clears the map and lists and stops
 * that thread and the player.
 */
package com.renletro.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.renletro.activity.base.BaseCustomLoaderActivity;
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own location, Handler, geocode and click listener, so all those callbacks
 * arrive in the methods below and share the fields directly.
 */
public class ShowTrafficMapActivity extends BaseCustomLoaderActivity implements AMapLocationListener, Handler.Callback, GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener {

    private static final String TAG = ShowTrafficMapActivity.class.getName();
    /**
     * Fix interval in milliseconds, passed to AMapLocationClientOption.setInterval, so a fix
     * arrives about every 5 s.
     */
    private static final int LOCATION_UPDATE_INTERVAL = 5000;
    private static final int MSG_RECORD_START = 10000;
    private static final int MSG_RECORD_END = 0;
    private static final int MSG_LOCATION_UPDATE_FINISH = 10001;
    /**
     * Posted by the upload thread on every pass so that checkTimeOutTraffic runs on the main
     * thread rather than on the worker.
     */
    private static final int MSG_CHECK_TRAFFIC = 10002;
    /**
     * Seconds between upload passes; it is multiplied by 1000 for Thread.sleep, giving 10 000 ms.
     */
    private static final int UPLOAD_POSITION_TIME = 10;
    public static final int REQUEST_EXTERNAL_STORAGE = 1;

    protected MapView mapView;
    private uploadPositionTask uploadTask;
    protected AMap aMap;
    private Marker mCurUserLocationMarker;
    public AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private ImageView btnMyPos, btnPlay, btnSearch, btnBack;
    private Handler mHandler;
    /**
     * Loop flag read by uploadPositionTask. onResume sets it true just before the thread starts,
     * and onPause and onDestroy set it false to end the loop.
     */
    public boolean isWorking;
    /**
     * Counts reports merged by addLukuang; only the first merge triggers an extra
     * requestAllTraffic.
     */
    public int isFirstLoad = 0;
    /**
     * aroundMarkers[i] is the marker of mTrafficList[i], and allMarkers[i] is the marker of
     * mAllTrafficList[i]. Every add or remove must touch both lists of a pair at the same index,
     * or clicks and icon changes hit the wrong report.
     */
    public ArrayList<Marker> aroundMarkers, allMarkers;
    /**
     * mTrafficList holds nearby reports and mAllTrafficList holds city-wide ones. mPlayList holds
     * nearby reports still waiting to play, matched by audio URL. mRecentList holds every report
     * seen from the around request or the bus, and addLukuang uses it to skip repeats.
     */
    public List<TrafficGeneral> mTrafficList, mAllTrafficList, mPlayList, mRecentList;
    private SingleAudioPlayer mSingleAudioPlayer;
    private boolean mLoadRecent;
    private Marker mCurPlayMarker;
    /**
     * Index into mTrafficList of the report now playing, or -1 when no nearby report is current.
     */
    private int mCurPlayingIndex = -1;
    private static final int OPEN_AUDIO = 200;
    private boolean isShowedDlg = false;
    private GeocodeSearch mGeocoderSearch;
    /**
     * City centre from the last geocode. Both values are reset to 0 when the geocode fails, and
     * moveCurrentPosition aims the camera here whenever GPS is off.
     */
    private double mCityLat;
    private double mCityLong;
    /**
     * True between onPause and onResume. The play-state listener and playTraffic do nothing while
     * it is set, so no clip starts on a paused screen.
     */
    private boolean mFragmentPause;
    /**
     * Index into mAllTrafficList of the city-wide report playing, or -1.
     */
    private int mAllPlayingIndex = -1;
    /**
     * Upload pass counter, kept across upload threads; passes 0, 6, 12 and so on also reload the
     * city-wide list.
     */
    private int mUploadPosCnt = 0;
    /**
     * Coordinates of the last good fix. Both are 0 when the latest fix had an error, and the > 0
     * checks elsewhere treat that as no position.
     */
    public double mLatitude = 0, mLongitude = 0;
    /**
     * Set once the first around-traffic response has been handled. Bus events that arrive before
     * then are dropped by onReceiveTrafficEvent.
     */
    public boolean isReceivedFirst = false;
    public AMapLocation mLocation;
    /**
     * Number of fixes since the last onResume or initMap; the fix that sees 0 starts the traffic
     * requests.
     */
    public int mCount;
    /**
     * Records that this screen paused UserManager's media player, so onPause knows to resume it.
     */
    public boolean musicPlay = false;
    /**
     * Limits the no-traffic clip to one play per resume; onResume clears it.
     */
    private boolean isPlayNoContent = false;
    /**
     * Cleared in onPause so that the next onResume runs initMap again, which rechecks the
     * permission and restarts location.
     */
    public boolean bIsinitedMap;

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only rCode 1000 leads to reading the result. Every other code shows a string-resource
        // message and zeroes the stored centre, so a later camera move with GPS off uses 0,0.
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                    && geocodeResult.getGeocodeAddressList().size() > 0) {
                // The first match becomes the city centre. The camera moves there at zoom 14 with
                // no tilt or bearing, the same view that moveCurrentPosition uses.
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                mCityLat = address.getLatLonPoint().getLatitude();//获取纬度
                mCityLong = address.getLatLonPoint().getLongitude();//获取经度

                LatLng target = new LatLng(mCityLat, mCityLong);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(target, 14, 0, 0));
                aMap.moveCamera(cameraUpdate);
            } else {
                AndroidUtils.showMsg(ShowTrafficMapActivity.this, getResources().getString(R.string.no_result));
                mCityLat = 0;
                mCityLong = 0;
            }
        } else if (rCode == 27) {
            AndroidUtils.showMsg(ShowTrafficMapActivity.this, getResources().getString(R.string.error_network));
            mCityLat = 0;
            mCityLong = 0;
        } else if (rCode == 32) {
            AndroidUtils.showMsg(ShowTrafficMapActivity.this, getResources().getString(R.string.error_key));
            mCityLat = 0;
            mCityLong = 0;
        } else {
            // Codes not listed above append the raw code to the message; for example, code 40
            // shows the error_other text followed by 40.
            AndroidUtils.showMsg(ShowTrafficMapActivity.this, getResources().getString(R.string.error_other) + rCode);
            mCityLat = 0;
            mCityLong = 0;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onClick(View v) {
        // The play button toggles. When the player is busy it stops the nearby queue; otherwise it
        // rebuilds the queue from all nearby reports and starts at the first.
        switch (v.getId()) {
            case R.id.btn_myPos:
                moveCurrentPosition(true);
                break;
            case R.id.btn_play:
                // Stopping resets every marker to its idle icon: green idle (state 4) for content
                // that holds the fixed phrase, plain idle (state 2) otherwise. It then empties the
                // queue and clears the playing index through pausePlay.
                if (mSingleAudioPlayer.isPlaying()) {
                    hideAllInfoWindow();
                    for (int i = 0; i < mTrafficList.size(); i++) {
                        if (mTrafficList.get(i).getContent().contains("双向畅通"))
                            changeMarkerIcon(aroundMarkers.get(i), 4);
                        else
                            changeMarkerIcon(aroundMarkers.get(i), 2);
                    }
                    for (int i = 0; i < mAllTrafficList.size(); i++) {
                        if (mAllTrafficList.get(i).getContent().contains("双向畅通"))
                            changeMarkerIcon(allMarkers.get(i), 4);
                        else
                            changeMarkerIcon(allMarkers.get(i), 2);
                    }
                    changePlayBtn(false);
                    mPlayList.clear();
                    pausePlay();
                } else {
                    // The queue order equals the mTrafficList order. The play-state listener later
                    // walks this queue by audio URL and drops each entry once the next one starts.
                    if (mTrafficList.size() > 0) {
                        mPlayList = new ArrayList<>();
                        for (int i = 0; i < mTrafficList.size(); i++) {
                            mPlayList.add(mTrafficList.get(i));
                        }
                        mCurPlayingIndex = 0;
                        mCurPlayMarker = aroundMarkers.get(mCurPlayingIndex);
                        mCurPlayMarker.showInfoWindow();
                        // Active icon: state 3 for content with the phrase, state 1 otherwise; see
                        // changeMarkerIcon.
                        if (mTrafficList.get(mCurPlayingIndex).getContent().contains("双向畅通"))
                            changeMarkerIcon(mCurPlayMarker, 3);
                        else
                            changeMarkerIcon(mCurPlayMarker, 1);
                        playTraffic(mTrafficList.get(mCurPlayingIndex).getUrlAudio());
                        changePlayBtn(true);
                    } else {
                        // With no nearby reports a fixed no-traffic clip plays instead, and the
                        // button icon is left as it is.
                        mSingleAudioPlayer.setPlayContent("http://www.traffic-host.example:9005/youtu//APP/no_traffic.mp3");
                        mSingleAudioPlayer.playAudio();
                    }
                }
                break;
            case R.id.btn_search:
                // Stops playback before leaving for the search screen; gotoSearchActivity also
                // flags the player.
                if (mSingleAudioPlayer != null)
                    mSingleAudioPlayer.stop();
                gotoSearchActivity();
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Every fix with a positive latitude is stored in UserManager and recentres the camera. A
        // latitude of 0, which is set below for failed fixes, is skipped.
        mLocation = amapLocation;
        if (mLocation.getLatitude() > 0) {
            UserManager.getInstance().setCurPos(amapLocation);
        }
        if (mLocation.getLatitude() > 0) {
            moveCurrentPosition(true);
        }
        if (mLocation.getLatitude() > 0) {
            UserManager.getInstance().setCurPos(amapLocation);
        }
        // Only the first fix after a start or resume sets the city name and city id and sends both
        // traffic requests; later fixes only update the position. For example, of fixes arriving
        // with mCount 0, 1 and 2, only the first loads traffic.
        if (mCount == 0) {
            if (mLocation != null) {
                currentCityName = mLocation.getCity();
                AreaItem item = AreaUtils.getAreaWithCityName(mLocation.getCity());
                if (item != null) {
                    AppApi.getInstance().setCurrentPosCityId(item.getAreaId());
                }
                // requestAllTraffic needs currentCityName, so it cannot send anything until this
                // branch has run.
                requestAllTraffic();
            }
            requestAroundTraffic();
        }
        mCount++;

        if (amapLocation != null) {
            // Error code 0 stores the coordinates that the upload and distance pruning use. Any
            // other code zeroes them on both the fields and the location object, so later > 0
            // checks see no position.
            if (amapLocation.getErrorCode() == 0) {
                String address = mLocation.getDistrict();
                mLatitude = mLocation.getLatitude();
                mLongitude = mLocation.getLongitude();

                // MSG_LOCATION_UPDATE_FINISH is posted only when the fix carries a district;
                // handleMessage takes no action on it.
                if (!TextUtils.isEmpty(address))
                    mHandler.sendEmptyMessage(MSG_LOCATION_UPDATE_FINISH);
            } else {
                mLatitude = 0;
                mLongitude = 0;
                mLocation.setLatitude(0);
                mLocation.setLongitude(0);
                mLocation.setCityCode("");
                mLocation.setDistrict("");
            }
        }
    }

    /**
     * Builds a plain intent that opens this screen, with no extras.
     */
    public static Intent intentWithParams(Context context) {
        return new Intent(context, ShowTrafficMapActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers with the bus so that onReceiveTrafficEvent receives AroundTrafficReceiveEvent;
        // onDestroy unregisters it.
        AppBus.main.register(this);
        setTitle(R.string.traffic);

        bIsinitedMap = false;

        // The lists are created before initMap because the click listener and callbacks it
        // installs index into them.
        mAllTrafficList = new ArrayList<>();
        mTrafficList = new ArrayList<>();
        mPlayList = new ArrayList<>();
        allMarkers = new ArrayList<>();
        aroundMarkers = new ArrayList<>();

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        findViewById(R.id.layout_title).setVisibility(View.GONE);

        btnMyPos = (ImageView) findViewById(R.id.btn_myPos);
        btnPlay = (ImageView) findViewById(R.id.btn_play);
        btnSearch = (ImageView) findViewById(R.id.btn_search);
        btnBack = (ImageView) findViewById(R.id.left_image);
        btnBack.setOnClickListener(this);
        // The client is given address lookup (needed for city and district), a 5 s interval and
        // battery-saving mode before initMap starts it.
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setNeedAddress(true);
        locationOption.setInterval(LOCATION_UPDATE_INTERVAL);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);


        initMap();
        initButton();

        // Recentres on a position UserManager already holds, so the map need not wait for a new
        // fix.
        if (UserManager.getInstance().getCurPos() != null && UserManager.getInstance().getCurPos().getLatitude() != 0) {
            moveCurrentPosition(true);
        }
        // Created in onCreate on the main thread, so messages from the upload thread are handled
        // on the main thread, where the traffic lists are changed.
        mHandler = new Handler(ShowTrafficMapActivity.this);
    }

    private void initPlayAudio() {
        // Reuses the player kept by UserManager so that playback state is shared beyond this
        // screen. This runs on every resume and replaces the state listener each time.
        mSingleAudioPlayer = UserManager.getInstance().getSingleMediaPlayer(this);
        mSingleAudioPlayer.mFromActivity = 1;
        mSingleAudioPlayer.mActivityIsPause = false;
        if (mSingleAudioPlayer != null)
            mSingleAudioPlayer.OpenSpeaker();
        else {
            mSingleAudioPlayer = new SingleAudioPlayer(ShowTrafficMapActivity.this);
            UserManager.getInstance().setSingleMediaPlayer(mSingleAudioPlayer);
        }
        // The listener drives auto-advance: when a clip ends while a nearby report is current, the
        // next queued clip plays.
        mSingleAudioPlayer.setChangedPlayStateListener(new SingleAudioPlayer.OnChangedMediaPlayState() {
            @Override
            public void onChanged(boolean playing) {
                // Ignores changes after onPause, so a clip that ends in the background doesn't
                // start another.
                if (mFragmentPause)
                    return;

                Handler handler = new Handler();
                if (!playing && mCurPlayingIndex != -1) {
                    if (mPlayList != null && mPlayList.size() > 0) {
                        // All nearby markers go back to idle icons before the next one is
                        // highlighted.
                        for (int i = 0; i < aroundMarkers.size(); i++) {
                            if (mTrafficList.get(i).getContent().contains("双向畅通"))
                                changeMarkerIcon(aroundMarkers.get(i), 4);
                            else
                                changeMarkerIcon(aroundMarkers.get(i), 2);
                        }
                        // Finds where the current report sits in the queue by audio URL. Example:
                        // queue [A,B,C] with A current gives nCmpId 0; the next entry is B, B's
                        // index in mTrafficList becomes mCurPlayingIndex, B plays, and A is
                        // removed, leaving [B,C].
                        int nCmpId = -1;
                        if (mCurPlayingIndex < mTrafficList.size()) {
                            for (int i = 0; i < mPlayList.size(); i++) {
                                if (mPlayList.get(i).getUrlAudio().equals(mTrafficList.get(mCurPlayingIndex).getUrlAudio())) {
                                    nCmpId = i;
                                    break;
                                }
                            }
                        }
                        // Playback continues only when a later queue entry exists. The last entry,
                        // or a current report no longer in the queue, ends the run.
                        if (nCmpId != -1 && nCmpId < mPlayList.size() - 1) {
                            for (int i = 0; i < mTrafficList.size(); i++) {
                                if (mTrafficList.get(i).getUrlAudio().equals(mPlayList.get(nCmpId + 1).getUrlAudio())) {
                                    mCurPlayingIndex = i;
                                    if (aroundMarkers != null && aroundMarkers.size() > i)
                                        mCurPlayMarker = aroundMarkers.get(i);
                                    break;
                                }
                            }
                            mCurPlayMarker.showInfoWindow();
                            if (mTrafficList.get(mCurPlayingIndex).getContent().contains("双向畅通"))
                                changeMarkerIcon(mCurPlayMarker, 3);
                            else
                                changeMarkerIcon(mCurPlayMarker, 1);

                            changePlayBtn(true);
                            playTraffic(mTrafficList.get(mCurPlayingIndex).getUrlAudio());
                            // Removing the finished entry leaves the new current clip in the
                            // queue, so the next change can find it again.
                            mPlayList.remove(nCmpId);

                        } else {
                            // End of the queue: windows are hidden, the play icon returns, and
                            // after 3 s the camera recentres on the user or the city.
                            hideAllInfoWindow();
                            if (mCurPlayMarker != null)
                                mCurPlayMarker.hideInfoWindow();
                            changePlayBtn(false);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    moveCurrentPosition(false);
                                }
                            }, 3000);
                        }
                    } else {
                        // With an empty queue the city-wide markers are also reset to idle icons
                        // before the same delayed recentre.
                        hideAllInfoWindow();
                        for (int i = 0; i < mAllTrafficList.size(); i++) {
                            if (mAllTrafficList.get(i).getContent().contains("双向畅通"))
                                changeMarkerIcon(allMarkers.get(i), 4);
                            else
                                changeMarkerIcon(allMarkers.get(i), 2);
                        }
                        if (mCurPlayMarker != null)
                            mCurPlayMarker.hideInfoWindow();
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
        });
    }

    private void initButton() {
        btnPlay.setOnClickListener(this);
        btnMyPos.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
    }

    /**
     * This whole set is requested at once when fine location is missing; request code 1 is the
     * same value as REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    /**
     * Runs from onCreate, and again from onResume after each pause. It starts location, sets up
     * geocoding, the marker click handler and the info window, then marks the map as initialised.
     */
    private void initMap() {


        // 检测是否有定位权限
        int permission = ActivityCompat.checkSelfPermission(ShowTrafficMapActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Without fine location the permissions are requested and location is not started in this
        // call; the check repeats on the next initMap.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限，去申请权限
            ActivityCompat.requestPermissions(ShowTrafficMapActivity.this, PERMISSIONS_STORAGE, 1);

        } else {

            //开始定位
            if (locationClient != null) {
                // Resetting mCount makes the next fix load traffic again.
                mCount = 0;
                locationClient.startLocation();
            }
        }
        // getMap and setUpMap run once; the same AMap object is kept across pauses.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        mGeocoderSearch = new GeocodeSearch(this);
        mGeocoderSearch.setOnGeocodeSearchListener(this);
        // With GPS off, the city name from AppApi is geocoded so the camera has a centre; the
        // result arrives in onGeocodeSearched.
        if (!AndroidUtils.isOPenGPS(this)) {
            addressToGPS(AppApi.getInstance().getCurrentCityName());
        }
        // A tap on a nearby marker toggles playing that one report; otherwise a tap on a city-wide
        // marker toggles its clip. Markers are matched to reports by title.
        AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                hideAllInfoWindow();

                // The loop keeps the last nearby marker whose title equals the tapped one and
                // resets every nearby icon on the way. If two reports share a title, the later
                // index wins.
                int nIndex = -1;
                for (int i = 0; i < aroundMarkers.size(); i++) {
                    if (aroundMarkers.get(i).getTitle().equals(marker.getTitle()))
                        nIndex = i;
                    if (mTrafficList.get(i).getContent().contains("双向畅通"))
                        changeMarkerIcon(aroundMarkers.get(i), 4);
                    else
                        changeMarkerIcon(aroundMarkers.get(i), 2);
                }
                if (nIndex != -1) {
                    if (!marker.isInfoWindowShown()) {
                        marker.showInfoWindow();
                        if (mTrafficList.get(nIndex).getContent().contains("双向畅通"))
                            changeMarkerIcon(marker, 3);
                        else
                            changeMarkerIcon(marker, 1);
                    }
                    // Tapping the marker that is already playing pauses it; the inner check
                    // repeats the outer condition.
                    if (mCurPlayingIndex != -1 && mCurPlayingIndex == nIndex) {
                        if (mCurPlayingIndex == nIndex) {
                            changePlayBtn(false);
                            pausePlay();
                        }
                    } else {
                        // Any other nearby marker replaces the queue with that single report, so
                        // when it ends the listener finds no next entry and stops.
                        mPlayList.clear();
                        mPlayList.add(mTrafficList.get(nIndex));
                        mCurPlayingIndex = nIndex;
                        mCurPlayMarker = aroundMarkers.get(mCurPlayingIndex);
                        changePlayBtn(true);
                        playTraffic(mTrafficList.get(nIndex).getUrlAudio());
                    }
                } else {
                    // Not a nearby marker: the same lookup runs over allMarkers, using
                    // TextUtils.equals so that a null title doesn't throw.
                    nIndex = -1;
                    for (int i = 0; i < allMarkers.size(); i++) {
                        if (TextUtils.equals(allMarkers.get(i).getTitle(), marker.getTitle()))
                            nIndex = i;
                        if (mAllTrafficList.get(i).getContent().contains("双向畅通"))
                            changeMarkerIcon(allMarkers.get(i), 4);
                        else
                            changeMarkerIcon(allMarkers.get(i), 2);
                    }
                    if (nIndex != -1) {
                        if (mAllPlayingIndex != -1 && mAllPlayingIndex == nIndex) {
                            if (mAllPlayingIndex == nIndex) {
                                changePlayBtn(false);
                                pauseAllTraffic();
                            }
                        } else {
                            marker.showInfoWindow();
                            if (mAllTrafficList.get(nIndex).getContent().contains("双向畅通"))
                                changeMarkerIcon(marker, 3);
                            else
                                changeMarkerIcon(marker, 1);
                            // City-wide playback clears the nearby queue and uses
                            // mAllPlayingIndex. playAllTraffic skips the purchase check and play
                            // counting that playTraffic applies.
                            mPlayList.clear();
                            mAllPlayingIndex = nIndex;
                            mCurPlayMarker = allMarkers.get(mAllPlayingIndex);
                            changePlayBtn(true);
                            playAllTraffic(mAllTrafficList.get(nIndex).getUrlAudio());
                        }
                    }
                }
                // Returning true marks the tap as handled, so AMap's own default tap handling for
                // markers doesn't also run.
                return true;
            }
        };
        aMap.setOnMarkerClickListener(markerClickListener);

        AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Each info window is a freshly inflated view that shows only the marker title.
                View infoWindow = LayoutInflater.from(ShowTrafficMapActivity.this).inflate(R.layout.infowindow_layout, null);

                TextView tvTitle = (TextView) infoWindow.findViewById(R.id.txtTitle);
                tvTitle.setText(marker.getTitle());

                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

        };
        aMap.setInfoWindowAdapter(infoWindowAdapter);

        bIsinitedMap = true;
    }

    protected void setUpMap() {
        //隐藏放大缩小
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Builds the JSON sent as the "data" form field of the upload: device id, current city id and
     * coordinates. The coordinates are 0,0 when GPS is off or when there is no good fix (mLatitude
     * not > 0).
     */
    protected JSONObject getUploadPositionHttpParams() {
        JSONObject j = new JSONObject();
        String deviceUID = DeviceUtils.getDeviceId(this);
        try {
            j.put("imei", deviceUID);
            j.put("CityId", AppApi.getInstance().getCurrentCityId());
            if (GPSLocationHelper.isOPen(this)) {
                if (mLatitude > 0) {
                    j.put("Latitude", mLatitude);
                    j.put("Longitude", mLongitude);
                } else {
                    j.put("Latitude", 0);
                    j.put("Longitude", 0);
                }
            } else {
                j.put("Latitude", 0);
                j.put("Longitude", 0);
            }
        } catch (JSONException e) {
            // A JSON error is only logged; the partly filled object is still returned.
            Log.e("YouTu", "TrafficGeneralListAdapter::getHttpParams() -> " + e.getMessage());
        }

        return j;
    }

    /**
     * Called from the upload thread. The POST is queued asynchronously, and pruning of far reports
     * is handed to the main thread so the lists are changed only there.
     */
    protected void requestUploadPosition() {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("data", getUploadPositionHttpParams().toString())
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://www.traffic-host.example:9005/youtu/script/UploadPosition2")
                .method("POST", formBody)
                .build();

        // The response is parsed, but no state changes; failures are ignored.
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                String req = arg0.request().body().toString();
            }

            @Override
            public void onResponse(Call arg0, okhttp3.Response arg1) throws IOException {
                String strResponse = arg1.body().string();
                try {
                    JSONObject objRes = new JSONObject(strResponse);

                    int nErrCode = objRes.getInt("errCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pruning needs GPS on and a good fix.
                if (AndroidUtils.isOPenGPS(ShowTrafficMapActivity.this)) {
                    double distance;
                    if (mLatitude > 0) {
                        int cnt = mTrafficList.size();

                        // Walks backwards so that removing index i leaves the lower indices, still
                        // to be visited, unchanged.
                        for (int i = cnt - 1; i >= 0; i--) {
                            distance = MiscUtils.calcDistance(mTrafficList.get(i).getLatitude(), mTrafficList.get(i).getLongitude(),
                                    mLatitude, mLongitude);
                            // A report more than 2 from the device, as measured by calcDistance,
                            // leaves the queue, the map and mTrafficList together, which keeps
                            // aroundMarkers aligned.
                            if (distance > 2) {
                                for (int j = 0; j < mPlayList.size(); j++) {
                                    if (mPlayList.get(j).getUrlAudio().equals(mTrafficList.get(i).getUrlAudio())) {
                                        mPlayList.remove(j);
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
            }
        });
    }

    /**
     * 定时上传位置并更新路况
     */
    class uploadPositionTask extends Thread {
        /**
         * Counts passes of this thread; only pass 0 first waits 200 ms and posts OPEN_AUDIO.
         */
        public int clock_cnt = 0;

        @Override
        public void run() {
            // Each pass uploads the position and prunes, posts MSG_CHECK_TRAFFIC for the timeout
            // sweep, reloads city-wide reports on every sixth pass, then sleeps 10 s. The city
            // list therefore reloads about once a minute.
            while (isWorking) {
                try {

                    if (clock_cnt == 0) {
                        sleep(200);
                        mHandler.sendEmptyMessage(OPEN_AUDIO);
                    }
                    clock_cnt++;
                    requestUploadPosition();
                    mHandler.sendEmptyMessage(MSG_CHECK_TRAFFIC);

                    if (mUploadPosCnt % 6 == 0)
                        requestAllTraffic();

                    mUploadPosCnt++;

                    sleep(UPLOAD_POSITION_TIME * 1000);
                } catch (InterruptedException e) {
                    // An interrupt during sleep only prints the trace; the loop ends when
                    // isWorking is found false at the next check.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The loader is hidden by the first traffic response that arrives, whether around or
        // city-wide.
        showLoader(true);
        // Resets per-resume state, so the first fix loads traffic again and the no-traffic clip
        // may play once more.
        mCount = 0;

        mFragmentPause = false;
        isPlayNoContent = false;
        initPlayAudio();

        if (!bIsinitedMap)
            initMap();

        // A stored position lets nearby traffic load at once instead of waiting for a fix.
        // getHttpParams reads mLocation, so it must be non-null here.
        mLocation = UserManager.getInstance().getCurPos();
        if (mLocation != null && mLocation.getLatitude() > 0) {
            requestAroundTraffic();
        }
        // Pauses UserManager's media player while this screen is shown and remembers that it did
        // so.
        if (UserManager.getInstance().getMediaPlayer(this).isPlaying()) {
            musicPlay = true;
            UserManager.getInstance().getMediaPlayer(this).pause();
        } else {
            musicPlay = false;
        }
        // Sends nothing until a fix has supplied currentCityName.
        requestAllTraffic();
        // A new upload thread starts only when none exists; onPause nulls the field, so each
        // resume gets a fresh thread.
        if (uploadTask == null) {
            uploadTask = new uploadPositionTask();
            isWorking = true;
            uploadTask.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Clearing bIsinitedMap makes onResume rerun initMap.
        bIsinitedMap = false;
        mFragmentPause = true;
        // Markers are removed from the map and every list is replaced by a new empty one, so the
        // next resume rebuilds from fresh responses with aligned indices.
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
        allMarkers = new ArrayList<>();
        aroundMarkers = new ArrayList<>();
        if (null != locationClient) {
            locationClient.stopLocation();
        }

        if (mSingleAudioPlayer != null) {
            mSingleAudioPlayer.pause();
            mSingleAudioPlayer.CloseSpeaker();
        }
        // Setting isWorking false ends the loop, and the interrupt wakes the thread from its
        // sleep.
        if (isWorking) {
            if (uploadTask != null && uploadTask.isAlive()) {
                uploadTask.interrupt();
                uploadTask = null;
            }
            isWorking = false;
        }

        // Hands the music back: if this screen paused UserManager's player, it is resumed at full
        // volume.
        if (musicPlay) {
            UserManager.getInstance().setPlayMusic(true);
            UserManager.getInstance().getMediaPlayer(this).resume();
            UserManager.getInstance().getMediaPlayer(this).mMediaPlayer.setVolume(1, 1);
        } else
            UserManager.getInstance().setPlayMusic(false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus first so no event reaches a destroyed activity. It then stops
        // the upload thread and destroys the location client and the map view before
        // super.onDestroy.
        AppBus.main.unregister(this);
        showLoader(false);
        if (isWorking) {
            if (uploadTask != null && uploadTask.isAlive()) {
                uploadTask.interrupt();
                uploadTask = null;
            }
            isWorking = false;
        }

        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case OPEN_AUDIO: {
            }
            break;
            case MSG_LOCATION_UPDATE_FINISH: {
            }
            break;
            case MSG_CHECK_TRAFFIC: {
                checkTimeOutTraffic();
            }
            break;
            default:
                return false;
        }
        return true;
    }

    protected void refreshCurrentUserLocation() {
        // Keeps a single user marker: the old one is removed before a new one is added at
        // mLocation. Nothing happens without a location.
        if (mLocation != null) {
            if (mCurUserLocationMarker != null) {
                mCurUserLocationMarker.remove();
                mCurUserLocationMarker = null;
            }

            LatLng center = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(center);

            BitmapDescriptor pinRed = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.navi_below_margin_footer));
            markerOptions.icon(pinRed);
            mCurUserLocationMarker = aMap.addMarker(markerOptions);
        }
    }

    public void updateTraffics() {
        AppApi.getInstance().getCurrentCityId();
        if (GPSLocationHelper.isOPen(this)) {
            if (mLocation != null) {
                AreaItem item = AreaUtils.getAreaWithCityName(mLocation.getCity());
                if (item != null) {
                    item.getAreaId();
                }
                if (!TextUtils.isEmpty(mLocation.getDistrict())) {
                    mLocation.getDistrict();
                }
            }
        }
    }

    private void changeMarkerIcon(Marker marker, int nState) {
        BitmapDescriptor pinRed;

        // States are 1 active plain, 2 idle plain, 3 active green and 4 idle green; any other
        // value gets the idle plain icon.
        switch (nState) {
            case 1:
                pinRed = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic_active));
                break;
            case 2:
                pinRed = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic));
                break;
            case 3:
                pinRed = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic_green_active));
                break;
            case 4:
                pinRed = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic_green));
                break;
            default:
                pinRed = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic));
                break;
        }
        // Active states (1 and 3) get z-index 2, so the highlighted marker draws above idle ones
        // at z-index 1.
        if (nState != 1 && nState != 3) {
            marker.setZIndex(1);
        } else {
            marker.setZIndex(2);
        }

        marker.setIcon(pinRed);
    }

    public String currentCityName;

    /**
     * Adds a marker with a title and an idle icon at z-index 1 and returns it, for the caller to
     * store at the same index as its report. The numbering differs from changeMarkerIcon: here 1
     * is the plain idle icon and 2 the green idle icon, which are changeMarkerIcon's 2 and 4.
     */
    private Marker drawMarker(double lat, double lng, String title, int nState) {
        BitmapDescriptor pinRed;
        MarkerOptions options = new MarkerOptions();
        LatLng pos = new LatLng(lat, lng);
        options.position(pos);
        options.title(title);
        options.visible(true);
        if (nState == 1)
            pinRed = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic));
        else if (nState == 2)
            pinRed = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic_green));
        else
            pinRed = null;
        options.icon(pinRed);
        options.zIndex(1);
        return aMap.addMarker(options);
    }

    /**
     * Merges one report pushed over the bus. If its audio URL is already in mRecentList it is
     * skipped. Otherwise it is drawn, reports at the same coordinates are removed from both lists,
     * mTrafficList is rebuilt with the new report at index 0, and the report is queued or played
     * when getIsBuy is true.
     */
    public void addLukuang(AroundTrafficReceiveEvent event) {
        if (event.getTrafficInfo() == null)
            return;

        List<TrafficGeneral> trafficList = new ArrayList<>();
        if (mRecentList == null)
            mRecentList = new ArrayList<>();
        boolean bIsExist = false;
        TrafficGeneral TempTrafficInfo;
        int len = mRecentList.size();

        // Duplicate check by audio URL against every report seen so far.
        for (int i = len - 1; i >= 0; i--) {
            TempTrafficInfo = mRecentList.get(i);
            if (event.getTrafficInfo().getUrlAudio().equals(TempTrafficInfo.getUrlAudio())) {
                bIsExist = true;
                break;
            }
        }
        if (!bIsExist) {
            mRecentList.add(event.getTrafficInfo());
            trafficList.add(event.getTrafficInfo());
            int state = 0;
            if (event.getTrafficInfo().getContent().contains("双向畅通")) {
                state = 2;
            } else {
                state = 1;
            }
            List<Marker> markerList = new ArrayList<>();
            // The new marker goes first in markerList, matching trafficList, where the new report
            // is also first.
            markerList.add(drawMarker(event.getTrafficInfo().getLatitude(), event.getTrafficInfo().getLongitude(),
                    event.getTrafficInfo().getTitle(), state));

            for (int i = 0; i < mAllTrafficList.size(); i++) {

                // A report at exactly the same coordinates is replaced by the new one; coordinates
                // are compared with ==.
                if (mAllTrafficList.get(i).getLatitude() == event.getTrafficInfo().getLatitude() &&
                        mAllTrafficList.get(i).getLongitude() == event.getTrafficInfo().getLongitude()) { //去重复

                    mAllTrafficList.remove(i);
                    allMarkers.get(i).setVisible(false);
                    allMarkers.get(i).remove();
                    allMarkers.remove(i);
                }
            }
            for (int i = 0; i < mTrafficList.size(); i++) {

                if (mTrafficList.get(i).getLatitude() == event.getTrafficInfo().getLatitude() &&
                        mTrafficList.get(i).getLongitude() == event.getTrafficInfo().getLongitude()) { //去重复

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

            // The rest of mTrafficList is copied after the new report. An entry with the same
            // audio URL is left out of trafficList, and its index is recorded in nCmpId.
            int nCmpId = -1;
            for (int i = 0; i < mTrafficList.size(); i++) {
                TrafficGeneral ft = mTrafficList.get(i);
                if (event.getTrafficInfo().getUrlAudio().equals(ft.getUrlAudio())) { //去重复
                    nCmpId = i;
                } else {
                    trafficList.add(mTrafficList.get(i));
                    if (aroundMarkers.size() > i)
                        markerList.add(aroundMarkers.get(i));
                }
            }

            // aroundMarkers is rebuilt from markerList only when no entry shared the URL, keeping
            // it in the same order as trafficList. For example, a new report N with old [A,B]
            // gives [N,A,B] for both.
            if (nCmpId == -1) {
                aroundMarkers = new ArrayList<>();
                for (int i = 0; i < markerList.size(); i++)
                    aroundMarkers.add(markerList.get(i));
            }

            isFirstLoad++;
            if (isFirstLoad > 1) {
                mLoadRecent = true;
            } else {
                requestAllTraffic();
                mLoadRecent = false;
            }

            mTrafficList = trafficList;

            // Playback is touched only when getIsBuy is true.
            if (AppApi.getInstance().getIsBuy()) {

                // Idle player: the new report becomes current and plays at once.
                if (!mSingleAudioPlayer.isPlaying()) {
                    mLoadRecent = false;
                    for (int i = 0; i < mTrafficList.size(); i++) {
                        if (mTrafficList.get(i).getUrlAudio().equals(event.getTrafficInfo().getUrlAudio())) {
                            mCurPlayingIndex = i;
                            break;
                        }
                    }
                    mCurPlayMarker = aroundMarkers.get(mCurPlayingIndex);

                    mCurPlayMarker.showInfoWindow();
                    if (mTrafficList.get(mCurPlayingIndex).getContent().contains("双向畅通"))
                        changeMarkerIcon(mCurPlayMarker, 3);
                    else
                        changeMarkerIcon(mCurPlayMarker, 1);
                    changePlayBtn(true);
                    playTraffic(event.getTrafficInfo().getUrlAudio());
                } else {
                    // Busy player: mCurPlayingIndex moves up by one, because the new report was
                    // put in front of the one playing. nCmpId then finds that report in the queue
                    // so that it is kept.
                    mCurPlayingIndex++;
                    nCmpId = -1;
                    if (mCurPlayingIndex != -1 && mCurPlayingIndex < mTrafficList.size()) {
                        for (int i = 0; i < mPlayList.size(); i++) {
                            if (mTrafficList.get(mCurPlayingIndex).getUrlAudio().equals(mPlayList.get(i).getUrlAudio())) {
                                nCmpId = i;
                                break;
                            }
                        }
                    }

                    // 索引按从大到小收集，按索引依次删除
                    ArrayList<Integer> removeIndex = new ArrayList<>();
                    // Drops queue entries more than 2 s older than the new report, compared in
                    // whole seconds. With the event at 1000 s, an entry at 997 s goes (997 < 998)
                    // and one at 998 s stays.
                    for (int i = mPlayList.size() - 1; i >= 0; i--) {
                        if (mPlayList.get(i).getTime().getTime() / 1000 < event.getTrafficInfo().getTime().getTime() / 1000 - 2 &&
                                nCmpId != i) {
                            removeIndex.add(i);
                        }
                    }
                    // The int cast selects remove(int index) rather than remove(Object), so
                    // entries are removed by position.
                    for (int i = 0; i < removeIndex.size(); i++)
                        mPlayList.remove((int) removeIndex.get(i));
                }
                // The new report joins the queue unless its audio URL is already there.
                bIsExist = false;
                for (int i = 0; i < mPlayList.size(); i++) {
                    TrafficGeneral ft = mPlayList.get(i);
                    if (event.getTrafficInfo().getUrlAudio().equals(ft.getUrlAudio())) { //去重复
                        bIsExist = true;
                    }
                }
                if (!bIsExist) {
                    mPlayList.add(event.getTrafficInfo());
                }
            }
        }
    }

    /**
     * Stops any clip, sets isShowedDlg, and shows a cancellable dialog whose positive button opens
     * SelectModeActivity.
     */
    private void showGotoLiuliangDialog() {
        if (mSingleAudioPlayer.isPlaying()) {
            mSingleAudioPlayer.stop();
        }
        isShowedDlg = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(ShowTrafficMapActivity.this);
        builder.setMessage(getString(R.string.STR_FINISH_USE))
                .setCancelable(true)
                .setNegativeButton(R.string.STR_MUST_BUY_LIULIANG_CANCLE, null)
                .setPositiveButton(R.string.STR_MUST_BUY_LIULIANG_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = SelectModeActivity.intentWithParams(ShowTrafficMapActivity.this);
                        startActivity(intent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Subscribe
    public void onReceiveTrafficEvent(final AroundTrafficReceiveEvent event) {
        // Merging is deferred by 100 ms and skipped entirely until the first around-traffic
        // response has set isReceivedFirst, so pushed reports don't mix into the lists before the
        // initial nearby load.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isReceivedFirst)
                    addLukuang(event);
            }
        }, 100);
    }

    private void moveCurrentPosition(boolean initial) {
        LatLng target = null;
        // With GPS on, the camera follows the UserManager fix and the user marker is redrawn; with
        // no positive latitude the camera stays put. With GPS off, it goes to the geocoded city
        // centre.
        if (AndroidUtils.isOPenGPS(this)) {
            if (UserManager.getInstance().getCurPos() != null && UserManager.getInstance().getCurPos().getLatitude() > 0) {
                target = new LatLng(UserManager.getInstance().getCurPos().getLatitude(), UserManager.getInstance().getCurPos().getLongitude());
                refreshCurrentUserLocation();
            }
        } else {
            target = new LatLng(mCityLat, mCityLong);
        }

        if (target != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(target, 14, 0, 0));
            aMap.moveCamera(cameraUpdate);
        }
    }

    private void playTraffic(String url) {
        // Plays only while resumed, when getIsBuy is true and mCurPlayingIndex is below the list
        // size. Each play raises UserManager's count and posts it through savePlayCnt, and pauses
        // the music player, noting that in musicPlay.
        if (!mFragmentPause) {
            if (AppApi.getInstance().getIsBuy() && mTrafficList.size() > mCurPlayingIndex) {
                UserManager.getInstance().setCurPlayCntNotBuy(UserManager.getInstance().getCurPlayCntNotBuy() + 1);
                savePlayCnt(this);
                if (UserManager.getInstance().getMediaPlayer(this).isPlaying()) {
                    musicPlay = true;
                    UserManager.getInstance().getMediaPlayer(this).pause();
                }
                mSingleAudioPlayer.setPlayContent(url);
                mSingleAudioPlayer.playAudio();
            }
        }
    }

    private void playAllTraffic(String url) {
        // Starts the clip only when mAllPlayingIndex is below the city-wide list size; there is no
        // purchase or pause check here.
        if (mAllTrafficList.size() > mAllPlayingIndex) {
            mSingleAudioPlayer.setPlayContent(url);
            mSingleAudioPlayer.playAudio();
        }
    }

    private void moveCameraPosition(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    private void pausePlay() {
        // Clears the current nearby report (index -1, marker null). The play-state listener needs
        // an index other than -1, so it won't advance after this pause.
        if (mCurPlayMarker != null)
            mCurPlayMarker.hideInfoWindow();
        mCurPlayingIndex = -1;
        mCurPlayMarker = null;
        mSingleAudioPlayer.pause();
    }

    private void pauseAllTraffic() {
        // Does the same for city-wide playback through mAllPlayingIndex.
        if (mCurPlayMarker != null)
            mCurPlayMarker.hideInfoWindow();
        mAllPlayingIndex = -1;
        mCurPlayMarker = null;
        mSingleAudioPlayer.pause();
    }

    /**
     * Posts the city name and city id with fixed zero coordinates and a count of 10. Every
     * returned report whose coordinates are not yet in either list is added.
     */
    private void requestAllTraffic() {
        OkHttpClient client = new OkHttpClient();
        if (currentCityName == null || TextUtils.isEmpty(currentCityName))
            return;
        // The phone number comes from AppInitInfoDb, or an empty string when it has none.
        String userName = new AppInitInfoDb(this).getLiantongPhoneNum() != null ? new AppInitInfoDb(this).getLiantongPhoneNum() : "";
        String deviceUID = DeviceUtils.getDeviceId(this);
        FormBody formBody = new FormBody.Builder()
                .add("imei", deviceUID)
                .add("phone", userName)
                .add("Longitude", String.valueOf(0))
                .add("Latitude", String.valueOf(0))
                .add("CityId", String.valueOf(AppApi.getInstance().getCurrentCityId()))
                .add("CityName", currentCityName)
                .add("AreaName", "")
                .add("From", String.valueOf(0))
                .add("Num", "10")
                .build();
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://203.0.113.68/h5_traffic/app/api.php?sp=getAllTrafficListByName")
                .method("POST", formBody)
                .build();

        // Called from both the main thread and the upload thread. OkHttp delivers the response on
        // a background thread, so markers and lists are changed only inside the runOnUiThread
        // block.
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                String req = arg0.request().body().toString();
            }

            @Override
            public void onResponse(Call arg0, okhttp3.Response arg1) throws IOException {
                final String strResponse = arg1.body().string();
                try {
                    final JSONObject objRes = new JSONObject(strResponse);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String errMsg = "";
                                if (objRes.has("msg")) {
                                    errMsg = objRes.getString("msg");
                                }
                                // Only msg "success" is processed; the reports sit under
                                // data.data.
                                if (errMsg.equals("success")) { //정확히 받은 경우
                                    List<TrafficGeneral> trafficGeneralList = new ArrayList<>();

                                    JSONArray dataArray = objRes.getJSONObject("data").getJSONArray("data");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        TrafficGeneral tm = new TrafficGeneral();
                                        tm.parse(dataArray.getJSONObject(i));

                                        int len = mAllTrafficList.size();
                                        boolean bIsExist = false;
                                        // A report at the same coordinates as any nearby or
                                        // city-wide report is skipped, so the reload every minute
                                        // adds only new points.
                                        for (int j = 0; j < len; j++) {
                                            if (mAllTrafficList.get(j).getLatitude() == tm.getLatitude()
                                                    && mAllTrafficList.get(j).getLongitude() == tm.getLongitude()) {
                                                bIsExist = true;
                                                break;
                                            }
                                        }
                                        if (mTrafficList != null) {
                                            len = mTrafficList.size();
                                            for (int j = 0; j < len; j++) {
                                                if (mTrafficList.get(j).getLatitude() == tm.getLatitude()
                                                        && mTrafficList.get(j).getLongitude() == tm.getLongitude()) {
                                                    bIsExist = true;
                                                    break;
                                                }
                                            }
                                        }

                                        if (!bIsExist) {
                                            int state = 0;
                                            if (tm.getContent().contains("双向畅通")) {
                                                state = 2;
                                            } else {
                                                state = 1;
                                            }
                                            Marker mk = drawMarker(tm.getLatitude(), tm.getLongitude(), tm.getTitle(), state);
                                            allMarkers.add(mk);

                                            mAllTrafficList.add(tm);
                                        }
                                    }
                                    // With GPS off, the nearby lists become copies of the
                                    // city-wide ones: mTrafficList[i] and aroundMarkers[i] come
                                    // from mAllTrafficList[i] and allMarkers[i]. The play, click
                                    // and timeout code then works city-wide, using the same marker
                                    // objects.
                                    if (!AndroidUtils.isOPenGPS(ShowTrafficMapActivity.this)) {
                                        mTrafficList = new ArrayList<TrafficGeneral>();
                                        aroundMarkers = new ArrayList<Marker>();
                                        for (int i = 0; i < mAllTrafficList.size(); i++) {
                                            TrafficGeneral trafficGeneral = mAllTrafficList.get(i);
                                            mTrafficList.add(trafficGeneral);
                                            Marker trafficMark = allMarkers.get(i);
                                            aroundMarkers.add(trafficMark);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            } finally {
                                // The loader hides whatever the response holds, even after a JSON
                                // error.
                                showLoader(false);
                            }
                        }
                    });

                } catch (JSONException e) {
                    // A body that isn't JSON is only logged, and the loader stays up until another
                    // response hides it.
                    Log.e("YouTu", "HomeFragment::tryUploadTraffic() -> " + e.getMessage());
                }
            }
        });
    }

    /**
     * Makes sure the lists the around response writes into exist.
     */
    public void resetEmptyArray() {
        if (mTrafficList == null)
            mTrafficList = new ArrayList<>();
        if (mPlayList == null)
            mPlayList = new ArrayList<>();
        if (mRecentList == null)
            mRecentList = new ArrayList<>();
    }

    /**
     * Body of the nearby request: city id, ModuleIdx 1, a start of 0 and a count of 20, the device
     * id, and the coordinates of mLocation, which must be non-null.
     */
    protected JSONObject getHttpParams() {
        JSONObject j = new JSONObject();
        String deviceUID = DeviceUtils.getDeviceId(this);
        try {
            j.put("CityId", String.valueOf(AppApi.getInstance().getCurrentCityId()));
            j.put("AreaName", "");
            j.put("ModuleIdx", 1);
            j.put("From", 0);
            j.put("Num", 20);
            j.put("imei", deviceUID);
            j.put("Latitude", mLocation.getLatitude());
            j.put("Longitude", mLocation.getLongitude());
        } catch (JSONException e) {
            Log.e("YouTu", "TrafficGeneralListAdapter::getHttpParams() -> " + e.getMessage());
        }

        return j;
    }

    private void requestAroundTraffic() {
        resetEmptyArray();

        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("data", getHttpParams().toString())
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://www.traffic-host.example:9005/youtu/script/TrafficList4")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                String req = arg0.request().body().toString();
            }

            @Override
            public void onResponse(Call arg0, okhttp3.Response arg1) throws IOException {
                final String strResponse = arg1.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoader(false);
                        try {
                            if (UserManager.getInstance().getMediaPlayer(ShowTrafficMapActivity.this).isPlaying()) {
                                musicPlay = true;
                                UserManager.getInstance().getMediaPlayer(ShowTrafficMapActivity.this).pause();
                            }

                            JSONObject objRes = new JSONObject(strResponse);

                            // Anything other than errCode "0" with a non-empty data array plays
                            // the no-traffic clip, at most once per resume because of
                            // isPlayNoContent.
                            if (objRes.has("errCode")) {
                                String errCode = objRes.getString("errCode");
                                if (errCode.equals("0")) {
                                    List<TrafficGeneral> trafficGeneralList = new ArrayList<>();

                                    if (objRes.has("data")) {
                                        JSONArray dataArray = objRes.getJSONArray("data");

                                        if (dataArray == null || dataArray.length() == 0) {
                                            if (!isPlayNoContent) {
                                                mSingleAudioPlayer.setPlayContent("http://www.traffic-host.example:9005/youtu//APP/no_traffic.mp3");
                                                mSingleAudioPlayer.playAudio();
                                                isPlayNoContent = true;
                                            }
                                            // Returning here still runs the finally block, so
                                            // isReceivedFirst is set and the city list is
                                            // requested even when there are no nearby reports.
                                            return;
                                        }

                                        for (int i = 0; i < dataArray.length(); i++) {
                                            TrafficGeneral tm = new TrafficGeneral();
                                            tm.parse(dataArray.getJSONObject(i));
                                            // A nearby report replaces a city-wide one at
                                            // identical coordinates, so each point is shown by one
                                            // marker.
                                            for (int j = 0; j < mAllTrafficList.size(); j++) {
                                                if (mAllTrafficList.get(j).getLatitude() == tm.getLatitude() &&
                                                        mAllTrafficList.get(j).getLongitude() == tm.getLongitude()) { //去重复

                                                    mAllTrafficList.remove(j);
                                                    allMarkers.get(j).setVisible(false);
                                                    allMarkers.get(j).remove();
                                                    allMarkers.remove(j);
                                                }
                                            }

                                            int state = 0;
                                            if (tm.getContent().contains("双向畅通")) {
                                                state = 2;
                                            } else {
                                                state = 1;
                                            }
                                            boolean bIsExist = false;
                                            // The report is added to the map and mTrafficList only
                                            // when its coordinates are new, and to the queue only
                                            // when its audio URL is new. mRecentList records it
                                            // either way, for addLukuang's duplicate check.
                                            for (int j = 0; j < mTrafficList.size(); j++) {
                                                if (mTrafficList.get(j).getLatitude() == tm.getLatitude() &&
                                                        mTrafficList.get(j).getLongitude() == tm.getLongitude()) { //去重复
                                                    bIsExist = true;
                                                    break;
                                                }
                                            }
                                            if (!bIsExist) {
                                                Marker mk = drawMarker(tm.getLatitude(), tm.getLongitude(), tm.getTitle(), state);
                                                aroundMarkers.add(mk);

                                                mTrafficList.add(tm);
                                            }

                                            bIsExist = false;
                                            if (mPlayList != null) {
                                                for (int j = 0; j < mPlayList.size(); j++) {
                                                    if (mPlayList.get(j).getUrlAudio().equals(tm.getUrlAudio())) { //去重复
                                                        bIsExist = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (!bIsExist) {
                                                mPlayList.add(tm);
                                            }
                                            mRecentList.add(tm);
                                        }

                                        // If nothing is playing, playback starts with the first
                                        // nearby report.
                                        if (!mSingleAudioPlayer.isPlaying()) {
                                            mCurPlayingIndex = 0;
                                            mCurPlayMarker = aroundMarkers.get(mCurPlayingIndex);

                                            mCurPlayMarker.showInfoWindow();
                                            if (mTrafficList.get(mCurPlayingIndex).getContent().contains("双向畅通"))
                                                changeMarkerIcon(mCurPlayMarker, 3);
                                            else
                                                changeMarkerIcon(mCurPlayMarker, 1);
                                            changePlayBtn(true);
                                            playTraffic(mTrafficList.get(mCurPlayingIndex).getUrlAudio());
                                        }
                                    } else {
                                        if (!isPlayNoContent) {
                                            mSingleAudioPlayer.setPlayContent("http://www.traffic-host.example:9005/youtu//APP/no_traffic.mp3");
                                            mSingleAudioPlayer.playAudio();
                                            isPlayNoContent = true;
                                        }
                                    }
                                } else {
                                    if (!isPlayNoContent) {
                                        mSingleAudioPlayer.setPlayContent("http://www.traffic-host.example:9005/youtu//APP/no_traffic.mp3");
                                        mSingleAudioPlayer.playAudio();
                                        isPlayNoContent = true;
                                    }
                                }
                            } else {
                                if (!isPlayNoContent) {
                                    mSingleAudioPlayer.setPlayContent("http://www.traffic-host.example:9005/youtu//APP/no_traffic.mp3");
                                    mSingleAudioPlayer.playAudio();
                                    isPlayNoContent = true;
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("YouTu", "HomeFragment::tryUploadTraffic() -> " + e.getMessage());
                        } finally {
                            // Marks the first response as handled so bus events are merged from
                            // now on. It then loads the city list, which is checked for duplicates
                            // against the nearby reports just added.
                            isReceivedFirst = true;
                            requestAllTraffic();
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes reports more than 30 whole minutes old from both pairs of lists, together with their
     * markers. Minutes come from integer division: 1 860 000 ms gives 31 and is removed, while 1
     * 800 000 ms gives 30 and stays. Walking backwards keeps the lower indices valid during
     * removal.
     */
    public void checkTimeOutTraffic() {
        Date curData = new Date();
        int len = mAllTrafficList.size();
        for (int i = len - 1; i >= 0; i--) {
            long diff = curData.getTime() - mAllTrafficList.get(i).getTime().getTime();
            long minutes = diff / 1000 / 60;

            if (minutes > 30) {
                mAllTrafficList.remove(i);
                allMarkers.get(i).setVisible(false);
                allMarkers.get(i).remove();
                allMarkers.remove(i);
            }
        }

        len = mTrafficList.size();
        for (int i = len - 1; i >= 0; i--) {
            long diff = curData.getTime() - mTrafficList.get(i).getTime().getTime();
            long minutes = diff / 1000 / 60;

            if (minutes > 30) {
                mTrafficList.remove(i);
                aroundMarkers.get(i).setVisible(false);
                aroundMarkers.get(i).remove();
                aroundMarkers.remove(i);
            }
        }
    }

    /**
     * Posts the play count with the device id and the account id, which is empty when no user is
     * logged in; the response is only parsed.
     */
    protected void savePlayCnt(Context context) {
        OkHttpClient client = new OkHttpClient();
        String user_id = "";
        if (UserManager.getInstance().isLogined())
            user_id = UserManager.getInstance().getAccountId();
        String deviceUID = DeviceUtils.getDeviceId(context);
        FormBody formBody = new FormBody.Builder()
                .add("playCnt", String.valueOf(UserManager.getInstance().getCurPlayCntNotBuy()))
                .add("imei", deviceUID)
                .add("phone", user_id)
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://www.traffic-host.example:9005/youtu/script/SavePlayCnt")
                .method("POST", formBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                String req = arg0.request().body().toString();
            }

            @Override
            public void onResponse(Call arg0, okhttp3.Response arg1) throws IOException {
                final String strResponse = arg1.body().string();
                try {
                    JSONObject objRes = new JSONObject(strResponse);

                    int nErrCode = objRes.getInt("errCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void hideAllInfoWindow() {
        // Hides the windows of both marker lists, so at most the marker shown next has its window
        // open.
        for (int i = 0; i < aroundMarkers.size(); i++) {
            aroundMarkers.get(i).hideInfoWindow();
        }
        for (int i = 0; i < allMarkers.size(); i++) {
            allMarkers.get(i).hideInfoWindow();
        }
    }

    private void changePlayBtn(boolean isPlaying) {
        // Shows the pause icon while playing and the play-all icon otherwise.
        if (isPlaying)
            btnPlay.setImageResource(R.drawable.btn_traffic_pause);
        else
            btnPlay.setImageResource(R.drawable.btn_play_all);
    }

    /**
     * 响应地理编码
     */
    public void addressToGPS(String city) {
        // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        GeocodeQuery query = new GeocodeQuery(city, city);
        // Asynchronous; the result arrives in onGeocodeSearched, which moves the camera.
        mGeocoderSearch.getFromLocationNameAsyn(query);
    }

    private void gotoSearchActivity() {
        // Flags the shared player before the search screen opens; initPlayAudio clears the flag on
        // the next resume.
        mSingleAudioPlayer.mActivityIsPause = true;
        startActivity(TrafficSearchActivity.intentWithParams(this));
    }

    public void pauseMusicPlayer() {
        // Pauses UserManager's media player only when it exists and is playing.
        if (UserManager.getInstance().getMediaPlayer(this) != null && UserManager.getInstance().getMediaPlayer(this).isPlaying()) {
            UserManager.getInstance().getMediaPlayer(this).pause();
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout holding the map and the button ids looked up in onCreate.
        return R.layout.fragment_showtraffic;
    }
}
