/*
 * Parcelable with no fields: both constructors and writeToParcel are empty, so an instance comes
 * back from a parcel blank, and PreVideoJoinWatchInfoCreator supplies its CREATOR.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class PreVideoJoinWatchInfo implements Parcelable {

    public PreVideoJoinWatchInfo() {
    }

    public PreVideoJoinWatchInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PreVideoJoinWatchInfo> CREATOR = new PreVideoJoinWatchInfoCreator();
}
