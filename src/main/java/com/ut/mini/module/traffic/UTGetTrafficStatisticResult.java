/*
 * Copies the four running totals of a UTPhoneTraffic at construction, so later increments on that
 * traffic do not change this snapshot.
 */
package com.ut.mini.module.traffic;

/**
 * The totals of a UTPhoneTraffic when a statistic is finished.
 */
public class UTGetTrafficStatisticResult {
	public final long wifiRxBytes;
	public final long wifiTxBytes;
	public final long mobileRxBytes;
	public final long mobileTxBytes;

	public UTGetTrafficStatisticResult(UTPhoneTraffic traffic) {
		wifiRxBytes = traffic.wifiRx;
		wifiTxBytes = traffic.wifiTx;
		mobileRxBytes = traffic.mobileRx;
		mobileTxBytes = traffic.mobileTx;
	}
}
