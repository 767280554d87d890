/*
 * Rebuilds a PayScene from a Parcel through PayScene's Parcel constructor, and allocates PayScene
 * arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class PaySceneCreator implements Parcelable.Creator<PayScene> {

    public PayScene createFromParcel(Parcel source) {
        return new PayScene(source);
    }

    public PayScene[] newArray(int size) {
        return new PayScene[size];
    }
}
