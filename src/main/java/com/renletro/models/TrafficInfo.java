/*
 * Models one traffic report. createTraffic picks the subclass for a kind and stores its code,
 * parse fills the common fields from server JSON, and the getters expose them. The kind is held as
 * an int and turned back into ETrafficType on each getTrafficType call, so a code ETrafficType
 * does not know survives parsing but reads as null. Being Serializable, a report can be put into
 * an Intent or Bundle as an extra.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.ETrafficType;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.utils.DateTimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A traffic report: its kind, text, time, place and, when it has one, its sound file. The kind is
 * kept as the ETrafficType code.
 */
public class TrafficInfo implements FeedItem, Serializable {
	private static final long serialVersionUID = 1L;

	protected long mId;
	protected int mTrafficType;
	protected String mTitle;
	protected String mContent;
	/**
	 * parse reads no address key; the field holds only what a subclass sets.
	 */
	protected String mAddress;
	protected Date mTime;
	protected String mUrlAudio;
	protected int mSoundLength;
	protected double mLatitude;
	protected double mLongitude;

	/**
	 * An empty report of the class that holds that kind: rider shares and speed data have their
	 * own classes, every other kind is a TrafficGeneral.
	 */
	public static TrafficInfo createTraffic(ETrafficType type) {
		TrafficInfo traffic;
		// Enum constants are compared by identity; a null type falls through to TrafficGeneral.
		if (type == ETrafficType.RIDERS_SHARE) {
			traffic = new TrafficRiderShare();
		} else if (type == ETrafficType.ELEC_TACHOMETER) {
			traffic = new TrafficElecTacho();
		} else {
			traffic = new TrafficGeneral();
		}
		// Stored as the int code from convertHttpParamType; getTrafficType maps it back with
		// getSection.
		traffic.setTrafficType(type);
		return traffic;
	}

	/**
	 * Reads the keys every report has: id, position ("latitude"/"longitude" or "lati"/"longi"),
	 * kind, title, evtTime, contents, soundUri and soundLen.
	 */
	@Override
	public void parse(JSONObject jsonobj) {
		if (jsonobj == null) {
			return;
		}
		try {
			if (jsonobj.has("id"))
				mId = jsonobj.getLong("id");
			// The long key wins when both are present: with latitude 30.5 and lati 31.0 the field
			// becomes 30.5.
			if (jsonobj.has("latitude"))
				mLatitude = jsonobj.getDouble("latitude");
			else if (jsonobj.has("lati"))
				mLatitude = jsonobj.getDouble("lati");
			if (jsonobj.has("longitude"))
				mLongitude = jsonobj.getDouble("longitude");
			else if (jsonobj.has("longi"))
				mLongitude = jsonobj.getDouble("longi");
			// The raw code is kept even when ETrafficType has no such kind.
			if (jsonobj.has("kind"))
				mTrafficType = jsonobj.getInt("kind");
			if (jsonobj.has("title"))
				mTitle = jsonobj.getString("title");
			// The accepted string format is whatever DateTimeUtils.getDateParse parses.
			if (jsonobj.has("evtTime"))
				mTime = DateTimeUtils.getDateParse(jsonobj.getString("evtTime"));
			if (jsonobj.has("contents"))
				mContent = jsonobj.getString("contents");
			if (jsonobj.has("soundUri"))
				mUrlAudio = jsonobj.getString("soundUri");
			if (jsonobj.has("soundLen"))
				mSoundLength = jsonobj.getInt("soundLen");
		} catch (JSONException e) {
			Log.e("YouTu", "TrafficInfo::Parse() -> " + e.toString());
		}
	}

	@Override
	public RowType getType() {
		return RowType.TRAFFIC;
	}

	@Override
	public long getId() {
		return mId;
	}

	/** Null when the stored code is no known kind. */
	public ETrafficType getTrafficType() {
		return ETrafficType.getSection(mTrafficType);
	}

	public void setTrafficType(ETrafficType type) {
		mTrafficType = ETrafficType.convertHttpParamType(type);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	public String getAddress() {
		return mAddress;
	}

	public Date getTime() {
		return mTime;
	}

	public void setTime(Date time) {
		mTime = time;
	}

	public String getUrlAudio() {
		return mUrlAudio;
	}

	public boolean hasAudio() {
		// True for any non-null, non-empty soundUri, so a whitespace-only string still counts as
		// audio.
		return !TextUtils.isEmpty(mUrlAudio);
	}

	/** Seconds. */
	public int getSoundLength() {
		return mSoundLength;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Whether reading the report aloud starts with the name of its kind. */
	public boolean isPlayHeader() {
		// Always true here; subclasses may override it.
		return true;
	}
}
