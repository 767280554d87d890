/*
 * Parcelable creator for FlowExp. createFromParcel calls FlowExp's Parcel constructor, and
 * newArray returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class FlowExpCreator implements Parcelable.Creator<FlowExp> {

    public FlowExp createFromParcel(Parcel source) {
        return new FlowExp(source);
    }

    public FlowExp[] newArray(int size) {
        return new FlowExp[size];
    }
}
