/*
 * Writes a segment's id, size, durations and URLs to the parcel; because ints and strings
 * alternate, the write order and the read order must stay identical, or later fields are misread.
 * Stream holds arrays of these objects.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One segment file of a stream.
 */
public class Segs implements Parcelable {
    public String fileid;
    public int size;
    public int total_milliseconds_video;
    public int total_milliseconds_audio;
    public String cdn_url;
    public String[] cdn_backup;
    public String rtmp_url;
    public String ad;

    public Segs() {
    }

    public Segs(Parcel in) {
        fileid = in.readString();
        // size is an int here, unlike the long size in Stream, so the byte count of one segment
        // must fit in 32 bits.
        size = in.readInt();
        total_milliseconds_video = in.readInt();
        total_milliseconds_audio = in.readInt();
        cdn_url = in.readString();
        // cdn_backup is a string array, and a null array reads back as null.
        cdn_backup = in.createStringArray();
        rtmp_url = in.readString();
        ad = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileid);
        dest.writeInt(size);
        dest.writeInt(total_milliseconds_video);
        dest.writeInt(total_milliseconds_audio);
        dest.writeString(cdn_url);
        dest.writeStringArray(cdn_backup);
        dest.writeString(rtmp_url);
        dest.writeString(ad);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stream's createTypedArray uses this creator to rebuild each segment.
     */
    public static final Parcelable.Creator<Segs> CREATOR = new Parcelable.Creator<Segs>() {
        @Override
        public Segs createFromParcel(Parcel source) {
            return new Segs(source);
        }

        @Override
        public Segs[] newArray(int size) {
            return new Segs[size];
        }
    };
}
