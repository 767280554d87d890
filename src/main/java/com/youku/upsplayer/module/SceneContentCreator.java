/*
 * Rebuilds a SceneContent from a Parcel through SceneContent's Parcel constructor, and allocates
 * SceneContent arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class SceneContentCreator implements Parcelable.Creator<SceneContent> {

    public SceneContent createFromParcel(Parcel source) {
        return new SceneContent(source);
    }

    public SceneContent[] newArray(int size) {
        return new SceneContent[size];
    }
}
