/*
 * Rebuilds an AudioLang from a Parcel through AudioLang's Parcel constructor, and allocates
 * AudioLang arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioLangCreator implements Parcelable.Creator<AudioLang> {

    public AudioLang createFromParcel(Parcel source) {
        return new AudioLang(source);
    }

    public AudioLang[] newArray(int size) {
        return new AudioLang[size];
    }
}
