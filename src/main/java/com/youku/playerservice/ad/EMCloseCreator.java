/*
 * Parcelable creator for EMClose. createFromParcel calls EMClose's Parcel constructor, and
 * newArray returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EMCloseCreator implements Parcelable.Creator<EMClose> {

    public EMClose createFromParcel(Parcel source) {
        return new EMClose(source);
    }

    public EMClose[] newArray(int size) {
        return new EMClose[size];
    }
}
