/*
 * Carries the SCEID string and STA flag of an ad's exposure entry through a Parcel, written and
 * read in the order SCEID then STA. AdvInfo keeps one in DOT.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新的中链广告中的exposure字段信息
 * 
 *
 */
public class PressFlowDot implements Parcelable {
    //根据SCEID发送下次的请求
    public String SCEID ;
    //只在前后三元素中有用,1: 上报 dot  曝光，0: 不上报 dot 曝光
    public int STA ;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SCEID);
        dest.writeInt(STA);
    }

    public PressFlowDot(){};
    
    public PressFlowDot(Parcel in){
        SCEID = in.readString();
        STA = in.readInt();
    }
    
    public static final Parcelable.Creator<PressFlowDot> CREATOR = new PressFlowDotCreator();
}
