// Stand-in for the AMap map SDK's OfflineMapCity: one city's offline map package, its size and
// download state.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
	private final String city;
	private final long size;
	volatile int state = -1;
	volatile int completeCode;

	OfflineMapCity(String city, long size) {
		this.city = city;
		this.size = size;
	}

	public String getCity() {
		return city;
	}

	public long getSize() {
		return size;
	}

	public int getState() {
		return state;
	}

	public int getcompleteCode() {
		return completeCode;
	}
}
