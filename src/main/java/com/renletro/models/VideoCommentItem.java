/*
 * Represents one comment on a video, parsed from JSON into public fields that callers read
 * directly. parse turns the icon and each attached image name into a full address under a fixed
 * image path. When no nickname is given, it falls back to a fixed default nickname.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCommentItem implements FeedItem, Serializable {

    private static final long serialVersionUID = 5472343909883268024L;
    public int boardId = -1;
    public int userId = -1;
    public String icon = null;
    public String nickName = null;
    public String comment = null;
    public String regDate = null;
    public ArrayList<String> images = new ArrayList<String>();

    @Override
    public RowType getType() {
        return RowType.VIDEOCOMMENT;
    }

    @Override
    public long getId() {
        // Every comment reports -1, so this id does not tell comments apart.
        return -1;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("boardId"))
                    boardId = jsonObject.getInt("boardId");

                if (jsonObject.has("userId"))
                    userId = jsonObject.getInt("userId");

                // An empty icon name leaves icon at its previous value, which is null on a fresh
                // item, instead of producing a bare base address.
                if (jsonObject.has("icon"))
                    if (!TextUtils.isEmpty(jsonObject.getString("icon")))
                        icon = "http://media.example:9005/app/images/character/"
                                + jsonObject.getString("icon");

                if (jsonObject.has("nickName"))
                    nickName = jsonObject.getString("nickName");

                if (jsonObject.has("comment"))
                    comment = jsonObject.getString("comment");

                if (jsonObject.has("regDate"))
                    regDate = jsonObject.getString("regDate");

                // Clearing first makes a repeated parse replace the image list instead of
                // appending to it.
                images.clear();
                if (jsonObject.has("images")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("images");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element must be an object with an img key; otherwise a
                            // JSONException ends the loop and the rest of parse, keeping any
                            // images added so far.
                            String imgName = jsonArray.getJSONObject(i).getString("img");
                            if (!TextUtils.isEmpty(imgName)) {
                                String imgUrl = "http://media.example:9005/app/images/comment/" + imgName;
                                images.add(imgUrl);
                            }
                        }
                    }
                }

                // Runs only when no exception was thrown above, and covers both a missing and an
                // empty nickName.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = "\u6e38\u5ba2";
                }

            } catch (JSONException e) {
                Log.e("YouTu", "MyShopCameraItem::Parse() -> " + e.toString());
            }
        }
    }

    public int describeContents() {
        return 0;
    }

}
