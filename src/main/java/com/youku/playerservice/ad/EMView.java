/*
 * Holds exposure-report data: a text, a click string CU, a Stat tracking list and a VID. Fields
 * travel through the Parcel in the order TX, CU, IMP, VID, and the constructor repeats that order
 * exactly.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EMView implements Parcelable {
    public String TX;
    public String CU;
    public ArrayList<Stat> IMP;
    public String VID;
    
    public EMView(){}
    

    public EMView(Parcel in) {
        TX = in.readString();
        CU = in.readString();
        IMP = in.readArrayList(Stat.class.getClassLoader());
        VID = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TX);
        dest.writeString(CU);
        dest.writeList(IMP);
        dest.writeString(VID);
    }
    
    public static final Parcelable.Creator<EMView> CREATOR = new EMViewCreator();
}
