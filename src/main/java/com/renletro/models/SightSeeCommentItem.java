/*
 * Holds one comment on a sight, filled from JSON by parse and then read or changed through plain
 * getters and setters. The comment id comes from the "boardId" key. The avatar name becomes a full
 * URL under a fixed character image path, and an empty nickname is replaced by a fixed
 * placeholder.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SightSeeCommentItem implements FeedItem, Serializable {	

	protected long mId = 0;
	protected long mUserID = 0;
	protected String mNickName = null;
	protected String mAvatarUrl = null;		//图片URL
	protected String mCommentContent = null;
	protected String mRegTime = null;		//评论创建时间
	
	@Override
	public RowType getType() {
		return RowType.COMMENT;
	}

	@Override
	public long getId() {
		return mId;
	}
	
	@Override
	public void parse(JSONObject jsonobj) {
		// Each key is read only if present, so a partial object fills only the matching fields. A
		// wrongly typed value throws JSONException, which is logged and ends parsing with the
		// earlier fields already set.
		if (jsonobj != null) {
			try {
				if (jsonobj.has("boardId"))
					mId = jsonobj.getLong("boardId");

				if (jsonobj.has("userId"))
					this.mUserID = jsonobj.getLong("userId");
				
				if (jsonobj.has("nickName"))
					this.mNickName = jsonobj.getString("nickName");
				
				// Checked after the optional read, so an absent and an empty nickname both end up
				// as the placeholder.
				if (TextUtils.isEmpty(mNickName))
					mNickName = "游客";
				
				if (jsonobj.has("icon")) {			
					mAvatarUrl = "http://www.media-host.example:9005/youtu/images/character/" + jsonobj.getString("icon");
				}
				
				if (jsonobj.has("text"))
					this.mCommentContent = jsonobj.getString("text");
				
				if (jsonobj.has("regDate"))
					this.mRegTime = jsonobj.getString("regDate");
			} catch (JSONException e) {
				Log.e("YouTu", "SightSeeCommentItem::Parse() -> " + e.toString());
			}	
		}
	}

	public long getUserID() {
		return mUserID;
	}

	public void setUserID(long mUserID) {
		this.mUserID = mUserID;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String mAvatarUrl) {
		this.mAvatarUrl = mAvatarUrl;
	}

	public String getCommentContent() {
		return mCommentContent;
	}

	public void setCommentContent(String mCommentContent) {
		this.mCommentContent = mCommentContent;
	}

	public String getRegTime() {
		return mRegTime;
	}

	public void setRegTime(String mRegTime) {
		this.mRegTime = mRegTime;
	}
}
