/*
 * Rebuilds a ZPdPayInfo from a Parcel through ZPdPayInfo's Parcel constructor, and allocates
 * ZPdPayInfo arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class ZPdPayInfoCreator implements Parcelable.Creator<ZPdPayInfo> {

    public ZPdPayInfo createFromParcel(Parcel source) {
        return new ZPdPayInfo(source);
    }

    public ZPdPayInfo[] newArray(int size) {
        return new ZPdPayInfo[size];
    }
}
