/*
 * Parcelable creator for Stat. createFromParcel calls Stat's Parcel constructor, and newArray
 * returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class StatCreator implements Parcelable.Creator<Stat> {

    public Stat createFromParcel(Parcel source) {
        return new Stat(source);
    }

    public Stat[] newArray(int size) {
        return new Stat[size];
    }
}
