/*
 * A category entry with an id, a title and two icon URLs (normal and selected) that fills itself
 * from a JSON object and reports RowType.GONGGAO_CAT.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GonggaoCatItem implements FeedItem {
	private int mId;
	private String mTitle;
	private String mIconUrl;
	private String mIconSelUrl;

	public GonggaoCatItem() {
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

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconurl) {
		mIconUrl = iconurl;
	}

	public String getIconSelUrl() {
		return mIconSelUrl;
	}

	public void setIconSelUrl(String icon_sel_url) {
		mIconSelUrl = icon_sel_url;
	}

	@Override
	public RowType getType() {
		return RowType.GONGGAO_CAT;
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
				}else{
					mTitle = "";
				}
				if (group.has("ic_url")) {
					mIconUrl = group.getString("ic_url");
				} else {
					mIconUrl = "";
				}
				if (group.has("ic_sel_url")) {
					mIconSelUrl = group.getString("ic_sel_url");
				} else {
					mIconSelUrl = "";
				}
			} catch (JSONException e) {
				Log.e("YouTu", "ChatRoom::Parse() -> " + e.toString());
			}
		}
	}

}
