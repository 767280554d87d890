/*
 * Rebuilds VideoAdvInfo from a Parcel through its Parcel constructor and supplies typed arrays;
 * VideoAdvInfo.CREATOR holds one instance.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoAdvInfoCreator implements Parcelable.Creator {
    VideoAdvInfoCreator() {
    }

    public VideoAdvInfo createFromParcel(Parcel parcel) {
        return new VideoAdvInfo(parcel);
    }

    public VideoAdvInfo[] newArray(int i) {
        return new VideoAdvInfo[i];
    }
}
