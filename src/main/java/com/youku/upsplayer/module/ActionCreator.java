/*
 * Rebuilds an Action from a Parcel through Action's Parcel constructor, and allocates Action
 * arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionCreator implements Parcelable.Creator<Action> {

    public Action createFromParcel(Parcel source) {
        return new Action(source);
    }

    public Action[] newArray(int size) {
        return new Action[size];
    }
}
