/*
 * Carries a Stat tracking list plus one text string for the close report. These are parceled as
 * IMP then TX, and the Parcel constructor reads them back in that same order.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EMClose implements Parcelable{
    public ArrayList<Stat> IMP;
    public String TX;
    
    public EMClose(){}
    
    public EMClose(Parcel in){
        IMP = in.readArrayList(Stat.class.getClassLoader());
        TX = in.readString();
    }
    
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(IMP);
        dest.writeString(TX);
    }

    public static final Parcelable.Creator<EMClose> CREATOR = new EMCloseCreator();
}
