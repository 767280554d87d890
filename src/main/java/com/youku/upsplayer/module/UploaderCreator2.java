/*
 * Rebuilds an Uploader from a Parcel through Uploader's Parcel constructor, and allocates Uploader
 * arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class UploaderCreator2 implements Parcelable.Creator<Uploader> {

    public Uploader createFromParcel(Parcel source) {
        return new Uploader(source);
    }

    public Uploader[] newArray(int size) {
        return new Uploader[size];
    }
}
