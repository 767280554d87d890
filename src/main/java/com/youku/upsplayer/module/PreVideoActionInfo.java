/*
 * Parcelable with no fields: both constructors and writeToParcel are empty, so an instance comes
 * back from a parcel blank, and PreVideoActionInfoCreator supplies its CREATOR.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class PreVideoActionInfo implements Parcelable {

    public PreVideoActionInfo() {
    }

    public PreVideoActionInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PreVideoActionInfo> CREATOR = new PreVideoActionInfoCreator();
}
