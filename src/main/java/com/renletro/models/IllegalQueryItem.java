/*
 * Reuses CarTypeItem's two string fields to hold a time and a content text, and adds an address.
 */
package com.renletro.models;

public class IllegalQueryItem extends CarTypeItem {
	private String mAddress;

	public IllegalQueryItem(String time, String content, String address) {
		super(time, content);
		mAddress = address;
	}

	/**
	 * The time passed to the constructor lands in typeId and the content in typeName.
	 */
	public String getTime() {
		return typeId;
	}

	public String getContent() {
		return typeName;
	}

	public String getAddress() {
		return mAddress;
	}
}
