/*
 * Rebuilds a PreVideoSegs from a Parcel through PreVideoSegs's Parcel constructor, and allocates
 * PreVideoSegs arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PreVideoSegsCreator implements Parcelable.Creator<PreVideoSegs> {

    public PreVideoSegs createFromParcel(Parcel source) {
        return new PreVideoSegs(source);
    }

    public PreVideoSegs[] newArray(int size) {
        return new PreVideoSegs[size];
    }
}
