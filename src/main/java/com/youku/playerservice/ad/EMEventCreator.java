/*
 * Parcelable creator for EMEvent. createFromParcel calls EMEvent's Parcel constructor, and
 * newArray returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EMEventCreator implements Parcelable.Creator<EMEvent> {

    public EMEvent createFromParcel(Parcel source) {
        return new EMEvent(source);
    }

    public EMEvent[] newArray(int size) {
        return new EMEvent[size];
    }
}
