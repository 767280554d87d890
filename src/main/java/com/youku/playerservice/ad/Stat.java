/*
 * One tracking entry: strings U and T plus an int SDK. Every event list in the ad model holds
 * these, and each Stat parcels as U, T, SDK and is read back in the same order.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class Stat implements Parcelable {
    public String U;
    public String T;
    public int  SDK;

    public Stat(){
        
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(U);
        dest.writeString(T);
        dest.writeInt(SDK);
    }

    public Stat(Parcel in){
        U = in.readString();
        T = in.readString();
        SDK = in.readInt();
    }

    public static final Parcelable.Creator<Stat> CREATOR = new StatCreator();
}
