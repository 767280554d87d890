/*
 * Rebuilds a Cloud from a Parcel through Cloud's Parcel constructor, and allocates Cloud arrays of
 * the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class CloudCreator implements Parcelable.Creator<Cloud> {

    public Cloud createFromParcel(Parcel source) {
        return new Cloud(source);
    }

    public Cloud[] newArray(int size) {
        return new Cloud[size];
    }
}
