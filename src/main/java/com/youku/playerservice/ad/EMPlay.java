/*
 * Wraps one Stat tracking list and is reused by EventMonitor for several button and playback
 * reports. Parceling writes and reads only IMP.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EMPlay implements Parcelable {
    public ArrayList<Stat> IMP;
    
    public EMPlay(){};
    
    public EMPlay(Parcel in){
        IMP = in.readArrayList(Stat.class.getClassLoader());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(IMP);
    }
    
    public static final Parcelable.Creator<EMPlay> CREATOR = new EMPlayCreator();
}
