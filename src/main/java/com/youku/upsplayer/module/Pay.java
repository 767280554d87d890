/*
 * Writes a boolean and two strings to the parcel; Parcel has no boolean write, so can_play is
 * written as a byte.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Pay implements Parcelable {
    public boolean can_play;
    public String price;
    public String duration;

    public Pay() {
    }

    public Pay(Parcel in) {
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        can_play = in.readByte() != 0;
        price = in.readString();
        duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (can_play ? 1 : 0));
        dest.writeString(price);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Pay> CREATOR = new PayCreator();
}
