/*
 * Describes one event-monitor report: position T, close TYPE, its Stat tracking list and two
 * texts. Unlike its sibling classes it parcels IMP as a typed list through Stat.CREATOR. The
 * constructor must therefore read IMP with createTypedArrayList to match writeTypedList, keeping
 * the order T, TYPE, IMP, TX1, TX2.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EMEvent implements Parcelable {
    //媒体位置
    public int T;
    //当前关闭类型
    public int TYPE;
    //关闭上报点
    public ArrayList<Stat> IMP;
    //右下角文字
    public String TX1;
    //弹层文字
    public String TX2;

    public EMEvent() {
    }

    protected EMEvent(Parcel in) {
        T = in.readInt();
        TYPE = in.readInt();
        IMP = in.createTypedArrayList(Stat.CREATOR);
        TX1 = in.readString();
        TX2 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(T);
        dest.writeInt(TYPE);
        dest.writeTypedList(IMP);
        dest.writeString(TX1);
        dest.writeString(TX2);
    }

    public static final Parcelable.Creator<EMEvent> CREATOR = new EMEventCreator();
}
