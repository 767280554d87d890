/*
 * Holds one album record for a feed list and fills it from a JSON object through parse. The
 * getters and setters read or override the parsed fields, and getType tags the row as an album.
 * Each field keeps its Java default (0 or null) until parse or a setter assigns it.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumItem implements FeedItem {
	private int mId;
	private String mTitle;
	private String mSubject;
	private String mIntro;
	private String mRegDate;
	private int mPeriod;
	private String mImgUrl;

	/**
	 * Widens the int id to the long that FeedItem expects.
	 */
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

	public String getSubject() {
		return mSubject;
	}

	public void setSubject(String subject) {
		this.mSubject = subject;
	}

	public String getIntro() {
		return mIntro;
	}

	public void setIntro(String intro) {
		this.mIntro = intro;
	}

	public String getRegDate() {
		return mRegDate;
	}

	public void setRegDate(String regDate) {
		this.mRegDate = regDate;
	}

	/**
	 * Returns the int period widened to long, while setPeriod takes an int.
	 */
	public long getPeriod() {
		return mPeriod;
	}

	public void setPeriod(int period) {
		this.mPeriod = period;
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.mImgUrl = imgUrl;
	}

	public RowType getType() {
		return RowType.ALBUM;
	}

	/**
	 * Copies only the keys that are present, so absent keys leave earlier values in place, and a
	 * null object changes nothing. The JSON key description fills mIntro.
	 */
	@Override
	public void parse(JSONObject obj) {
		if (obj != null) {
			try {
				if (obj.has("id"))//专辑ID号
					mId = obj.getInt("id");
				if (obj.has("title"))//标题
					mTitle = obj.getString("title");
				if (obj.has("subject"))//主题，如“音乐”
					mSubject=obj.getString("subject");
				if (obj.has("description"))//描述
					mIntro = obj.getString("description");
				if (obj.has("img_url"))
					mImgUrl = obj.getString("img_url");
				if(obj.has("reg_date"))
					mRegDate=obj.getString("reg_date");
				if (obj.has("period"))//期号
					mPeriod = obj.getInt("period");
			} catch (JSONException e) {
				// A value of the wrong type throws at its key. Fields read before it keep their
				// new values, the ones after it stay unchanged, and the error is only logged.
				Log.e("YouTu", "ChatRoom::Parse() -> " + e.toString());
			}
		}
	}

}
