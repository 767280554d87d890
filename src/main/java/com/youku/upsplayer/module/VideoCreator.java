/*
 * Rebuilds a Video from a Parcel through Video's Parcel constructor, and allocates Video arrays of
 * the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoCreator implements Parcelable.Creator<Video> {

    public Video createFromParcel(Parcel source) {
        return new Video(source);
    }

    public Video[] newArray(int size) {
        return new Video[size];
    }
}
