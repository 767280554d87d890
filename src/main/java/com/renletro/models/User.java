/*
 * Models a user account parsed from server JSON. parse copies known keys into fields, and clear
 * resets them to guest-style defaults, which the constructor also applies. isMe compares the id
 * against the login state held by UserManager. Avatar addresses are built on demand from the
 * stored icon name, and clone gives a shallow copy that shares the same Date object for the
 * birthday.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.utils.DateTimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements FeedItem, Serializable, Cloneable {

    @Override
    public Object clone() {
        // Object.clone copies the field values shallowly; null is returned only if the catch
        // branch runs.
        User o = null;
        try {
            o = (User) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    protected long mId;
    protected String mSN;
    protected String mName;
    /**
     * Treated as a flag: isMerchant counts only the value 1 as true, so 2 or -1 mean not a
     * merchant.
     */
    protected int mIsMerchant;
    protected String mPhoneNum;
    protected String mChatId;
    protected String mNickName;
    protected String mEmail;
    protected String mQQ;
    protected int mGender;
    protected Date mBirthday;
    protected String mIcon;
    /**
     * Set only by parse or setIsBuyDianxin; clear does not reset it, so it survives a reset.
     */
    protected int mIsBuyDianxin;

    public User() {
        // Gives a new instance the same defaults as clear, including the fixed default nickname
        // instead of null.
        clear();
    }

    @Override
    public RowType getType() {
        return RowType.USER;
    }

    @Override
    public long getId() {
        return mId;
    }

    public boolean isMe() {
        // True only when someone is logged in and this id equals the current user's id, so no user
        // counts as the current user while logged out.
        return UserManager.getInstance().isLogined() && (this.getId() == UserManager.getInstance().getCurrentUserId());
    }

    public void clear() {
        setId(0);
        setSN(null);
        mName = null;
        mIsMerchant = 0;
        mPhoneNum = null;
        mChatId = null;
        // The nickname is the only field clear sets to non-null text, so display code gets a fixed
        // default name rather than null.
        mNickName = "\u6e38\u5ba2";
        mEmail = null;
        mQQ = null;
        mGender = 0;
        mBirthday = null;
        mIcon = null;
    }

    public void setId(long value) {
        mId = value;
    }

    public void setSN(String value) {
        mSN = value;
    }

    public String getSN() {
        return mSN;
    }

    public String getName() {
        return mName;
    }

    public boolean isMerchant() {
        return mIsMerchant == 1;
    }

    public void setName(String value) {
        mName = value;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String value) {
        mPhoneNum = value;
    }

    public String getChatId() {
        return mChatId;
    }

    public void setChatId(String value) {
        mChatId = value;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String value) {
        mNickName = value;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String value) {
        mEmail = value;
    }

    public String getQQ() {
        return mQQ;
    }

    public void setQQ(String value) {
        mQQ = value;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int value) {
        mGender = value;
    }

    public Date getBirthday() {
        return mBirthday;
    }

    public void setBirthday(Date value) {
        mBirthday = value;
    }

    public void setIsBuyDianxin(int i) {
        this.mIsBuyDianxin = i;
    }

    public int getmIsBuyDianxin() {
        return this.mIsBuyDianxin;
    }

    public String getAvatarUrl() {
        // TextUtils.isEmpty covers both null and empty, and either case yields null; an icon such
        // as a.png becomes the character-image base address followed by a.png.
        if (!TextUtils.isEmpty(this.mIcon)) {
            return "http://media.example:9005/app/images/character/" + this.mIcon;
        }
        return null;
    }

    public void setAvatar(String avatar) {
        mIcon = avatar;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A wrong-typed value throws partway through, leaving the fields read before it
            // updated and the rest untouched.
            try {
                if (jsonObject.has("userId"))
                    mId = jsonObject.getLong("userId");

                if (jsonObject.has("snStr"))
                    mSN = jsonObject.getString("snStr");

                if (jsonObject.has("chattingId"))
                    mChatId = jsonObject.getString("chattingId");

                if (jsonObject.has("name"))
                    mName = jsonObject.getString("name");

                if (jsonObject.has("nickName"))
                    mNickName = jsonObject.getString("nickName");

                if (jsonObject.has("isMerchant"))
                    mIsMerchant = jsonObject.getInt("isMerchant");

                if (jsonObject.has("email"))
                    mEmail = jsonObject.getString("email");

                if (jsonObject.has("qq"))
                    mQQ = jsonObject.getString("qq");

                if (jsonObject.has("gender"))
                    mGender = jsonObject.getInt("gender");

                if (jsonObject.has("birthDay"))
                    mBirthday = DateTimeUtils.getDateParse(jsonObject.getString("birthDay"));

                if (jsonObject.has("phone"))
                    mPhoneNum = jsonObject.getString("phone");

                if (jsonObject.has("icon"))
                    mIcon = jsonObject.getString("icon");

                // The value is read as a string and then converted. A non-numeric string throws
                // NumberFormatException, which is caught and logged below.
                if (jsonObject.has("freeDianxin"))
                    mIsBuyDianxin = Integer.valueOf(jsonObject.getString("freeDianxin"));

            } catch (JSONException e) {
                Log.e("YouTu", "User::Parse() -> " + e.toString());
            } catch (NumberFormatException e) {
                Log.e("YouTu", "User::Parse() -> " + e.toString());
            }
        }
    }

}
