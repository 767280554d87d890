/*
 * Plain holder of a category id and display name, set only through its setters.
 */
package com.renletro.models;

/**
 * A hotel star level offered in the hotel search.
 */
public class HotelLevelItem {
	private int mCategoryId;
	private String mName;

	public int getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(int categoryId) {
		mCategoryId = categoryId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}
}
