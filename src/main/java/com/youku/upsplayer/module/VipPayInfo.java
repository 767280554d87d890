/*
 * A Parcelable without state: writeToParcel leaves the parcel untouched and the Parcel constructor
 * reads nothing from it.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class VipPayInfo implements Parcelable {

    public VipPayInfo() {
    }

    public VipPayInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VipPayInfo> CREATOR = new VipPayInfoCreator();
}
