/*
 * Rebuilds a Vip from a Parcel through Vip's Parcel constructor, and allocates Vip arrays of the
 * requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class VipCreator implements Parcelable.Creator<Vip> {

    public Vip createFromParcel(Parcel source) {
        return new Vip(source);
    }

    public Vip[] newArray(int size) {
        return new Vip[size];
    }
}
