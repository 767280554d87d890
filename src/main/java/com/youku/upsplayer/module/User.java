/*
 * A Parcelable holding one flag, stored as a single byte: true is written as 1, and on reading any
 * nonzero byte counts as true.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    public boolean vip;

    public User() {
    }

    public User(Parcel in) {
        vip = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (vip ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<User> CREATOR = new UserCreator();
}
