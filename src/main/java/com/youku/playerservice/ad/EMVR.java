/*
 * Wraps a single Stat tracking list, parceled with writeList and read back with readArrayList;
 * EventMonitor keeps one in its VR field.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EMVR implements Parcelable {
    public ArrayList<Stat> IMP;

    public EMVR() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(IMP);
    }

    public EMVR(Parcel in){
        IMP = in.readArrayList(Stat.class.getClassLoader());
    }

    public static final Parcelable.Creator<EMVR> CREATOR = new EMVRCreator();
}
