/*
 * Groups the per-event tracking holders of an ad and a list of EMEvent entries, and parcels them
 * as one nested object inside AdvInfo.EM. Each holder is written with writeParcelable, which
 * stores its class name so the reader rebuilds the right type. EVENT goes last as a typed list.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 新中插的eventmonitor上报点
 * 
 *
 */
public class EventMonitor implements Parcelable{
    //eventmonitor 曝光上报点
    public EMView VIEW;
    //点关闭的上报点
    public EMClose CLOSE;
    //点跳过广告的上报点
    public EMSkip SKIP;
    //看完视频权益的上报点
    public EMVR VR;
    //播放按钮被点击的上报点
    public EMPlay PLAY;
    //全屏按钮被点击的上报点
    public EMPlay FULL;
    //播放事件的上报点
    public EMPlay EXFU;
    //暂停广告播放的上报点
    public EMPlay PAUSE;
    //中插上报事件
    public ArrayList<EMEvent> EVENT;
    
    public EventMonitor(){};
    
    /**
     * Reads SKIP first even though VIEW is declared first, because writeToParcel writes SKIP
     * first; read order must follow write order, not declaration order.
     */
    public EventMonitor(Parcel in){
        SKIP = in.readParcelable(EMSkip.class.getClassLoader());
        VIEW = in.readParcelable(EMView.class.getClassLoader());
        CLOSE = in.readParcelable(EMClose.class.getClassLoader());
        VR = in.readParcelable(EMClose.class.getClassLoader());
        PLAY = in.readParcelable(EMPlay.class.getClassLoader());
        FULL = in.readParcelable(EMPlay.class.getClassLoader());
        EXFU = in.readParcelable(EMPlay.class.getClassLoader());
        PAUSE = in.readParcelable(EMPlay.class.getClassLoader());
        EVENT = in.createTypedArrayList(EMEvent.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(SKIP, 1);
        dest.writeParcelable(VIEW, 1);
        dest.writeParcelable(CLOSE, 1);
        dest.writeParcelable(VR, 1);
        dest.writeParcelable(PLAY, 1);
        dest.writeParcelable(FULL, 1);
        dest.writeParcelable(EXFU, 1);
        dest.writeParcelable(PAUSE, 1);
        // Written as a typed list, so it must stay paired with
        // createTypedArrayList(EMEvent.CREATOR) in the constructor.
        dest.writeTypedList(EVENT);
    }
    
    public static final Parcelable.Creator<EventMonitor> CREATOR = new EventMonitorCreator();
}
