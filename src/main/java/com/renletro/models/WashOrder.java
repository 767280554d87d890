/*
 * Represents one wash-order reservation parsed from JSON: the order id, shop name and phone,
 * reserved time, a reserved flag, content and comment. parse fills fields from known keys, and the
 * setters let callers build or change an order directly. The empty constructor leaves the strings
 * and the date null, the id 0 and the flag false until one of these runs.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.TypeConverter;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WashOrder implements FeedItem, Serializable {

    protected long mId;
    protected String mShopName;
    protected Date mReservedTime;
    protected boolean mReserved;
    protected String mShopPhone;
    protected String mContent;
    protected String mComment;

    public WashOrder() {
    }

    @Override
    public RowType getType() {
        return RowType.WASH_ORDER;
    }

    @Override
    public long getId() {
        return mId;
    }

    public void setId(long value) {
        mId = value;
    }

    public String getShopName() {
        return mShopName;
    }

    public void setShopName(String value) {
        mShopName = value;
    }

    public String getShopPhone() {
        return mShopPhone;
    }

    public void setShopPhone(String value) {
        mShopPhone = value;
    }

    public Date getReservedTime() {
        return mReservedTime;
    }

    public void setReservedTime(Date value) {
        mReservedTime = value;
    }

    public boolean isReserved() {
        return mReserved;
    }

    public void setReserved(boolean value) {
        mReserved = value;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String value) {
        mContent = value;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String value) {
        mComment = value;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A wrong-typed value throws and stops the reads after it, keeping the earlier ones.
            try {
                // The id is read from the key oderId exactly as written; any other spelling leaves
                // mId unchanged.
                if (jsonObject.has("oderId"))
                    mId = jsonObject.getLong("oderId");

                if (jsonObject.has("shopName"))
                    mShopName = jsonObject.getString("shopName");

                // The text is passed to DateTimeUtils.getDateParse, and whatever it returns is
                // stored as is.
                if (jsonObject.has("reservedTime"))
                    mReservedTime = DateTimeUtils.getDateParse(jsonObject.getString("reservedTime"));

                // The server sends an integer here; TypeConverter.convertIntToBool turns it into
                // the boolean flag.
                if (jsonObject.has("reserved"))
                    mReserved = TypeConverter.convertIntToBool(jsonObject.getInt("reserved"));

                if (jsonObject.has("shopPhone"))
                    mShopPhone = jsonObject.getString("shopPhone");

                // The plural key contents fills mContent.
                if (jsonObject.has("contents"))
                    mContent = jsonObject.getString("contents");

                if (jsonObject.has("comment"))
                    mComment = jsonObject.getString("comment");

            } catch (JSONException e) {
                Log.e("YouTu", "WashOrder::Parse() -> " + e.toString());
            }
        }
    }

}
