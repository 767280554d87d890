/*
 * Contract for JSON-parsed items that report a row type and a numeric id.
 */
package com.renletro.interfaces;

import com.renletro.enums.RowType;

import org.json.JSONObject;

public interface FeedItem {

    public abstract void parse(JSONObject jsonObject);

    public abstract RowType getType();

    public abstract long getId();
}
