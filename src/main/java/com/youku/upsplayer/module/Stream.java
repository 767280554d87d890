/*
 * Writes one stream's descriptive fields, an optional StreamExt and its Segs array to the parcel
 * in a fixed order, which the Parcel constructor mirrors exactly. Nested objects use their own
 * parcelling: stream_ext goes out as a parcelable that records its own class name, and segs goes
 * out element by element.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One encoding of the video: its type, size and segment URLs.
 */
public class Stream implements Parcelable {
    public String stream_type;
    public String media_type;
    public String logo;
    public String m3u8_url;
    public int width;
    public int height;
    public long size;
    public int milliseconds_video;
    public int milliseconds_audio;
    public String audio_lang;
    public String subtitle_lang;
    public String drm_type;
    public String encryptR_server;
    public StreamExt stream_ext;
    public Segs[] segs;

    public Stream() {
    }

    public Stream(Parcel in) {
        stream_type = in.readString();
        media_type = in.readString();
        logo = in.readString();
        m3u8_url = in.readString();
        width = in.readInt();
        height = in.readInt();
        // size is the only long here; reading it with readInt would take the wrong width and shift
        // every later field.
        size = in.readLong();
        milliseconds_video = in.readInt();
        milliseconds_audio = in.readInt();
        audio_lang = in.readString();
        subtitle_lang = in.readString();
        drm_type = in.readString();
        encryptR_server = in.readString();
        // readParcelable needs a class loader to find StreamExt from the class name that
        // writeParcelable stored, and a null stream_ext reads back as null.
        stream_ext = in.readParcelable(StreamExt.class.getClassLoader());
        // Segs.CREATOR rebuilds each segment, and a null segs array stays null.
        segs = in.createTypedArray(Segs.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stream_type);
        dest.writeString(media_type);
        dest.writeString(logo);
        dest.writeString(m3u8_url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeInt(milliseconds_video);
        dest.writeInt(milliseconds_audio);
        dest.writeString(audio_lang);
        dest.writeString(subtitle_lang);
        dest.writeString(drm_type);
        dest.writeString(encryptR_server);
        dest.writeParcelable(stream_ext, flags);
        dest.writeTypedArray(segs, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Stream> CREATOR = new StreamCreator();
}
