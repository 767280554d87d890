/*
 * Parcelable creator for EMView. createFromParcel calls EMView's Parcel constructor, and newArray
 * returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EMViewCreator implements Parcelable.Creator<EMView> {

    public EMView createFromParcel(Parcel source) {
        return new EMView(source);
    }

    public EMView[] newArray(int size) {
        return new EMView[size];
    }
}
