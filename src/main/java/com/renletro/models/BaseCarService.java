/*
 * Common model for car services read from server JSON. parse fills id, name and phone from the
 * keys present and leaves missing ones unchanged; a null object changes nothing.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A car service (park, petrol station, 4S shop, rescue, insurer): id, name and phone.
 */
public abstract class BaseCarService implements FeedItem {
	protected long mId;
	protected String mName;
	protected String mPhone;

	public BaseCarService() {
	}

	@Override
	public void parse(JSONObject obj) {
		if (obj == null) {
			return;
		}
		// One try covers all keys: a value getLong cannot read stops parsing at that key and is
		// only logged, and fields set before it keep their values.
		try {
			if (obj.has("id"))
				mId = obj.getLong("id");
			if (obj.has("name"))
				mName = obj.getString("name");
			if (obj.has("phone"))
				mPhone = obj.getString("phone");
		} catch (JSONException e) {
			Log.e("YouTu", "BaseCarService::Parse() -> " + e.toString());
		}
	}

	@Override
	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getPhone() {
		return mPhone;
	}
}
