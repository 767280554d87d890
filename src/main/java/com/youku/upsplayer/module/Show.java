/*
 * Writes eleven fields of mixed types (strings, a string array, ints and a boolean) to the parcel
 * in one fixed order, and the Parcel constructor mirrors that order line for line.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The show the video belongs to.
 */
public class Show implements Parcelable {
    public String encodeid;
    public String title;
    public String[] showkind;
    public String show_thumburl;
    public String show_vthumburl_big_jpg;
    public int stage;
    public boolean exclusive;
    public String copyright;
    public int video_pay;
    public String youku_register_num;
    public String license_num;

    public Show() {
    }

    public Show(Parcel in) {
        encodeid = in.readString();
        title = in.readString();
        // showkind travels as a string array and comes back as null if it was written as null.
        showkind = in.createStringArray();
        show_thumburl = in.readString();
        show_vthumburl_big_jpg = in.readString();
        stage = in.readInt();
        // exclusive is stored as a byte, 1 for true and 0 for false, because Parcel has no boolean
        // write; any nonzero byte reads as true.
        exclusive = in.readByte() != 0;
        copyright = in.readString();
        video_pay = in.readInt();
        youku_register_num = in.readString();
        license_num = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(encodeid);
        dest.writeString(title);
        dest.writeStringArray(showkind);
        dest.writeString(show_thumburl);
        dest.writeString(show_vthumburl_big_jpg);
        dest.writeInt(stage);
        dest.writeByte((byte) (exclusive ? 1 : 0));
        dest.writeString(copyright);
        dest.writeInt(video_pay);
        dest.writeString(youku_register_num);
        dest.writeString(license_num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a Show through its Parcel constructor and allocates arrays of the requested size.
     */
    public static final Parcelable.Creator<Show> CREATOR = new Parcelable.Creator<Show>() {
        @Override
        public Show createFromParcel(Parcel source) {
            return new Show(source);
        }

        @Override
        public Show[] newArray(int size) {
            return new Show[size];
        }
    };
}
