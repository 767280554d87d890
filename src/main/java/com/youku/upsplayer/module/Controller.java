/*
 * Parcelable that holds is_phone_stream as a string and stream_mode as an int; writeToParcel and
 * the Parcel constructor must keep these two in the same order.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Controller implements Parcelable {
    public String is_phone_stream;
    public int stream_mode;

    public Controller() {
    }

    /**
     * Reads the string first and the int second, as writeToParcel writes them; if the order
     * differed, the int would be read from the string's bytes.
     */
    public Controller(Parcel in) {
        is_phone_stream = in.readString();
        stream_mode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(is_phone_stream);
        dest.writeInt(stream_mode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a Controller through its Parcel constructor.
     */
    public static final Parcelable.Creator<Controller> CREATOR = new Parcelable.Creator<Controller>() {
        @Override
        public Controller createFromParcel(Parcel source) {
            return new Controller(source);
        }

        @Override
        public Controller[] newArray(int size) {
            return new Controller[size];
        }
    };
}
