/*
 * Rebuilds a Watermark from a Parcel through Watermark's Parcel constructor, and allocates
 * Watermark arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class WatermarkCreator implements Parcelable.Creator<Watermark> {

    public Watermark createFromParcel(Parcel source) {
        return new Watermark(source);
    }

    public Watermark[] newArray(int size) {
        return new Watermark[size];
    }
}
