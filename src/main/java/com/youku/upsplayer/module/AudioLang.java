/*
 * Three strings go into the parcel in the order lang, langcode, vid, and the Parcel constructor
 * must read them back in exactly that order.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio language the video is dubbed in, and the vid of that dub.
 */
public class AudioLang implements Parcelable {
    public String lang;
    public String langcode;
    public String vid;

    public AudioLang() {
    }

    /**
     * These reads mirror writeToParcel; swapping two lines would raise no error and would silently
     * trade values between fields.
     */
    public AudioLang(Parcel in) {
        lang = in.readString();
        langcode = in.readString();
        vid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lang);
        dest.writeString(langcode);
        dest.writeString(vid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AudioLang> CREATOR = new AudioLangCreator();
}
