/*
 * Rebuilds an Album from a Parcel through Album's Parcel constructor, and allocates Album arrays
 * of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumCreator implements Parcelable.Creator<Album> {

    public Album createFromParcel(Parcel source) {
        return new Album(source);
    }

    public Album[] newArray(int size) {
        return new Album[size];
    }
}
