/*
 * Parcelable that carries no fields: both constructors and writeToParcel are empty, so only the
 * existence of the object survives a trip through a parcel.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video that plays after this one.
 */
public class AfterVideoInfo implements Parcelable {

    public AfterVideoInfo() {
    }

    public AfterVideoInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR; it rebuilds an instance through the Parcel
     * constructor and allocates arrays of the requested size for typed-array reads.
     */
    public static final Parcelable.Creator<AfterVideoInfo> CREATOR = new Parcelable.Creator<AfterVideoInfo>() {
        @Override
        public AfterVideoInfo createFromParcel(Parcel source) {
            return new AfterVideoInfo(source);
        }

        @Override
        public AfterVideoInfo[] newArray(int size) {
            return new AfterVideoInfo[size];
        }
    };
}
