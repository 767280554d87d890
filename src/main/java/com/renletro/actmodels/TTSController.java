/*
 * Singleton that passes the navigator's listener callbacks on to a TextSpeecher. getInstance
 * creates it once around the application context. init must run first, since it builds the speech
 * engine, and startSpeaking must also run, since speak drops text until both are done. The
 * navigator then calls onGetNavigationText, which hands the text on, while every other callback is
 * empty. destroy releases the engine and clears the singleton, so the next getInstance builds a
 * fresh controller that needs init and startSpeaking again.
 */
package com.renletro.actmodels;

import android.content.Context;

import com.amap.api.navi.AMapNaviListener;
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
import com.renletro.audios.TextSpeecher;

/**
 * Voice of the navigation screens: listens to the navigator and reads its guidance texts aloud
 * while speaking is on.
 */
public class TTSController implements AMapNaviListener {
	/**
	 * Cleared by destroy under the same class lock that getInstance takes as a static synchronized
	 * method.
	 */
	private static TTSController instance;

	private final Context mContext;
	private TextSpeecher mSpeecher;
	private boolean mSpeaking;

	public static synchronized TTSController getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the long-lived singleton holds no activity.
			instance = new TTSController(context.getApplicationContext());
		}
		return instance;
	}

	private TTSController(Context context) {
		mContext = context;
	}

	/** Prepares the speech engine. */
	public void init() {
		// Repeated calls keep the engine already built.
		if (mSpeecher == null) {
			mSpeecher = new TextSpeecher(mContext);
		}
	}

	public void startSpeaking() {
		// mSpeaking starts false, so guidance stays silent until this call.
		mSpeaking = true;
	}

	/** Silences the text being read; later guidance is read again. */
	public void stopSpeaking() {
		// Leaves mSpeaking as it is; before init there is nothing to stop.
		if (mSpeecher != null) {
			mSpeecher.stop();
		}
	}

	public void destroy() {
		// Clearing both the flag and the engine keeps later callbacks to this object silent unless
		// init and startSpeaking run again.
		mSpeaking = false;
		if (mSpeecher != null) {
			mSpeecher.release();
			mSpeecher = null;
		}
		synchronized (TTSController.class) {
			instance = null;
		}
	}

	private void speak(String text) {
		if (mSpeaking && mSpeecher != null) {
			// TextSpeecher starts each text with QUEUE_FLUSH, so newer guidance cuts off any text
			// still being read.
			mSpeecher.speak(text);
		}
	}

	public void onGetNavigationText(int type, String text) {
		// The type argument is ignored; every kind of guidance is spoken the same way.
		speak(text);
	}

	public void onGetNavigationText(String text) {
		speak(text);
	}

	// The navigator's other reports have nothing to say aloud.
	public void onInitNaviFailure() {}
	public void onInitNaviSuccess() {}
	public void onStartNavi(int type) {}
	public void onTrafficStatusUpdate() {}
	public void onLocationChange(AMapNaviLocation location) {}
	public void onEndEmulatorNavi() {}
	public void onArriveDestination() {}
	public void onCalculateRouteFailure(int errorInfo) {}
	public void onReCalculateRouteForYaw() {}
	public void onReCalculateRouteForTrafficJam() {}
	public void onArrivedWayPoint(int wayID) {}
	public void onGpsOpenStatus(boolean enabled) {}
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {}
	public void onNaviInfoUpdate(NaviInfo naviinfo) {}
	public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {}
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {}
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {}
	public void showCross(AMapNaviCross cross) {}
	public void hideCross() {}
	public void showModeCross(AMapModelCross cross) {}
	public void hideModeCross() {}
	public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {}
	public void showLaneInfo(AMapLaneInfo laneInfo) {}
	public void hideLaneInfo() {}
	public void onCalculateRouteSuccess(int[] routeIds) {}
	public void onCalculateRouteSuccess(AMapCalcRouteResult result) {}
	public void onCalculateRouteFailure(AMapCalcRouteResult result) {}
	public void notifyParallelRoad(int parallelRoadType) {}
	public void updateAimlessModeStatistics(AimLessModeStat stat) {}
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {}
	public void updateCameraInfo(AMapNaviCameraInfo[] infos) {}
	public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {}
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {}
	public void onPlayRing(int type) {}
	public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {}
}
