/*
 * Parcelable creator for SceneStyleInfo. createFromParcel calls SceneStyleInfo's Parcel
 * constructor, and newArray returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class SceneStyleInfoCreator implements Parcelable.Creator<SceneStyleInfo> {

    public SceneStyleInfo createFromParcel(Parcel source) {
        return new SceneStyleInfo(source);
    }

    public SceneStyleInfo[] newArray(int size) {
        return new SceneStyleInfo[size];
    }
}
