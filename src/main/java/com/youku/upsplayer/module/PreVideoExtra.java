/*
 * Parcelable with no fields: both constructors and writeToParcel are empty, so an instance comes
 * back from a parcel blank, and PreVideoExtraCreator supplies CREATOR.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class PreVideoExtra implements Parcelable {

    public PreVideoExtra() {
    }

    public PreVideoExtra(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PreVideoExtra> CREATOR = new PreVideoExtraCreator();
}
