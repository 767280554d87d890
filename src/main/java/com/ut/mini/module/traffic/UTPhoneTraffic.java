/*
 * Sums received and sent bytes separately for Wi-Fi and mobile from successive counter readings,
 * keeping the last reading as the base for the next difference.
 */
package com.ut.mini.module.traffic;

/**
 * Traffic summed per network kind. Each increment books the growth of the counters since the
 * previous reading; the first reading after clear() only sets the base.
 */
public class UTPhoneTraffic {
	long wifiRx;
	long wifiTx;
	long mobileRx;
	long mobileTx;
	private UTTrafficItem last;

	public void clear() {
		wifiRx = wifiTx = mobileRx = mobileTx = 0;
		last = null;
	}

	public void doWifiIncrement(UTTrafficItem item) {
		if (last != null) {
			// Example: last rx 1000, this reading rx 1500, so wifiRx grows by 500. Wi-Fi and
			// mobile share one base, so a mobile reading taken after a Wi-Fi one books the
			// difference as mobile.
			wifiRx += item.rxBytes - last.rxBytes;
			wifiTx += item.txBytes - last.txBytes;
		}
		last = item;
	}

	public void doMobileIncrement(UTTrafficItem item) {
		if (last != null) {
			mobileRx += item.rxBytes - last.rxBytes;
			mobileTx += item.txBytes - last.txBytes;
		}
		last = item;
	}
}
