/*
 * Rebuilds a Param from a Parcel through Param's Parcel constructor, and allocates Param arrays of
 * the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class ParamCreator implements Parcelable.Creator<Param> {

    public Param createFromParcel(Parcel source) {
        return new Param(source);
    }

    public Param[] newArray(int size) {
        return new Param[size];
    }
}
