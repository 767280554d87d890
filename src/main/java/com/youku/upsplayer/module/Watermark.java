/*
 * A Parcelable with no fields: its parcel form is empty, and the Parcel constructor builds an
 * instance without reading anything.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Watermark implements Parcelable {

    public Watermark() {
    }

    public Watermark(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Watermark> CREATOR = new WatermarkCreator();
}
