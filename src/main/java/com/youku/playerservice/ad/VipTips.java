/*
 * Carries the membership tip shown with an ad as link, label, tag and scm strings, parceled in
 * that order and read back in the same order. VideoAdvInfo keeps one in vip_tips.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class VipTips implements Parcelable {

	public String link;
	public String label;
	public String tag;
	public String scm;
	
	public static final Parcelable.Creator<VipTips> CREATOR = new VipTipsCreator();

	public VipTips() {

	}

	public VipTips(Parcel parcel) {
		link = parcel.readString();
		label = parcel.readString();
		tag = parcel.readString();
		scm = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(link);
		dest.writeString(label);
		dest.writeString(tag);
		dest.writeString(scm);
	}
}
