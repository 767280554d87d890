/*
 * Holds a display slot, with a start and duration plus a position and size, and moves it across a
 * Parcel as six fixed-order primitive values.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayDTOS implements Parcelable {

    public int duration;
    public int start;
    public float posX;
    public float posY;
    public int width;
    public int height;

    public DisplayDTOS() {

    }

    /**
     * Reads int, int, float, float, int, int in the same order that writeToParcel writes them, so
     * any field added or reordered must change both methods together.
     */
    public DisplayDTOS(Parcel in) {
        this.duration = in.readInt();
        this.start = in.readInt();
        this.posX = in.readFloat();
        this.posY = in.readFloat();
        this.width = in.readInt();
        this.height = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.duration);
        dest.writeInt(this.start);
        dest.writeFloat(this.posX);
        dest.writeFloat(this.posY);
        dest.writeInt(this.width);
        dest.writeInt(this.height);

    }

    @Override
    public int describeContents() {
        // Zero means the written data holds no file descriptors, which fits since only ints and
        // floats are written.
        return 0;
    }

    public static final Parcelable.Creator<DisplayDTOS> CREATOR = new DisplayDTOSCreator();

}
