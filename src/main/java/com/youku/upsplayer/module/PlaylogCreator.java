/*
 * Rebuilds a Playlog from a Parcel through Playlog's Parcel constructor, and allocates Playlog
 * arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylogCreator implements Parcelable.Creator<Playlog> {

    public Playlog createFromParcel(Parcel source) {
        return new Playlog(source);
    }

    public Playlog[] newArray(int size) {
        return new Playlog[size];
    }
}
