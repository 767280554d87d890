/*
 * Rebuilds a PreVideoInfo from a Parcel through PreVideoInfo's Parcel constructor, and allocates
 * PreVideoInfo arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PreVideoInfoCreator implements Parcelable.Creator<PreVideoInfo> {

    public PreVideoInfo createFromParcel(Parcel source) {
        return new PreVideoInfo(source);
    }

    public PreVideoInfo[] newArray(int size) {
        return new PreVideoInfo[size];
    }
}
