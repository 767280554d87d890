/*
 * Rebuilds an Avatar from a Parcel through Avatar's Parcel constructor, and allocates Avatar
 * arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class AvatarCreator implements Parcelable.Creator<Avatar> {

    public Avatar createFromParcel(Parcel source) {
        return new Avatar(source);
    }

    public Avatar[] newArray(int size) {
        return new Avatar[size];
    }
}
