/*
 * Holds an area entry (id, parent area id, name, zip code, pinyin) built through the constructors
 * or setters rather than from JSON, since parse is empty. The parent id links an area to its
 * enclosing area.
 */
package com.renletro.models;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONObject;

public class AreaItem implements FeedItem {
    private int mAreaId;
    private int mParentAreaId;
    private String mAreaName;
    private String mZipCode;
    private String mPinYin;

    /**
     * Sets the area id to 0 explicitly, which matches the default; the other fields stay null or
     * 0.
     */
    public AreaItem() {
        setAreaId(0);
    }

    /**
     * Routes each argument through its setter.
     */
    public AreaItem(int areaId, int parentAreaId, String areaName, String zipCode, String pinYin) {
        this.setAreaId(areaId);
        this.setParentAreaId(parentAreaId);
        this.setAreaName(areaName);
        this.setZipCode(zipCode);
        this.setPinYin(pinYin);
    }

    public int getAreaId() {
        return mAreaId;
    }

    public void setAreaId(int id) {
        mAreaId = id;
    }

    public int getParentAreaId() {
        return mParentAreaId;
    }

    public void setParentAreaId(int pid) {
        mParentAreaId = pid;
    }

    public String getAreaName() {
        return mAreaName;
    }

    public void setAreaName(String areaName) {
        mAreaName = areaName;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    public RowType getType() {
        return RowType.AREA;
    }

    public String getPinYin() {
        return mPinYin;
    }

    public void setPinYin(String pinYin) {
        this.mPinYin = pinYin;
    }

    /**
     * Returns 0 for every area whatever mAreaId holds; use getAreaId for the area's own id.
     */
    public long getId() {
        return 0;
    }

    /**
     * Does nothing, so a JSON object never changes an AreaItem.
     */
    @Override
    public void parse(JSONObject obj) {

    }
}
