/*
 * Holds a subcategory's id and title as a Parcelable. The Parcel constructor reads the two strings
 * in the order writeToParcel writes them, and Video rebuilds its subcategories array from these
 * records.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCategories implements Parcelable {
    public String id;
    public String title;

    public SubCategories() {
    }

    public SubCategories(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SubCategories> CREATOR = new SubCategoriesCreator();
}
