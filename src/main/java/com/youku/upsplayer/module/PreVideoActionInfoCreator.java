/*
 * Rebuilds a PreVideoActionInfo from a Parcel through PreVideoActionInfo's Parcel constructor, and
 * allocates PreVideoActionInfo arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PreVideoActionInfoCreator implements Parcelable.Creator<PreVideoActionInfo> {

    public PreVideoActionInfo createFromParcel(Parcel source) {
        return new PreVideoActionInfo(source);
    }

    public PreVideoActionInfo[] newArray(int size) {
        return new PreVideoActionInfo[size];
    }
}
