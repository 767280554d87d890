/*
 * A comment row with board and user ids, avatar, nickname, text and date, filled from a JSON
 * object and reported as RowType.INDIVIDUAL.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualCommentItem implements FeedItem, Serializable {
	private static final long serialVersionUID = 5472343909883268025L;

	/**
	 * -1 marks an id that the JSON did not supply.
	 */
	private int boardId = -1;
	private int userId = -1;
	private String icon = null;
	private String nickName = null;
	private String text = null;
	private String regDate = null;

	public IndividualCommentItem() {
	}

	@Override
	public RowType getType() {
		return RowType.INDIVIDUAL;
	}

	@Override
	public long getId() {
		return -1;
	}

	@Override
	public void parse(JSONObject arrays) {
		if (null != arrays) {
			try {

				if (arrays.has("boardId")) {
					boardId = arrays.getInt("boardId");
				}
				if (arrays.has("userId")) {
					userId = arrays.getInt("userId");
				}

				if (arrays.has("icon")) {
					// A non-empty icon name is turned into a full URL under the character image
					// folder. An empty name leaves icon as it was, which is null for a fresh item,
					// whereas IndividualItem stores "" in that case.
					if (!TextUtils.isEmpty(arrays.getString("icon")))
						icon = "http://www.media-host.example:9005/youtu/images/character/" + arrays.getString("icon");
				}

				if (arrays.has("nickName")) {
					nickName = arrays.getString("nickName");
				}

				if (arrays.has("text")) {
					text = arrays.getString("text");
				}

				if (arrays.has("regDate")) {
					regDate = arrays.getString("regDate");
				}
			} catch (JSONException e) {
				Log.e("YouTu", "MyShopCameraItem::Parse() -> " + e.toString());
			}
		}
	}

	public int getBoardId() {
		return boardId;
	}

	public int getUserId() {
		return userId;
	}

	public String getIcon() {
		return icon;
	}

	public String getNickName() {
		return nickName;
	}

	public String getComment() {
		return text;
	}

	public String getRegDate() {
		return regDate;
	}

	/**
	 * Stores the value as given, with no URL prefix added.
	 */
	public void setIcon(String name) {
		icon = name;
	}

	public void setComment(String comments) {
		text = comments;
	}

	public int describeContents() {
		return 0;
	}
}
