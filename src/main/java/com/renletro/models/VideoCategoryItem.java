/*
 * Holds one video category parsed from JSON: its numeric id, name, a property number and a module
 * image address. Each of these keeps a zero or empty-string default until parse fills it.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCategoryItem implements FeedItem, Serializable {

    private static final long serialVersionUID = -5866027670447396257L;
    private int categoryId = 0;
    private String name = "";
    private int property = 0;
    private String imgUrl = "";

    @Override
    public RowType getType() {
        return RowType.VIDEOLIST;
    }

    @Override
    public long getId() {
        // Returns 0 for every category; the category number is available through getCategoryId
        // instead.
        return 0;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // Keys missing from the object leave the defaults above in place.
                if (jsonObject.has("categoryId"))
                    categoryId = jsonObject.getInt("categoryId");
                if (jsonObject.has("name"))
                    name = jsonObject.getString("name");
                if (jsonObject.has("property"))
                    property = jsonObject.getInt("property");
                // Only the file name comes from the JSON and is joined to the module-image base
                // address, so an empty moduleImg still yields the bare base address.
                if (jsonObject.has("moduleImg"))
                    imgUrl = "http://media.example:9005/app/images/module/"
                            + jsonObject.getString("moduleImg");
            } catch (JSONException e) {
                Log.e("YouTu", "VideoCategoryItem::Parse() -> " + e.toString());
            }
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public int getProperty() {
        return property;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int describeContents() {
        return 0;
    }

}
