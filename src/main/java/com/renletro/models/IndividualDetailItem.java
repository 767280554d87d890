/*
 * Extends IndividualItem with the poster's user id, gender, coordinates, real-name flag, chatting
 * id and its own address field. parse() runs the parent parse first, then reads the extra keys.
 * getAddress() returns this class's field, which is filled from the "address" key rather than the
 * parent's "addr".
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualDetailItem extends IndividualItem {
	private static final long serialVersionUID = 1940236429291990903L;

	private int userId;
	private int gender;
	private double longitude;
	private double latitude;
	private int realNameAuthen;
	private String chattingId;
	private String address;

	public IndividualDetailItem() {
		super();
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

				// The parent handles its own JSON errors, so a failure there does not stop the
				// keys below.
				super.parse(arrays);

				if (arrays.has("userId")) {
					userId = arrays.getInt("userId");
				}

				if (arrays.has("sex")) {
					// Gender comes from the sex key.
					gender = arrays.getInt("sex");
				}

				if (arrays.has("latitude")) {
					latitude = arrays.getDouble("latitude");
				}

				if (arrays.has("longitude")) {
					longitude = arrays.getDouble("longitude");
				}

				if (arrays.has("realNameAuthen")) {
					realNameAuthen = arrays.getInt("realNameAuthen");
				}

				if (arrays.has("chattingId")) {
					chattingId = arrays.getString("chattingId");
				}

				if (arrays.has("address")) {
					address = arrays.getString("address");
				}
				// An absent or empty address falls back to the unknown_position string resource.
				// If a JSON error happens earlier, this fallback is skipped and the field can stay
				// null.
				if (TextUtils.isEmpty(address)) {
					address = MyApplication.getInstance().getResources().getString(R.string.unknown_position);
				}
			} catch (JSONException e) {
				Log.e("YouTu", "MyShopCameraItem::Parse() -> " + e.toString());
			}
		}
	}

	public int getUserId() {
		return userId;
	}

	public int getGender() {
		return gender;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getRealNameAuthen() {
		return realNameAuthen;
	}

	public String getChattingId() {
		return chattingId;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
