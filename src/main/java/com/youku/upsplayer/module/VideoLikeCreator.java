/*
 * Rebuilds a VideoLike from a Parcel through VideoLike's Parcel constructor, and allocates
 * VideoLike arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoLikeCreator implements Parcelable.Creator<VideoLike> {

    public VideoLike createFromParcel(Parcel source) {
        return new VideoLike(source);
    }

    public VideoLike[] newArray(int size) {
        return new VideoLike[size];
    }
}
