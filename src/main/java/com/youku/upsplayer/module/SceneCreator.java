/*
 * Rebuilds a Scene from a Parcel through Scene's Parcel constructor, and allocates Scene arrays of
 * the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class SceneCreator implements Parcelable.Creator<Scene> {

    public Scene createFromParcel(Parcel source) {
        return new Scene(source);
    }

    public Scene[] newArray(int size) {
        return new Scene[size];
    }
}
