/*
 * Base screen for driving navigation on the AMap navigation SDK; subclasses supply naviView and
 * the destination in endList. onCreate starts the speech controller. Once fine location is
 * granted, it asks for the current position to seed startList, then gets the shared navigation
 * engine and passes both this screen and the speech controller to setAMapNaviListener. When the
 * engine reports it is ready, onInitNaviSuccess computes a driving route from the three point
 * lists. Lifecycle methods forward to naviView and release the engine and speech controller, while
 * most listener callbacks are left empty for subclasses to override.
 */
package com.renletro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Window;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.renletro.actmodels.TTSController;
import com.renletro.interfaces.OnReceiveGeoLocation;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.models.GeoLocation;
import com.renletro.youtu.AppApi;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapNaviActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {

    /**
     * Never assigned in this class, so a subclass must set it before onResume, since resume, pause
     * and destroy all call it.
     */
    protected AMapNaviView naviView;
    protected AMapNavi aMapNavi;
    protected TTSController ttsManager;

    /**
     * startList receives the current position from the location callback in onCreate; endList
     * starts empty for subclasses to fill.
     */
    protected List<NaviLatLng> startList;
    protected List<NaviLatLng> endList;
    /**
     * Never created in this class, so it reaches calculateDriveRoute as null unless a subclass
     * sets it.
     */
    protected List<NaviLatLng> wayPointList;

    /**
     * 需要进行检测的权限数组
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.CHANGE_WIFI_MULTICAST_STATE",
            "android.permission.WRITE_SETTINGS",
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // The lists are created before the permission check, so they exist even on the branch that
        // skips engine setup.
        startList = new ArrayList<NaviLatLng>();
        endList = new ArrayList<NaviLatLng>();


        // The speech controller is created on every create, whatever the permission state, so
        // onPause and onDestroy can call it without a null check.
        ttsManager = TTSController.getInstance(getApplicationContext());// 初始化语音引擎
        ttsManager.init();
        ttsManager.startSpeaking();


        // 判断是否有定位权限


        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Only fine location is checked, but the whole permission array is requested. In that
        // branch, this call neither gets a start point nor creates aMapNavi; once the prompt grants
        // it, onRequestPermissionsResult starts the screen again.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            // We have permission do the work here

            // 获取起点位置
            GPSLocationHelper.getInstance(this).getCurrentLocation(true, false, new OnReceiveGeoLocation() {
                @Override
                public void onReceivedLocation(GeoLocation geoLocation) {
                    // Falls back to the app-wide last known position when the helper delivers no
                    // fix. If both are missing, no start point is added and the route is asked for
                    // with an empty start list.
                    if (geoLocation ==null && AppApi.getInstance().getCurrentLocation() !=null) {
                        geoLocation = new GeoLocation(AppApi.getInstance().getCurrentLocation().getLatitude(), AppApi.getInstance().getCurrentLocation().getLongitude());
                    }
                    if (geoLocation != null) {
                        NaviLatLng startNavi = new NaviLatLng(geoLocation.getLatitude(), geoLocation.getLongitude());
                        startList.add(startNavi);
                    }
                }
            });

            //初始化实例
            aMapNavi = AMapNavi.getInstance(getApplicationContext());
            //设置导航监听器
            aMapNavi.setAMapNaviListener(this);

            //设置语音引擎监听器
            aMapNavi.setAMapNaviListener(ttsManager);

            // 模拟导航速度
            aMapNavi.setEmulatorNaviSpeed(150);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 必须调用
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 必须调用
        naviView.onPause();
        // Speech stops on pause but is restarted only by a new onCreate, because onResume does not
        // call startSpeaking.
        ttsManager.stopSpeaking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        naviView.onDestroy();
        // No engine was created while fine location was not granted.
        if (aMapNavi != null) {
            aMapNavi.destroy();
        }
        // ttsManager always exists here, because onCreate creates it before the permission check.
        ttsManager.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Restarts only when this request code is answered, no engine exists yet and fine location
        // is now granted. recreate runs onCreate again, which then takes the granted branch. A
        // denial leaves the screen without an engine or route.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && aMapNavi == null
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void onInitNaviSuccess() {
        // The route uses startList as it stands at this moment. The location callback in onCreate
        // answers at once from the stored fix, so the start point is in unless no fix is known.
        aMapNavi.calculateDriveRoute(startList, endList, wayPointList, 5);
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Deprecated
    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    // 语音
    @Override
    public void onGetNavigationText(int i, String s) {
    }


    // 以下为界面
    @Override
    public void onNaviCancel() {
        // Cancelling from the navigation view closes the screen, and the resulting onDestroy
        // releases the view, engine and speech controller.
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviSetting() {

    }





    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * Both permission prompts share this request code, so onRequestPermissionsResult cannot tell
     * the location request from the storage request by code alone.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;


    /**
     * 判断是否有 读权限
     */
    public boolean verifyStoragePermissions(Activity activity) {
        // Below API 23, permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // Check if we have read permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE
            );
            // Returns false right after starting the prompt. The answer arrives later in
            // onRequestPermissionsResult, which, with the shared code, may call recreate if fine
            // location is granted and no engine exists.
            return false;
        }
        return true;
    }

}
