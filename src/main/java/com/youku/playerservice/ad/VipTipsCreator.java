/*
 * Parcelable creator for VipTips. createFromParcel calls VipTips's Parcel constructor, and
 * newArray returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class VipTipsCreator implements Parcelable.Creator<VipTips> {

    public VipTips createFromParcel(Parcel source) {
        return new VipTips(source);
    }

    public VipTips[] newArray(int size) {
        return new VipTips[size];
    }
}
