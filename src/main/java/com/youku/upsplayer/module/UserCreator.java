/*
 * Rebuilds a User from a Parcel through User's Parcel constructor, and allocates User arrays of
 * the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator<User> {

    public User createFromParcel(Parcel source) {
        return new User(source);
    }

    public User[] newArray(int size) {
        return new User[size];
    }
}
