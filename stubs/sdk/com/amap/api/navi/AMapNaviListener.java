// Stand-in for the AMap navigation SDK's AMapNaviListener: every navigation event, old and new
// forms, as the app's implementers override them. The navigation stand-in reports init, route
// calculation, start, location, progress, voice text, way points and arrival.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

public interface AMapNaviListener {
	void onInitNaviFailure();
	void onInitNaviSuccess();
	void onStartNavi(int type);
	void onLocationChange(AMapNaviLocation location);
	void onGetNavigationText(int type, String text);
	void onGetNavigationText(String text);
	void onEndEmulatorNavi();
	void onArriveDestination();
	void onCalculateRouteSuccess(int[] routeIds);
	void onCalculateRouteSuccess(AMapCalcRouteResult result);
	void onCalculateRouteFailure(int errorCode);
	void onCalculateRouteFailure(AMapCalcRouteResult result);
	void onReCalculateRouteForYaw();
	void onReCalculateRouteForTrafficJam();
	void onArrivedWayPoint(int index);
	void onGpsOpenStatus(boolean enabled);
	void onNaviInfoUpdated(AMapNaviInfo info);
	void onNaviInfoUpdate(NaviInfo info);
	void onNaviRouteNotify(AMapNaviRouteNotifyData data);
	void OnUpdateTrafficFacility(TrafficFacilityInfo info);
	void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);
	void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);
	void updateCameraInfo(AMapNaviCameraInfo[] infos);
	void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status);
	void onServiceAreaUpdate(AMapServiceAreaInfo[] infos);
	void showCross(AMapNaviCross cross);
	void hideCross();
	void showModeCross(AMapModelCross cross);
	void hideModeCross();
	void showLaneInfo(AMapLaneInfo[] lanes, byte[] background, byte[] recommended);
	void showLaneInfo(AMapLaneInfo lane);
	void hideLaneInfo();
	void notifyParallelRoad(int type);
	void updateAimlessModeStatistics(AimLessModeStat stat);
	void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);
	void onPlayRing(int type);
}
