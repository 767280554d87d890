/*
 * Rebuilds a Dvd from a Parcel through Dvd's Parcel constructor, and allocates Dvd arrays of the
 * requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class DvdCreator implements Parcelable.Creator<Dvd> {

    public Dvd createFromParcel(Parcel source) {
        return new Dvd(source);
    }

    public Dvd[] newArray(int size) {
        return new Dvd[size];
    }
}
