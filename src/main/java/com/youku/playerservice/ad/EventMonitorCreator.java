/*
 * Parcelable creator for EventMonitor. createFromParcel calls EventMonitor's Parcel constructor,
 * and newArray returns a null-filled array of the given size.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class EventMonitorCreator implements Parcelable.Creator<EventMonitor> {

    public EventMonitor createFromParcel(Parcel source) {
        return new EventMonitor(source);
    }

    public EventMonitor[] newArray(int size) {
        return new EventMonitor[size];
    }
}
