/*
 * An empty Parcelable: its parcel form holds no data, and reading one back gives a fresh instance.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Vip implements Parcelable {

    public Vip() {
    }

    public Vip(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Vip> CREATOR = new VipCreator();
}
