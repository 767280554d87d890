/*
 * A Parcelable with no state: it writes nothing and reads nothing, so a round trip through a
 * Parcel yields a fresh empty instance.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Uploader implements Parcelable {

    public Uploader() {
    }

    public Uploader(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Uploader> CREATOR = new UploaderCreator2();
}
