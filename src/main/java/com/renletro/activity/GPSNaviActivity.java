/*
 * Starts turn-by-turn GPS navigation to a single destination passed as latitude/longitude extras.
 * onCreate pauses the shared media player if it was playing and remembers that, reads the
 * destination from the intent or from saved state, adds it to endList and binds the navigation
 * view. When navigation initialises, a drive route from startList to endList is calculated, and a
 * successful calculation starts GPS navigation. onDestroy resumes the music only if this screen
 * paused it.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviLatLng;
import com.renletro.manager.UserManager;
import com.renletro.youtu.R;

public class GPSNaviActivity extends BaseMapNaviActivity {

    private static final String PARAM_ENDPOS_LAT = "param_endpos_lat";
    private static final String PARAM_ENDPOS_LON = "param_endpos_lon";

    protected double        mEndPosLat;
    protected double        mEndPosLon;
    /**
     * True only when this activity paused the player, so onDestroy never resumes music the user
     * had stopped.
     */
    private boolean         muiscPlaying = false;


    public static Intent intentWithParams(Context context, double endPosLat, double endPosLon) {
        Intent intent = new Intent(context, GPSNaviActivity.class);
        intent.putExtra(PARAM_ENDPOS_LAT, endPosLat);
        intent.putExtra(PARAM_ENDPOS_LON, endPosLon);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_basic_navi);

        if(UserManager.getInstance().getMediaPlayer(this) != null && UserManager.getInstance().getMediaPlayer(this).isPlaying()){
            muiscPlaying = true;
            UserManager.getInstance().getMediaPlayer(this).pause();
        }
        else
            muiscPlaying = false;

        // Saved state takes priority after recreation; missing extras default to 0, 0.
        if(savedInstanceState == null) {
            Intent intent = getIntent();
            mEndPosLat = intent.getDoubleExtra(PARAM_ENDPOS_LAT, 0);
            mEndPosLon = intent.getDoubleExtra(PARAM_ENDPOS_LON, 0);
        }
        else {
            mEndPosLat = savedInstanceState.getDouble(PARAM_ENDPOS_LAT, 0);
            mEndPosLon = savedInstanceState.getDouble(PARAM_ENDPOS_LON, 0);
        }

        NaviLatLng endNaviLatLng = new NaviLatLng(mEndPosLat, mEndPosLon);
        // endList holds just this one destination, which onInitNaviSuccess routes to.
        endList.add(endNaviLatLng);

        naviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The navigation view receives the saved state so it can restore itself, and reports view
        // events back to this activity.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the destination keeps a recreated activity independent of the intent extras.
        outState.putDouble(PARAM_ENDPOS_LAT, mEndPosLat);
        outState.putDouble(PARAM_ENDPOS_LON, mEndPosLon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resumes only when muiscPlaying shows that this screen did the pausing.
        if (UserManager.getInstance().getMediaPlayer(this) != null && muiscPlaying) {
            UserManager.getInstance().getMediaPlayer(this).resume();
        }
    }

    @Override
    public void onInitNaviSuccess() {
        // Route calculation can begin only after navigation initialises; null passes no waypoints.
        aMapNavi.calculateDriveRoute(startList, endList, null, 0);
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // GPSNaviMode follows the device's real position rather than an emulated drive.
        aMapNavi.startNavi(AMapNavi.GPSNaviMode);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }
}
