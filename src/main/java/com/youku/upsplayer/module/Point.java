/*
 * Writes six string fields to the parcel in a fixed order (start, ctype, title, desc, al, cut_vid)
 * and reads them back the same way; Dvd parcels arrays of these objects through CREATOR.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A marked point of the video (ad slot, cut, ...).
 */
public class Point implements Parcelable {
    public String start;
    public String ctype;
    public String title;
    public String desc;
    public String al;
    public String cut_vid;

    public Point() {
    }

    /**
     * Every field is a string, so a mistake in read order raises no error and silently moves
     * values between fields.
     */
    public Point(Parcel in) {
        start = in.readString();
        ctype = in.readString();
        title = in.readString();
        desc = in.readString();
        al = in.readString();
        cut_vid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start);
        dest.writeString(ctype);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(al);
        dest.writeString(cut_vid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Dvd's createTypedArray uses this creator to rebuild each element and to allocate the array.
     */
    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
