/*
 * A SightSeeItem for hotels that adds star level, price and score, and rebuilds the inherited
 * intro list from four hotel text fields after the parent parse.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.ESightSeeType;
import com.renletro.enums.RowType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelItem extends SightSeeItem implements Serializable {
	protected int mLevel;
	protected String mPrice;
	protected String mScore;
	
	public HotelItem() {
		
	}
	
	@Override
	public RowType getType() {
		return RowType.HOTEL;
	}
	
	@Override
	protected ESightSeeType getSightType() { return ESightSeeType.HOTEL; }
	
	@Override
	public void parse(JSONObject group) {
		super.parse(group);
		
		if (null != group) {
			try {
				if (group.has("starLevel")) {
					mLevel = group.getInt("starLevel");
				}
				// Price and score are kept as the strings given, not parsed to numbers.
				if (group.has("price")) {
					mPrice = group.getString("price");
				}
				if (group.has("score")) {
					mScore = group.getString("score");
				}
				// Cleared first so a reparse does not append. Then four entries are added in fixed
				// order (intro, policy, facility, sideFacility), each falling back to the same
				// placeholder text, unless a JSON error stops the sequence part-way.
				mIntros.clear();
				if (group.has("intro")) {
					mIntros.add(group.getString("intro"));
				} else {
					mIntros.add("暂无");
				}
				if (group.has("policy")) {
					mIntros.add(group.getString("policy"));
				} else {
					mIntros.add("暂无");
				}
				if (group.has("facility")) {
					mIntros.add(group.getString("facility"));
				} else {
					mIntros.add("暂无");
				}
				if (group.has("sideFacility")) {
					mIntros.add(group.getString("sideFacility"));
				} else {
					mIntros.add("暂无");
				}
				
			} catch (JSONException e) {
				Log.e("YouTu", "HotelItem::Parse() -> " + e.toString());
			}
		}
	}

	public int getLevel() {
		return mLevel;
	}

	public String getPrice() {
		return mPrice;
	}
	
	public void setPrice(String price) {
		mPrice = price;
	}
	
	public String getScore() {
		return mScore;
	}
	
	public void setScore(String score) {
		mScore = score;
	}
}
