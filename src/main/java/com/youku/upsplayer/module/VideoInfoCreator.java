/*
 * Rebuilds a VideoInfo from a Parcel through VideoInfo's Parcel constructor, and allocates
 * VideoInfo arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoInfoCreator implements Parcelable.Creator<VideoInfo> {

    public VideoInfo createFromParcel(Parcel source) {
        return new VideoInfo(source);
    }

    public VideoInfo[] newArray(int size) {
        return new VideoInfo[size];
    }
}
