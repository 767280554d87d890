/*
 * Parcelable with no state: both constructors and writeToParcel do nothing, so an instance comes
 * back from a parcel as an empty object, and ActionCreator supplies CREATOR.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Action implements Parcelable {

    public Action() {
    }

    public Action(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Action> CREATOR = new ActionCreator();
}
