/*
 * Parcelable creator for EMVR. createFromParcel calls EMVR's Parcel constructor, and newArray
 * returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EMVRCreator implements Parcelable.Creator<EMVR> {

    public EMVR createFromParcel(Parcel source) {
        return new EMVR(source);
    }

    public EMVR[] newArray(int size) {
        return new EMVR[size];
    }
}
