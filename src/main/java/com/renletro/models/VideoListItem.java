/*
 * Describes one video entry in a list: a plain holder with getters and setters whose values parse
 * copies from a JSON object. It reports the VIDEOLIST row type and a constant id, so callers
 * identify a video by getVideoId. Fields absent from the JSON keep their Java defaults, null for
 * strings and 0 for numbers.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListItem implements FeedItem, Serializable {

    public static final int ALL = 0; //所有
    public static final int CAMERA = 1;
    public static final int YINGSHI = 2;//影视
    public static final int MOVIE = 3;
    public static final int TENGXUN = 4;

    private static final long serialVersionUID = -3080489664193088684L;
    /**
     * Starts at 0, so an item parsed without videoId keeps 0.
     */
    private int videoId = 0;
    private String serial;
    private String verifyCode;
    private String imgUrl;
    private String title;
    private int videoType;
    private String playUrl;
    private int shopId;
    private int allowed;
    private int shared;
    private int clickCount;
    private String regDate;

    @Override
    public RowType getType() {
        return RowType.VIDEOLIST;
    }

    @Override
    public long getId() {
        // Always 0, whatever videoId holds; use getVideoId for the video's own number.
        return 0;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getAllowed() {
        return allowed;
    }

    public void setAllowed(int allowed) {
        this.allowed = allowed;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * Sets the same regDate field that getRegDate returns and that parse fills from the regDate
     * key.
     */
    public void setRetDate(String regDate) {
        this.regDate = regDate;
    }

    public String getRegDate() {
        return regDate;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Each key is read only when present; a wrong-typed value throws, which skips every
            // read after it but keeps those already made.
            try {
                if (jsonObject.has("serial"))
                    serial = jsonObject.getString("serial");
                if (jsonObject.has("verifyCode"))
                    verifyCode = jsonObject.getString("verifyCode");
                // The JSON key is imgUri and its value is trimmed, so for example " a.jpg " is
                // stored as "a.jpg"; no base address is prepended here.
                if (jsonObject.has("imgUri"))
                    imgUrl = jsonObject.getString("imgUri").trim();
                if (jsonObject.has("videoId"))
                    videoId = jsonObject.getInt("videoId");
                if (jsonObject.has("title"))
                    title = jsonObject.getString("title");
                if (jsonObject.has("videoType"))
                    videoType = jsonObject.getInt("videoType");
                if (jsonObject.has("title"))
                    title = jsonObject.getString("title");
                if (jsonObject.has("playUrl"))
                    playUrl = jsonObject.getString("playUrl");
                if (jsonObject.has("shopId"))
                    shopId = jsonObject.getInt("shopId");
                // allowed and shared are stored as raw integers; no conversion to boolean happens
                // here.
                if (jsonObject.has("allowed"))
                    allowed = jsonObject.getInt("allowed");
                if (jsonObject.has("shared"))
                    shared = jsonObject.getInt("shared");
                // clickCount is stored as sent; nothing in this class increments it.
                if (jsonObject.has("clickCount"))
                    clickCount = jsonObject.getInt("clickCount");
                if (jsonObject.has("regDate"))
                    regDate = jsonObject.getString("regDate");

            } catch (JSONException e) {
                Log.e("YouTu", "CameraItem::Parse() -> " + e.toString());
            }
        }
    }

    public int describeContents() {
        return 0;
    }

}
