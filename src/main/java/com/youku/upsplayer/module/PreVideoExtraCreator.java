/*
 * Rebuilds a PreVideoExtra from a Parcel through PreVideoExtra's Parcel constructor, and allocates
 * PreVideoExtra arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PreVideoExtraCreator implements Parcelable.Creator<PreVideoExtra> {

    public PreVideoExtra createFromParcel(Parcel source) {
        return new PreVideoExtra(source);
    }

    public PreVideoExtra[] newArray(int size) {
        return new PreVideoExtra[size];
    }
}
