/*
 * Holds a whole ad response for a video: the slot string P, the VAL ad list, embedded ads,
 * insertion points in ATS, and the flow and VIP-tip objects. It is parceled through
 * VideoAdvInfoCreator. Its Parcel constructor first hands the parcel to BaseVideoInfo, then reads
 * this class's fields in writeToParcel's order. mAdReqParams and mLiveAdPlayTime are touched by
 * neither parcel method, so they do not cross a Parcel and are set only through their setters.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoAdvInfo extends BaseVideoInfo implements Parcelable {

    public String P;//在这里表示ats，有哪些广告时间点

    public String JS;

    //EMBED广告
    public ArrayList<AdvInfo> EMBED;

    public String REQID;

    // 是会跳转到广告详情页
    public String SKIP;

    public String BFVAL;
    public String BFSTREAM;

    // 全局广告，包括开机广告，暂停广告等
    public ArrayList<AdvInfo> VAL;

    // 插贴中播广告的点
    public ArrayList<Integer> ATS;

    public FlowExp FLOWEXP;

    //错误码(服务端业务)作为监控报警
    public int errorCode;

    //坑位标记，为1时不展示AD标识
    public int FG;
    //会员付费tips信息，包含链接、标签、按钮名称等
    public VipTips vip_tips;

    public static final Parcelable.Creator<VideoAdvInfo> CREATOR = new VideoAdvInfoCreator();

    //广告请求相关的一些参数，主要用于预加载广告
    private AdRequestParams mAdReqParams;
    //直播广告播放的时间点，毫秒
    private int mLiveAdPlayTime;

    public VideoAdvInfo() {
    }

    public VideoAdvInfo(Parcel parcel) {
        super(parcel);
        P = parcel.readString();
        JS = parcel.readString();
        VAL = parcel.readArrayList(AdvInfo.class.getClassLoader());
        BFVAL = parcel.readString();
        BFSTREAM = parcel.readString();
        SKIP = parcel.readString();
        EMBED = parcel.readArrayList(AdvInfo.class.getClassLoader());
        ATS = parcel.readArrayList(Integer.class.getClassLoader());
        REQID = parcel.readString();
        FG = parcel.readInt();
        errorCode = parcel.readInt();
        FLOWEXP = parcel.readParcelable(FlowExp.class.getClassLoader());
        vip_tips = parcel.readParcelable(VipTips.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(P);
        dest.writeString(JS);
        dest.writeList(VAL);
        dest.writeString(BFVAL);
        dest.writeString(BFSTREAM);
        dest.writeString(SKIP);
        dest.writeList(EMBED);
        dest.writeList(ATS);
        dest.writeString(REQID);
        dest.writeInt(FG);
        dest.writeInt(errorCode);
        dest.writeParcelable(FLOWEXP, 1);
        dest.writeParcelable(vip_tips,1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Includes mId from BaseVideoInfo plus the hash code in hex, so two instances with equal
        // ids can still be told apart in logs.
        return "{VideoAdvInfo: id=" + mId + ",P=" + P + ",REQID=" + REQID +
                "}@" + Integer.toHexString(hashCode());
    }

    public AdRequestParams getAdRequestParams() {
        return mAdReqParams;
    }

    public void setAdRequestParams(AdRequestParams mAdReqParams) {
        this.mAdReqParams = mAdReqParams;
    }

    public int getLiveAdPlayTime() {
        return mLiveAdPlayTime;
    }

    public void setLiveAdPlayTime(int time) {
        mLiveAdPlayTime = time;
    }

    /**
     * 是否能展示坑位中的AD标识
     */
    public boolean canShowOppoSymbol() {
        // Returns false only when FG equals 1; any other value, including the default 0, allows
        // the AD mark to show.
        return FG != 1;
    }
}
