package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class FlowExp implements Parcelable {
    private static final Parcelable.Creator<FlowExp> CREATOR = new FlowExpCreator();
    //exp 地址
    public String DETAILS;
    //关闭广告，值为A时可关闭
    public String CLOSE_AD;
    //feeds adv
    public String FEED;

    public FlowExp() {
    }

    /**
     * DEEPLINK is declared below but is read fourth, after FEED, to match writeToParcel.
     */
    public FlowExp(Parcel parcel) {
        DETAILS = parcel.readString();
        CLOSE_AD = parcel.readString();
        FEED = parcel.readString();
        DEEPLINK = parcel.readString();
    }

    //点击跳转到唤起失败exp
    public String DEEPLINK;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DETAILS);
        dest.writeString(CLOSE_AD);
        dest.writeString(FEED);
        dest.writeString(DEEPLINK);
    }

    /**
     * True only when CLOSE_AD is exactly "A". Null, empty or lowercase values keep the ad
     * unclosable.
     */
    public boolean canClose() {
        if (CLOSE_AD == null || !CLOSE_AD.equals("A")) {
            return false;
        }
        return true;
    }


    //feeds广告可否快进
    public boolean feedsAdCanSkip() {
        // Same rule as canClose: only an exact "A" in FEED allows skipping.
        return FEED != null && FEED.equals("A") ? true : false;
    }
}
