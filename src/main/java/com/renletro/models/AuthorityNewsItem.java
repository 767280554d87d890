/*
 * Models a news entry with a title, body text, big and small image URLs, a link and text styling
 * (color, size, width). The fields are filled from JSON by parse or set directly.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorityNewsItem implements FeedItem {
	private int mId;
	private String mTitle;
	private String mContent;
	private String mBigImgUrl;
	private String mSmallImgUrl;
	private String mLinkAddress;
	private String mRegDate;
	private String mColor;
	private int mSize;
	private int mWidth;

	@Override
	public long getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getBigImgUrl() {
		return mBigImgUrl;
	}

	public void setBigImgUrl(String imgUrl) {
		this.mBigImgUrl = imgUrl;
	}

	public String getRegDate() {
		return mRegDate;
	}

	public void setRegDate(String regDate) {
		this.mRegDate = regDate;
	}

	public String getSmallImgUrl() {
		return mSmallImgUrl;
	}

	public void setSmallImgUrl(String mSmallImgUrl) {
		this.mSmallImgUrl = mSmallImgUrl;
	}

	public String getLinkAddress() {
		return mLinkAddress;
	}

	public void setLinkAddress(String mLinkAddress) {
		this.mLinkAddress = mLinkAddress;
	}
	
	
	public void setColor(String mColor) {
		this.mColor = mColor;
	}

	public String getColor() {
		return mColor;
	}

	public void setSize(int mSize) {
		this.mSize = mSize;
	}

	public int getSize() {
		return mSize;
	}

	public void setWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public int getWidth() {
		return mWidth;
	}

	/**
	 * Returns RowType.ALBUM, the same tag AlbumItem returns.
	 */
	public RowType getType() {
		return RowType.ALBUM;
	}

	/**
	 * Reads only the keys that are present and ignores a null object. A JSONException stops at the
	 * failing key and is logged.
	 */
	@Override
	public void parse(JSONObject obj) {
		if (obj != null) {
			try {
				if (obj.has("id"))//新闻id
					mId = obj.getInt("id");
				if (obj.has("title"))//新闻标题
					mTitle = obj.getString("title");
				if (obj.has("content"))//描述
					mContent = obj.getString("content");
				if (obj.has("bigimg_url"))
					mBigImgUrl = obj.getString("bigimg_url");
				if (obj.has("smallimg_url"))
					mSmallImgUrl = obj.getString("smallimg_url");
				if (obj.has("link_addr")) // 设置url链接
					mLinkAddress = obj.getString("link_addr");
				// Keeps the first 16 characters of reg_date, the date plus hours and minutes
				// according to the inline note. The value must have at least 16 characters,
				// because substring otherwise throws StringIndexOutOfBoundsException, which the
				// JSONException handler does not catch.
				if(obj.has("reg_date"))
					mRegDate=obj.getString("reg_date").substring(0, 16); //只保留日期和具体时分
				// The color is kept as the raw string received; no conversion is done here.
				if(obj.has("txt_color"))
					mColor=obj.getString("txt_color"); //文本颜色
				// Size and width must be numeric; a non-numeric value throws JSONException here
				// and leaves the later fields unread.
				if(obj.has("txt_size"))
					mSize=obj.getInt("txt_size"); //文字大小 
				if(obj.has("txt_width"))
					mWidth=obj.getInt("txt_width"); //文字长度
			} catch (JSONException e) {
				Log.e("YouTu", "ChatRoom::Parse() -> " + e.toString());
			}
		}
	}
}
