/*
 * Rebuilds a VipPayInfo from a Parcel through VipPayInfo's Parcel constructor, and allocates
 * VipPayInfo arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class VipPayInfoCreator implements Parcelable.Creator<VipPayInfo> {

    public VipPayInfo createFromParcel(Parcel source) {
        return new VipPayInfo(source);
    }

    public VipPayInfo[] newArray(int size) {
        return new VipPayInfo[size];
    }
}
