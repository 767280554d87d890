/*
 * Rebuilds an ItemVideo from a Parcel through ItemVideo's Parcel constructor, and allocates
 * ItemVideo arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemVideoCreator implements Parcelable.Creator<ItemVideo> {

    public ItemVideo createFromParcel(Parcel source) {
        return new ItemVideo(source);
    }

    public ItemVideo[] newArray(int size) {
        return new ItemVideo[size];
    }
}
