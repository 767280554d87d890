/*
 * Holds the skip-report data: an int T, a Stat tracking list and two text strings. writeToParcel
 * and the Parcel constructor share the order T, IMP, TX1, TX2, so any new field must go into both
 * at the same position.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EMSkip implements Parcelable{
    public int T;
    public ArrayList<Stat> IMP;
    public String TX1;
    public String TX2;
    
    public EMSkip(){}
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(T);
        dest.writeList(IMP);
        dest.writeString(TX1);
        dest.writeString(TX2);
    }
    
    public EMSkip(Parcel in){
        T = in.readInt();
        IMP = in.readArrayList(Stat.class.getClassLoader());
        TX1 = in.readString();
        TX2 = in.readString();
    }
    
    public static final Parcelable.Creator<EMSkip> CREATOR = new EMSkipCreator();
}
