/*
 * Rebuilds a VipPayInfoResult from a Parcel through VipPayInfoResult's Parcel constructor, and
 * allocates VipPayInfoResult arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class VipPayInfoResultCreator implements Parcelable.Creator<VipPayInfoResult> {

	public VipPayInfoResult createFromParcel(Parcel source) {
		return new VipPayInfoResult(source);
	}

	public VipPayInfoResult[] newArray(int size) {
		return new VipPayInfoResult[size];
	}
}
