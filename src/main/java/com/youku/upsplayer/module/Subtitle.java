/*
 * A Parcelable pair of strings: writeToParcel writes url then subtitle_lang, and the Parcel
 * constructor reads them in that order, so reordering one side swaps the values on the way back.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subtitle file of the video and its language.
 */
public class Subtitle implements Parcelable {
    public String url;
    public String subtitle_lang;

    public Subtitle() {
    }

    public Subtitle(Parcel in) {
        url = in.readString();
        subtitle_lang = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(subtitle_lang);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Subtitle> CREATOR = new SubtitleCreator();
}
