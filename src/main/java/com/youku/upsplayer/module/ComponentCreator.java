/*
 * Rebuilds a Component from a Parcel through Component's Parcel constructor, and allocates
 * Component arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class ComponentCreator implements Parcelable.Creator<Component> {

    public Component createFromParcel(Parcel source) {
        return new Component(source);
    }

    public Component[] newArray(int size) {
        return new Component[size];
    }
}
