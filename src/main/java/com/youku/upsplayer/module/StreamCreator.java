/*
 * Rebuilds a Stream from a Parcel through Stream's Parcel constructor, and allocates Stream arrays
 * of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class StreamCreator implements Parcelable.Creator<Stream> {

	public Stream createFromParcel(Parcel source) {
		return new Stream(source);
	}

	public Stream[] newArray(int size) {
		return new Stream[size];
	}
}
