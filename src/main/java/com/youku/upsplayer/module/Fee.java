/*
 * Parcelable that wraps one string array, paid_type, written and read with the Parcel string-array
 * methods.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Fee implements Parcelable {
    public String[] paid_type;

    public Fee() {
    }

    public Fee(Parcel in) {
        // createStringArray returns null for a null array that writeStringArray wrote, and a new
        // array otherwise.
        paid_type = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(paid_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Fee> CREATOR = new Parcelable.Creator<Fee>() {
        @Override
        public Fee createFromParcel(Parcel source) {
            return new Fee(source);
        }

        @Override
        public Fee[] newArray(int size) {
            return new Fee[size];
        }
    };
}
