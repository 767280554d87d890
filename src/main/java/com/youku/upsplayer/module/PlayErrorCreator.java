/*
 * Rebuilds a PlayError from a Parcel through PlayError's Parcel constructor, and allocates
 * PlayError arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayErrorCreator implements Parcelable.Creator<PlayError> {

    public PlayError createFromParcel(Parcel source) {
        return new PlayError(source);
    }

    public PlayError[] newArray(int size) {
        return new PlayError[size];
    }
}
