/*
 * Marks a traffic item as an electronic tachometer record. After TrafficInfo's parse, it forces
 * mTrafficType to the ELEC_TACHOMETER ordinal whatever the JSON said, and takes the content from
 * "text".
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.ETrafficType;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficElecTacho extends TrafficInfo {

	@Override
	public ETrafficType getTrafficType() {
		return ETrafficType.ELEC_TACHOMETER;
	}

	@Override
	public String getUrlAudio() {
		return mUrlAudio;
	}
	
	@Override
	public void parse(JSONObject jsonobj) {	
		super.parse(jsonobj);
		try {
			this.mTrafficType = ETrafficType.ELEC_TACHOMETER.ordinal();
			
			if (jsonobj != null) {
				if (jsonobj.has("text")) {
					this.mContent = jsonobj.getString("text");
				}
			} 
		} catch (JSONException e) {
			Log.e("YouTu", "TrafficElecTacho::Parse() -> " + e.toString());
		}
	}
}
