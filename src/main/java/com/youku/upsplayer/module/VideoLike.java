/*
 * A stateless Parcelable: writeToParcel writes nothing and the Parcel constructor reads nothing,
 * so every round trip yields an empty instance.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoLike implements Parcelable {

    public VideoLike() {
    }

    public VideoLike(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoLike> CREATOR = new VideoLikeCreator();
}
