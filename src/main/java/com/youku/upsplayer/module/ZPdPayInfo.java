/*
 * An empty Parcelable: nothing is written to or read from the parcel, so unparcelling just creates
 * a fresh instance.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class ZPdPayInfo implements Parcelable {

    public ZPdPayInfo() {
    }

    public ZPdPayInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ZPdPayInfo> CREATOR = new ZPdPayInfoCreator();
}
