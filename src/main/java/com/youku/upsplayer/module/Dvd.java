/*
 * Writes two strings and then two nested arrays, of AudioLang and of Point, to the parcel; each
 * array element is written by its own writeToParcel.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video's head and tail lengths, dubs and marked points.
 */
public class Dvd implements Parcelable {
    public String head;
    public String tail;
    public AudioLang[] audiolang;
    public Point[] point;

    public Dvd() {
    }

    public Dvd(Parcel in) {
        head = in.readString();
        tail = in.readString();
        // createTypedArray returns null when a null array was written, so null arrays survive the
        // trip, and it rebuilds each element with that type's CREATOR.
        audiolang = in.createTypedArray(AudioLang.CREATOR);
        point = in.createTypedArray(Point.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(head);
        dest.writeString(tail);
        dest.writeTypedArray(audiolang, flags);
        dest.writeTypedArray(point, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Dvd> CREATOR = new DvdCreator();
}
