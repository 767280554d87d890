/*
 * Writes an int code and then a string note to the parcel, and the Parcel constructor reads them
 * back in that same order.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Why the video can't be played.
 */
public class PlayError implements Parcelable {
    public int code;
    public String note;

    public PlayError() {
    }

    public PlayError(Parcel in) {
        // The int read first matches the int written first; reordering either side would corrupt
        // both fields.
        code = in.readInt();
        note = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PlayError> CREATOR = new PlayErrorCreator();
}
