/*
 * Parcelable creator for EMSkip. createFromParcel calls EMSkip's Parcel constructor, and newArray
 * returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EMSkipCreator implements Parcelable.Creator<EMSkip> {

    public EMSkip createFromParcel(Parcel source) {
        return new EMSkip(source);
    }

    public EMSkip[] newArray(int size) {
        return new EMSkip[size];
    }
}
