/*
 * Rebuilds an Attachment from a Parcel through Attachment's Parcel constructor, and allocates
 * Attachment arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class AttachmentCreator implements Parcelable.Creator<Attachment> {

    public Attachment createFromParcel(Parcel source) {
        return new Attachment(source);
    }

    public Attachment[] newArray(int size) {
        return new Attachment[size];
    }
}
