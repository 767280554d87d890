/*
 * A map screen that reloads nearby chat rooms whenever the camera moves and draws one green marker
 * per room. It also has a broadcast button that fetches a short traffic list and shows it in a
 * dialog. On each camera change, the code posts a "ChatGroup" request built around the camera
 * target. A successful response replaces mChatRooms wholesale, and updateMarkers then removes and
 * rebuilds every marker. The traffic request, "TrafficList", keeps its own task field, so
 * onDestroy can cancel it apart from the chat room request.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.renletro.dialogs.TrafficListDialog;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.enums.ETrafficType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.ChatRoom;
import com.renletro.models.TrafficInfo;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastMapActivity extends MapLocationActivity {

    /**
     * Replaced, never appended to, after each successful chat room response.
     */
    protected List<ChatRoom> mChatRooms;
    /**
     * Holds each marker drawn on the map with its room, so updateMarkers can remove every old
     * marker before drawing the new set.
     */
    protected Map<Marker, ChatRoom> mMapMakerChatRooms;

    protected OkHttpPostTask mHttpTask;

    private OkHttpPostTask mTrafficListTask;

    protected TrafficListDialog mDlgTrafficList;

    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, BroadcastMapActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.traffic_broadcast);
        disableActionBarRightButton(false);

        mChatRooms = new ArrayList<>();
        mMapMakerChatRooms = new HashMap<>();

        // init views.
        findViewById(R.id.lay_btn_broadcast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTrafficList();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent chat room task can be cancelled here, because each chat room
        // request overwrites mHttpTask; the traffic list request keeps its own task.
        if (mHttpTask != null) mHttpTask.doCancel();
        if (mTrafficListTask != null) mTrafficListTask.doCancel();
    }

    @Override
    protected void onChangedCameraPosition() {
        // Every camera movement sends a new chat room request with the new target.
        requestChatRooms();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broadcast_traffic;
    }

    protected void updateMarkers() {
        // Markers are removed from the map first, then the map of markers to rooms is cleared, so
        // no marker from an earlier response stays visible.
        for (Marker marker : mMapMakerChatRooms.keySet()) {
            marker.remove();
        }
        mMapMakerChatRooms.clear();

        // add chat room markers.
        for (int i=0; i<mChatRooms.size(); i++) {
            ChatRoom chatRoom = mChatRooms.get(i);
            LatLng latLng = new LatLng(chatRoom.getLatitude(), chatRoom.getLongitude());

            // An anchor of 0.5, 0.5 centres the icon on the room's coordinates; the drawable is
            // decoded again for every marker.
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_mark_green))));

            mMapMakerChatRooms.put(marker, chatRoom);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only the parent's handling applies; chat room markers get no extra click behaviour here.
        if (super.onMarkerClick(marker)) {
            return true;
        }
        return false;
    }

    /**
     * mOkHttp http request params to get chat rooms.
     */
    protected JSONObject getHttpParamsGetChatRooms() {
        JSONObject object = new JSONObject();
        try {
            // When mCurLocation is null, no fields are added and an empty JSON object is returned;
            // the coordinates sent are those of the camera target, not the device location.
            if (mCurLocation != null) {
                object.put("Latitude", mCurCameraPosition.target.latitude);
                object.put("Longitude", mCurCameraPosition.target.longitude);
                // Sends a value of 5 under the key "Redius" as written.
                object.put("Redius", 5);
            }
            return object;
        } catch (JSONException e) {
            Log.e("YouTu", "BroadcastMapActivity::getHttpParamsGetTraffics() -> " + e.getMessage());
        }

        // Reached only when a put throws JSONException.
        return null;
    }

    /**
     * mOkHttp http request to get surround chat rooms
     */
    protected void requestChatRooms() {
        // The whole parameter object is serialized into a single "data" form field, the same way
        // the traffic request is built.
        FormBody formBody = new FormBody.Builder().add("data", getHttpParamsGetChatRooms().toString())
                .build();

        if (formBody != null) {
            // do request service with mOkHttp.
            mHttpTask = OkHttpPostTask.newInstance("ChatGroup");
            mHttpTask.doRequest(this, formBody, new HttpCallListener() {
                @Override
                public void onReceived(String responseBody) {
                    try {
                        // A null result from checkValidHttpResponse skips all further handling, so
                        // the markers stay as they were.
                        JSONObject objResponse = MiscUtils.checkValidHttpResponse(BroadcastMapActivity.this, responseBody);
                        if (objResponse != null) {
                            // errCode 0 means success; any other code shows errMsg as a toast and
                            // leaves the current rooms in place.
                            int errorCode = objResponse.getInt("errCode");
                            String errorMsg = objResponse.getString("errMsg");

                            if (errorCode == 0) {
                                JSONArray jsonArray = objResponse.getJSONArray("data");
                                if (jsonArray != null) {
                                    List<ChatRoom> chatRooms = new ArrayList<>();
                                    for (int i=0; i<jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);

                                        ChatRoom chatRoom = new ChatRoom();
                                        chatRoom.parse(object);

                                        chatRooms.add(chatRoom);
                                    }

                                    // The list is built in full before the swap, so a
                                    // JSONException partway through, for example at entry 3 of 5,
                                    // leaves the previous rooms and markers untouched.
                                    mChatRooms = chatRooms;

                                    // update the marker.
                                    updateMarkers();
                                }
                            } else {
                                // showing the error msg.
                                toShowToast(errorMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "BroadcastMapActivity::requestChatRooms() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    private void showDialogTrafficList(List<FeedItem> chatListItems) {
        // A new dialog is created on every successful request; setCancelable(false) stops the back
        // key and outside touches from closing it.
        mDlgTrafficList = new TrafficListDialog(this, ETrafficBigKind.GENERAL);
        mDlgTrafficList.setCancelable(false);
        mDlgTrafficList.setTitle(R.string.traffic);
        mDlgTrafficList.show();
        // The list is set after show(), once the dialog is on screen.
        mDlgTrafficList.setTrafficList(chatListItems);
    }

    /**
     * mOkHttp http request params to fetch traffics.
     */
    protected JSONObject getHttpParamsGetTrafficList() {
        try {
            if (mCurLocation != null) {
                JSONObject object = new JSONObject();
                object.put("Latitude", mCurCameraPosition.target.latitude);
                object.put("Longitude", mCurCameraPosition.target.longitude);
                // Asks for 3 items starting at offset 0.
                object.put("From", 0);
                object.put("Num", 3);
                return object;
            } else {
                // With no current location the user sees a toast, and the method returns null, so
                // requestTrafficList returns before showing the loader.
                toShowToast(R.string.msg_not_regain_current_location);
            }
        } catch (JSONException e) {
            Log.e("YouTu", "BroadcastTrafficActivity::getHttpParamsGetTrafficList() -> " + e.getMessage());
        }

        return null;
    }

    /**
     * mOkHttp http request to get traffic list.
     */
    protected void requestTrafficList() {
        JSONObject params = getHttpParamsGetTrafficList();
        if (params == null) {
            return;
        }
        FormBody formBody = new FormBody.Builder().add("data", params.toString())
                .build();

        if (formBody != null) {
            // The loader is hidden at the start of onReceived, before any parsing, so a JSON error
            // in the response still clears it.
            showLoader(true, false);

            // do request service with mOkHttp.
            mTrafficListTask = OkHttpPostTask.newInstance("TrafficList");
            mTrafficListTask.doRequest(this, formBody, new HttpCallListener() {
                @Override
                public void onReceived(String responseBody) {
                    showLoader(false);
                    try {
                        JSONObject objResponse = MiscUtils.checkValidHttpResponse(BroadcastMapActivity.this, responseBody);
                        if (objResponse != null) {
                            int errorCode = objResponse.getInt("errCode");
                            String errorMsg = objResponse.getString("errMsg");

                            if (errorCode == 0) {
                                JSONArray jsonArray = objResponse.getJSONArray("data");
                                if (jsonArray != null) {
                                    List<FeedItem> trafficList = new ArrayList<>();
                                    for (int i=0; i<jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);

                                        // Each entry is parsed as a real-time traffic item and
                                        // collected as a FeedItem for the dialog.
                                        TrafficInfo trafficInfo = TrafficInfo.createTraffic(ETrafficType.REAL_TIME_TRAFFIC);
                                        trafficInfo.parse(object);

                                        trafficList.add(trafficInfo);
                                    }

                                    // show the traffic list.
                                    showDialogTrafficList(trafficList);
                                }

                            } else {
                                // showing the error msg.
                                toShowToast(errorMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "BroadcastTrafficActivity::requestTrafficList() -> " + e.getMessage());
                    }
                }
            });
        }
    }

}
