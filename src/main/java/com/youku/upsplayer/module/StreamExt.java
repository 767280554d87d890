/*
 * Carries a stream's extra attributes between Android components as a Parcelable. writeToParcel
 * stores the five fields and the Parcel constructor reads them back in the same order, so a new
 * field must go at the same position in both.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class StreamExt implements Parcelable {
    public String type;
    public int one_seg_flag;
    public String copyright_key;
    public String chinaDrmExtInf;
    public int skipCnt;

    public StreamExt() {
    }

    public StreamExt(Parcel in) {
        type = in.readString();
        one_seg_flag = in.readInt();
        copyright_key = in.readString();
        chinaDrmExtInf = in.readString();
        skipCnt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(one_seg_flag);
        dest.writeString(copyright_key);
        dest.writeString(chinaDrmExtInf);
        dest.writeInt(skipCnt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StreamExt> CREATOR = new StreamExtCreator();
}
