/*
 * Describes one music track of an album, parsed from JSON by parse, with getType tagging it as an
 * album-music row. Fields start at 0 or null and change only through parse or the few setters. The
 * sound URL is built during parsing rather than stored as received.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumMusicItem implements FeedItem{
	private static final long serialVersionUID = -8906818283310259652L;
	private int mId=0;//id
	private String mSoundUrl=null;//音乐地址
	private String mTitle=null;   //音乐名称
	private int mPeriod=0;	 //期数
	private String mRegDate=null;
	private int mSoundLen=0;//音乐长度
	private String mImgUrl=null;//图片地址
	private int mGroupId=0;//群组id
	@Override
	public RowType getType() {
		return RowType.ALBUMMUSIC;
	}

	@Override
	public long getId() {
		return mId;
	}

	

	/**
	 * Reads only the keys that are present and ignores a null object. A mistyped value stops
	 * parsing at that key and leaves the later fields unchanged.
	 */
	@Override
	public void parse(JSONObject obj) {
		if (obj != null) {
			try {
				if (obj.has("img_url"))
					mImgUrl = obj.getString("img_url");
				if (obj.has("id"))
					mId = obj.getInt("id");
				if (obj.has("title"))
					mTitle = obj.getString("title");
				// audio_url is trimmed of surrounding whitespace and appended to a fixed server
				// path, so getSoundUrl returns a full address. setSoundUrl skips this step and
				// stores its argument as given.
				if (obj.has("audio_url"))
					mSoundUrl = "http://www.media-host.example:9005/youtuweb//images/service/music/"+obj.getString("audio_url").trim();
				if (obj.has("period"))
					mPeriod = obj.getInt("period");
				if (obj.has("reg_date"))
					mRegDate = obj.getString("reg_date");
				// Track length comes from the camel-case key soundLen, unlike the snake-case keys
				// around it.
				if (obj.has("soundLen"))
					mSoundLen = obj.getInt("soundLen");
				if (obj.has("group_id"))
					mGroupId = obj.getInt("group_id");
			} catch (JSONException e) {
				Log.e("YouTu", "TrafficInfo::Parse() -> " + e.toString());
			}
		}
	}
	
	public String getSoundUrl() {
		return mSoundUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getPeriod() {
		return mPeriod;
	}

	public String getRegDate() {
		return mRegDate;
	}

	/**
	 * Returns the length read from soundLen, or 0 if that key never appeared.
	 */
	public int getmSoundLen() {
		return mSoundLen;
	}

	public void setSoundUrl(String soundUrl) {
		this.mSoundUrl = soundUrl;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	public int getGroupId() {
		return mGroupId;
	}

	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}

	public void setImgUrl(String imgUrl) {
		this.mImgUrl = imgUrl;
	}
}
