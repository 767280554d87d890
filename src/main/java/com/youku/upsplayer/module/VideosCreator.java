/*
 * Rebuilds a Videos from a Parcel through Videos's Parcel constructor, and allocates Videos arrays
 * of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class VideosCreator implements Parcelable.Creator<Videos> {

    public Videos createFromParcel(Parcel source) {
        return new Videos(source);
    }

    public Videos[] newArray(int size) {
        return new Videos[size];
    }
}
