// Stand-in for the AMap navigation SDK's AMapNaviViewListener: events of the navigation view.
// The view stand-in reports it is loaded (after layout) and its exit button (onNaviCancel).
package com.amap.api.navi;

public interface AMapNaviViewListener {
	void onNaviSetting();
	void onNaviCancel();
	boolean onNaviBackClick();
	void onNaviMapMode(int mode);
	void onNaviTurnClick();
	void onNextRoadClick();
	void onScanViewButtonClick();
	void onLockMap(boolean locked);
	void onNaviViewLoaded();
	void onMapTypeChanged(int type);
	void onNaviViewShowMode(int mode);
}
