/*
 * Parcelable creator for EMPlay. createFromParcel calls EMPlay's Parcel constructor, and newArray
 * returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EMPlayCreator implements Parcelable.Creator<EMPlay> {

    public EMPlay createFromParcel(Parcel source) {
        return new EMPlay(source);
    }

    public EMPlay[] newArray(int size) {
        return new EMPlay[size];
    }
}
