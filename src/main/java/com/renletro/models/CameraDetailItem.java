/*
 * Extends a video list item with camera details: praise and favorite counts, camera type, a
 * comment and coordinates. parse runs the parent's parse first and then reads its own keys.
 * getType reports the video-list row type, and getId reports 0.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraDetailItem extends VideoListItem {
    private int praiseCount;
    private int favoriteCount;

    private String cameraType;
    /**描述文字*/
    private String comment;
    private double latitude;
    private double longitude;

    @Override
    public RowType getType() {
        return RowType.VIDEOLIST;
    }

    @Override
    public long getId() {
        // Returns 0 for every instance.
        return 0;
    }
    /**
     * Reads obj without a null check, so a null argument fails at obj.has with
     * NullPointerException if the parent has not already thrown. Callers must pass a non-null
     * object.
     */
    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        try {
            if (obj.has("praiseCount"))
                praiseCount = obj.getInt("praiseCount");
            if (obj.has("favoriteCount"))
                favoriteCount = obj.getInt("favoriteCount");
            if (obj.has("cameraType"))
                cameraType = obj.getString("cameraType");
            if (obj.has("comment"))
                comment=obj.getString("comment");
            // Coordinates use the full latitude and longitude keys and are read as doubles.
            if (obj.has("latitude"))
                latitude = obj.getDouble("latitude");
            if (obj.has("longitude"))
                longitude = obj.getDouble("longitude");
        } catch (JSONException e) {
            Log.e("YouTu", "CameraItem::Parse() -> " + e.toString());
        }
    }
    public int getPraiseCount() {
        return praiseCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }
    public String getCameraType(){
        return cameraType;
    }
    public String getComment() {
        return comment;
    }
    public double getLatitude() {
        return latitude;
    }
    public double getLongitude() {
        return longitude;
    }

    /**
     * Overrides the parent's describeContents and returns 0, declaring no special contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
