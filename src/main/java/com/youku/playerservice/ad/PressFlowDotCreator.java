/*
 * Parcelable creator for PressFlowDot. createFromParcel calls PressFlowDot's Parcel constructor,
 * and newArray returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class PressFlowDotCreator implements Parcelable.Creator<PressFlowDot> {

    public PressFlowDot createFromParcel(Parcel source) {
        return new PressFlowDot(source);
    }

    public PressFlowDot[] newArray(int size) {
        return new PressFlowDot[size];
    }
}
