/*
 * Parcelable with no fields: both constructors and writeToParcel do nothing, so parcelling keeps
 * only the object itself, and PreVideoTextCreator supplies CREATOR.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class PreVideoText implements Parcelable {

    public PreVideoText() {
    }

    public PreVideoText(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PreVideoText> CREATOR = new PreVideoTextCreator();
}
