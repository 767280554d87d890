/*
 * Rebuilds a Trial from a Parcel through Trial's Parcel constructor, and allocates Trial arrays of
 * the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class TrialCreator implements Parcelable.Creator<Trial> {

    public Trial createFromParcel(Parcel source) {
        return new Trial(source);
    }

    public Trial[] newArray(int size) {
        return new Trial[size];
    }
}
