/*
 * Rebuilds a Pay from a Parcel through Pay's Parcel constructor, and allocates Pay arrays of the
 * requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PayCreator implements Parcelable.Creator<Pay> {

    public Pay createFromParcel(Parcel source) {
        return new Pay(source);
    }

    public Pay[] newArray(int size) {
        return new Pay[size];
    }
}
