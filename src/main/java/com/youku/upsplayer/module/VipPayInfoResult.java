/*
 * A stateless Parcelable: neither writeToParcel nor the Parcel constructor touches the parcel, so
 * each round trip yields a new empty object.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class VipPayInfoResult implements Parcelable {

    public VipPayInfoResult() {
    }

    public VipPayInfoResult(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VipPayInfoResult> CREATOR = new VipPayInfoResultCreator();
}
