/*
 * The base of the ad answer types, holding only the id. Its parcel constructor reads nothing from
 * the parcel.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;

/**
 * What every ad answer has: its id. Subclasses parcel their own fields only.
 */
public class BaseVideoInfo {
    public String mId;

    public BaseVideoInfo() {
    }

    public BaseVideoInfo(Parcel parcel) {
    }
}
