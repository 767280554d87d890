/*
 * A Parcelable with no fields: nothing is written or read, so unparcelling only produces a new
 * empty object.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Videos implements Parcelable {

    public Videos() {
    }

    public Videos(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Videos> CREATOR = new VideosCreator();
}
