// Stand-in for the AMap location SDK's client options: mode, address lookup, single fix, interval.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	boolean needAddress = true;
	boolean onceLocation = false;
	boolean wifiActiveScan = true;
	boolean mockEnable = false;
	long interval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { locationMode = mode; return this; }
	public AMapLocationClientOption setNeedAddress(boolean need) { needAddress = need; return this; }
	public AMapLocationClientOption setOnceLocation(boolean once) { onceLocation = once; return this; }
	public AMapLocationClientOption setWifiActiveScan(boolean scan) { wifiActiveScan = scan; return this; }
	public AMapLocationClientOption setMockEnable(boolean enable) { mockEnable = enable; return this; }
	public AMapLocationClientOption setInterval(long millis) { interval = millis < 1000 ? 1000 : millis; return this; }
}
