/*
 * An announcement row (title, content, expiry text, title colour flag and kind) that reads itself
 * from a JSON object, reports RowType.GONGGAO and is Serializable.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GonggaoItem implements FeedItem, Serializable {

	private int mId;
	private String mTitle;
	private String mContent;
	private String mExpireDate;
	/**
	 * Filled from the title_color key.
	 */
	private int isSetColor;
	private int mKind;

	public GonggaoItem() {
	}

	@Override
	public long getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public String getExpireDate() {
		return mExpireDate;
	}

	public void setExpireDate(String mExpireDate) {
		this.mExpireDate = mExpireDate;
	}

	/**
	 * Returns the int flag widened to long.
	 */
	public long getIsSetColor() {
		return isSetColor;
	}

	public void setIsSetColor(int isSetColor) {
		this.isSetColor = isSetColor;
	}
	
	public int getKind(){
		return mKind;
	}
	
	public void setKind(int kind){
		mKind = kind;
	}

	@Override
	public RowType getType() {
		return RowType.GONGGAO;
	}

	@Override
	public void parse(JSONObject group) {
		if (null != group) {
			try {
				if (group.has("id")) {
					mId = group.getInt("id");
				}
				if (group.has("title")) {
					mTitle = group.getString("title");
				}
				if (group.has("content")) {
					mContent = group.getString("content");
				}
				if (group.has("expire_date")) {
					mExpireDate = group.getString("expire_date");
				}
				if (group.has("title_color")) {
					isSetColor = group.getInt("title_color");
				}
				if(group.has("kind")){
					mKind = group.getInt("kind");
				}
			} catch (JSONException e) {
				Log.e("YouTu", "ChatRoom::Parse() -> " + e.toString());
			}
		}
	}

}
