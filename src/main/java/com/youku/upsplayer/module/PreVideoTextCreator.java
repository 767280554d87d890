/*
 * Rebuilds a PreVideoText from a Parcel through PreVideoText's Parcel constructor, and allocates
 * PreVideoText arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PreVideoTextCreator implements Parcelable.Creator<PreVideoText> {

    public PreVideoText createFromParcel(Parcel source) {
        return new PreVideoText(source);
    }

    public PreVideoText[] newArray(int size) {
        return new PreVideoText[size];
    }
}
