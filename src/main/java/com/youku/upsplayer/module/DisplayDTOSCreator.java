/*
 * Parcel creator that rebuilds a DisplayDTOS through its Parcel constructor and allocates
 * DisplayDTOS arrays of the requested size for typed-array reads.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class DisplayDTOSCreator implements Parcelable.Creator<DisplayDTOS> {

    public DisplayDTOS createFromParcel(Parcel source) {
        return new DisplayDTOS(source);
    }

    public DisplayDTOS[] newArray(int size) {
        return new DisplayDTOS[size];
    }
}
