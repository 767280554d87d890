/*
 * A user post with author, title, text, photos, click count, date and address, built from a JSON
 * object. parse() reads the fields in a fixed order and turns each entry of images into a
 * PhotoItem. getImageNames() then reads those photos back as names.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndividualItem implements FeedItem, Serializable {
	private static final long serialVersionUID = 1940236429291990901L;

	private int reqId;
	private String nickName = null;
	private String icon = null;
	private String title = null;
	private String contents = null;
	private ArrayList<FeedItem> imageData = null;
	private int clickCount;
	private String regDate;
	private String address;

	public IndividualItem() {
		// Created here and never reassigned, so getImages() and getImageNames() never see null.
		imageData = new ArrayList<FeedItem>();
	}

	@Override
	public RowType getType() {
		return RowType.INDIVIDUAL;
	}

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public void parse(JSONObject arrays) {
		if (null != arrays) {
			try {

				if (arrays.has("reqId")) {
					reqId = arrays.getInt("reqId");
				}

				if (arrays.has("nickName")) {
					nickName = arrays.getString("nickName");
				}

				if (arrays.has("icon")) {
					// A non-empty icon name becomes a full URL under the character image folder.
					// An empty one is stored as "", and an absent key leaves icon unchanged.
					if (!TextUtils.isEmpty(arrays.getString("icon")))
						icon = "http://www.media-host.example:9005/youtu/images/character/" + arrays.getString("icon");
					else
						icon = "";
				}

				if (arrays.has("title")) {
					title = arrays.getString("title");
				}

				if (arrays.has("contents")) {
					contents = arrays.getString("contents");
				}

				// Cleared before refilling so a reparse replaces the photos. The images key is
				// required: if it is missing, getJSONArray throws and the catch logs it, and
				// clickCount, regDate, addr and the address fallback below are all skipped.
				imageData.clear();
				JSONArray images = arrays.getJSONArray("images");
				for (int i = 0; i < images.length(); ++i) {
					JSONObject item = images.getJSONObject(i);
					PhotoItem photo = new PhotoItem();
					photo.parse(item);
					imageData.add(photo);
				}

				if (arrays.has("clickCount")) {
					clickCount = arrays.getInt("clickCount");
				}

				if (arrays.has("regDate")) {
					regDate = arrays.getString("regDate");
				}

				if (arrays.has("addr")) {
					address = arrays.getString("addr");
				}
				// An empty or absent addr falls back to the unknown_position string resource.
				if (TextUtils.isEmpty(address)) {
					address = MyApplication.getInstance().getResources().getString(R.string.unknown_position);
				}
			} catch (JSONException e) {
				Log.e("YouTu", "MyShopCameraItem::Parse() -> " + e.toString());
			}
		}
	}

	public int getReqId() {
		return reqId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}

	/**
	 * Returns the list itself, so changes made by the caller show up here.
	 */
	public ArrayList<FeedItem> getImages() {
		return imageData;
	}
	
	public ArrayList<String> getImageNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (int k = 0; k < imageData.size(); k++) {
		
			// The cast holds because parse() adds only PhotoItem entries; null entries are
			// skipped.
			PhotoItem item = (PhotoItem) imageData.get(k);
			if (null != item) {
				names.add(item.getName());
			}
		}
		return names;
	}

	public int getClickCount() {
		return clickCount;
	}
	
	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public String getRegDate() {
		return regDate;
	}

	public String getAddress() {
		return address;
	}
	
	public int describeContents() {
		return 0;
	}
}
