/*
 * A Parcelable record of four strings and one int. The Parcel constructor must read type, time,
 * episodes, look_ten_type and trial_str in exactly the write order, because moving the int would
 * make every later read take the wrong bytes.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The free part of a paid video.
 */
public class Trial implements Parcelable {
    public String type;
    public String time;
    public String episodes;
    public int look_ten_type;
    public String trial_str;

    public Trial() {
    }

    public Trial(Parcel in) {
        type = in.readString();
        time = in.readString();
        episodes = in.readString();
        look_ten_type = in.readInt();
        trial_str = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(time);
        dest.writeString(episodes);
        dest.writeInt(look_ten_type);
        dest.writeString(trial_str);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Trial> CREATOR = new TrialCreator();
}
