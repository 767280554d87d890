/*
 * Rebuilds a PreVideoJoinWatchInfo from a Parcel through PreVideoJoinWatchInfo's Parcel
 * constructor, and allocates PreVideoJoinWatchInfo arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PreVideoJoinWatchInfoCreator implements Parcelable.Creator<PreVideoJoinWatchInfo> {

    public PreVideoJoinWatchInfo createFromParcel(Parcel source) {
        return new PreVideoJoinWatchInfo(source);
    }

    public PreVideoJoinWatchInfo[] newArray(int size) {
        return new PreVideoJoinWatchInfo[size];
    }
}
