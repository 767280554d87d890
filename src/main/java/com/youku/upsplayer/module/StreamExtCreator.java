/*
 * Rebuilds a StreamExt from a Parcel through StreamExt's Parcel constructor, and allocates
 * StreamExt arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class StreamExtCreator implements Parcelable.Creator<StreamExt> {

	public StreamExt createFromParcel(Parcel source) {
		return new StreamExt(source);
	}

	public StreamExt[] newArray(int size) {
		return new StreamExt[size];
	}
}
