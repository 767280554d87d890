/*
 * Holds one camera entry (id, name, device serial, verification code, image URI) as public fields
 * that parse fills and callers read directly. It is Serializable with a fixed version id, and
 * getId returns the camera id.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraItem implements FeedItem, Serializable {
    /**
     * A fixed serialVersionUID means Java serialization does not compute one from the class shape.
     */
    private static final long serialVersionUID = -5866027670447396256L;
    /**摄像头ID*/
    public int cameraId = 0;
    /**摄像头名字*/
    public String name = "";
    /**摄像头关联的硬设备的序列号*/
    public String serial = "";
    /**摄像头关联的硬设备的验证码*/
    public String verifyCode = "";
    public String imgUri = "";
    @Override
    public RowType getType() {
        return RowType.VIDEOLIST;
    }

    @Override
    public long getId() {
        return cameraId;
    }

    /**
     * Reads only the keys that are present and ignores a null object. A mistyped value stops
     * parsing at that key and is logged.
     */
    @Override
    public void parse(JSONObject obj) {
        if (obj != null) {
            try {
                if (obj.has("cameraId"))
                    cameraId = obj.getInt("cameraId");
                if (obj.has("name"))
                    name = obj.getString("name");
                if (obj.has("serial"))
                    serial = obj.getString("serial");
                if (obj.has("verifyCode"))
                    verifyCode = obj.getString("verifyCode");
                if (obj.has("imgUri"))
                    imgUri = obj.getString("imgUri");
            } catch (JSONException e) {
                Log.e("YouTu", "CameraItem::Parse() -> " + e.toString());
            }
        }
    }

    public CameraItem() {}

    public int describeContents() {
        return 0;
    }

}
