/*
 * Parcelable with no state: its constructors and writeToParcel are empty, so it comes back from a
 * parcel as a blank object, and AvatarCreator supplies CREATOR.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Avatar implements Parcelable {

    public Avatar() {
    }

    public Avatar(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Avatar> CREATOR = new AvatarCreator();
}
