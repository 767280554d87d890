/*
 * Rebuilds a Preview from a Parcel through Preview's Parcel constructor, and allocates Preview
 * arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PreviewCreator implements Parcelable.Creator<Preview> {

    public Preview createFromParcel(Parcel source) {
        return new Preview(source);
    }

    public Preview[] newArray(int size) {
        return new Preview[size];
    }
}
