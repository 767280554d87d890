/*
 * Rebuilds a SubCategories from a Parcel through SubCategories's Parcel constructor, and allocates
 * SubCategories arrays of the requested size.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class SubCategoriesCreator implements Parcelable.Creator<SubCategories> {

    public SubCategories createFromParcel(Parcel source) {
        return new SubCategories(source);
    }

    public SubCategories[] newArray(int size) {
        return new SubCategories[size];
    }
}
