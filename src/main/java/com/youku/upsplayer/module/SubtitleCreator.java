/*
 * Rebuilds a Subtitle from a Parcel through Subtitle's Parcel constructor, and allocates Subtitle
 * arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class SubtitleCreator implements Parcelable.Creator<Subtitle> {

    public Subtitle createFromParcel(Parcel source) {
        return new Subtitle(source);
    }

    public Subtitle[] newArray(int size) {
        return new Subtitle[size];
    }
}
