/*
 * Adds a camera to a shop, or shows, edits and deletes an existing one, chosen by the integer
 * "action_type" extra. For an existing camera, a delayed Handler message triggers a
 * ShopCameraDetail request, and its reply fills the form. The action bar button checks the form
 * and posts either NewShopCamera or ChangeShopCamera. On success the screen returns to AYMyCamera
 * with the saved camera. Every request is a single "data" form field holding a JSON string, and
 * all of them share one OkHttpPostTask field: each new request cancels the one held, and onDestroy
 * cancels the last.
 */
package com.renletro.activity.myshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.CameraDetailItem;
import com.renletro.models.MyShopCameraItem;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so delayed messages reach handleMessage, and as click listener
 * for the delete, wifi and address rows.
 */
public class AYAddCamera extends BaseCustomLoaderActivity implements
        Handler.Callback, View.OnClickListener {
    private static final String TAG = "com.renletro.activity.myshop.AYAddCamera";
    private OkHttpPostTask mHttpTask;
    /**
     * 1 adds and 2 edits. Any other value, including the default 0, gets the edit title and the
     * delete row, but after validation the action bar button sends nothing.
     */
    private int mActionType = 0;
    private EditText mEditName;
    private EditText mEditType;
    private EditText mEditSerial;
    private EditText mEditVerifyKey;
    private TextView mTextAddress;
    private EditText mEditComment;
    private LinearLayout mDelete;
    private LinearLayout mSettingWifi;
    private LinearLayout mAddress;
    /**
     * These three strings are copied into the form by initUI while still empty; of them, only
     * mCameraSerial is written again, by updateGroup.
     */
    private String mCameraType = "";
    private String mCameraSerial = "";
    private String mCameraVerifyKey = "";
    private View mGuestInfoGroup;
    private TextView mFavoriteView;
    private TextView mLikeView;
    private TextView mClickCount;
    /**
     * Set by the detail reply or by the location picker, and sent in both the add and the change
     * body; a new camera with no picked address sends 0.0.
     */
    private double mLatitude;
    private double mLongitude;
    private String mAreaName;
    /**
     * 0 for a new camera or a missing "e_id" extra, which makes requestDeleteCamera a no-op. A
     * successful add or change replaces it with the cameraId from the server.
     */
    private int mCameraId;
    private Handler mHandler;

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initDatas must run first because initLocalViews and initUI both branch on mActionType,
        // which it reads.
        initDatas();
        initLocalViews();
        initUI();
    }

    @Override
    protected void onDestroy() {
        if (mHttpTask != null) {
            mHttpTask.doCancel();
            mHttpTask = null;
        }

        super.onDestroy();
    }

    private void initDatas() {
        // Handler(Callback) binds to the looper of the thread running onCreate, so message 422 is
        // handled on the UI thread.
        mHandler = new Handler(this);

        mActionType = getIntent().getIntExtra("action_type", 0);

        // action type 2: show the details of an existing camera
        if (mActionType == 2) {
            mCameraId = getIntent().getIntExtra("e_id", 0);

            showLoader(true, true);

            // The detail request does not start at once: it waits for the long activity transition
            // duration resource and arrives as message 422 in handleMessage.
            mHandler.sendEmptyMessageDelayed(422,
                    getResources().getInteger(
                            R.integer.activity_transition_duration_long_ms));
        }
    }

    private void initLocalViews() {
        mEditName = (EditText) findViewById(R.id.et_camera_name);
        mEditType = (EditText) findViewById(R.id.et_camera_type);
        mEditSerial = (EditText) findViewById(R.id.et_camera_serial);
        mEditVerifyKey = (EditText) findViewById(R.id.et_camera_verify);
        mTextAddress = (TextView) findViewById(R.id.tv_camera_address);
        mEditComment = (EditText) findViewById(R.id.et_camera_content);
        mDelete = (LinearLayout) findViewById(R.id.ll_delete_group);
        mSettingWifi = (LinearLayout) findViewById(R.id.ll_change_wifi);
        mAddress = (LinearLayout) findViewById(R.id.ll_camera_address);
        mGuestInfoGroup = findViewById(R.id.rl_guest_info);
        // Stays hidden until a detail reply reaches updateGroup.
        mGuestInfoGroup.setVisibility(View.GONE);
        mFavoriteView = (TextView) findViewById(R.id.tv_favorite_count);
        mLikeView = (TextView) findViewById(R.id.tv_like_count);
        mClickCount = (TextView) findViewById(R.id.tv_click_count);

        // For an existing camera, type, serial and verify key are read-only, while name and
        // comment stay editable.
        if (mActionType == 2) {
            mEditType.setEnabled(false);
            mEditSerial.setEnabled(false);
            mEditVerifyKey.setEnabled(false);
        }
    }

    private void initUI() {
        setTitle(R.string.sm_my_shop_detail_cameras);

        // action type 1: add a new camera
        if (mActionType == 1) {
            setActionBarRightButton(R.string.sm_info_add, 0);
            mDelete.setVisibility(View.GONE);
        } else {
            setActionBarRightButton(R.string.repair_camera_info, 0);
            mDelete.setVisibility(View.VISIBLE);
        }

        mEditType.setText(mCameraType);
        mEditSerial.setText(mCameraSerial);
        mEditVerifyKey.setText(mCameraVerifyKey);

        mDelete.setOnClickListener(this);
        mSettingWifi.setOnClickListener(this);
        mAddress.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_add_camera;
    }

    @Override
    public void onClickActionBarRight(View view) {
        if (!checkParams()) {
            return;
        }

        // For any action type other than 1 or 2, a passing form is not sent.
        if (mActionType == 1) {
            requestChangeCamera("NewShopCamera", getHttpParams64());
        }
        else if (mActionType == 2) {
            requestChangeCamera("ChangeShopCamera", getHttpParams66());
        }
    }

    /**
     * Checks name, type, serial, verify key and comment in that order and stops at the first empty
     * one. For example, a filled name and an empty type toast add_camera_type_hint, focus the type
     * field and return false. Text made only of spaces passes, since TextUtils.isEmpty tests
     * length only.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(mEditName.getText().toString())) {
            toShowToast(R.string.add_camera_hint);
            mEditName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mEditType.getText().toString())) {
            toShowToast(R.string.add_camera_type_hint);
            mEditType.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mEditSerial.getText().toString())) {
            toShowToast(R.string.serial_add_hint);
            mEditSerial.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mEditVerifyKey.getText().toString())) {
            toShowToast(R.string.add_camera_verify_hint);
            mEditVerifyKey.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mEditComment.getText().toString())) {
            toShowToast(R.string.sm_my_shop_detail_summary_error);
            mEditComment.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Body shared by the add and change requests. Latitude and longitude are those of the detail
     * load, or 0.0 for a new camera, until an address is picked in AYSearchLocation.
     */
    private JSONObject getBaseHttpParams() {
        // JSONObject.put rejects a NaN or infinite double with JSONException. In that case the
        // catch logs it and the method returns null.
        JSONObject json = new JSONObject();
        try {
            json.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            json.put("sn", UserManager.getInstance().getCurrentUserSN());
            json.put("CameraName", mEditName.getText().toString());
            json.put("Serial", mEditSerial.getText().toString());
            json.put("CameraType", mEditType.getText().toString());
            json.put("Comment", mEditComment.getText().toString());
            json.put("Latitude", mLatitude);
            json.put("Longitude", mLongitude);

            return json;
        } catch (JSONException e) {
            Log.e("YouTu", "Camera::getBaseHttpParams() -> " + e.getMessage());
            return null;
        }
    }

    /**
     * The add body is the base body plus ShopId, read from AYMyCamera's static field at send time,
     * the verify code and a PublicLevel of 0.
     */
    private JSONObject getHttpParams64() {
        JSONObject json = getBaseHttpParams();
        try {
            json.put("ShopId", AYMyCamera.ShopId);
            json.put("VerifyCode", mEditVerifyKey.getText().toString());
            json.put("PublicLevel", 0);
            return json;
        } catch (JSONException e) {
            Log.e("YouTu", "Camera::getHttpParams64() -> " + e.getMessage());
            return null;
        }
    }

    /**
     * The change body is the base body plus the camera id, with no ShopId or VerifyCode.
     */
    private JSONObject getHttpParams66() {
        JSONObject json = getBaseHttpParams();
        try {
            json.put("CameraId", mCameraId);
            return json;
        } catch (JSONException e) {
            Log.e("YouTu", "Camera::getHttpParams66() -> " + e.getMessage());
            return null;
        }
    }

    private void requestChangeCamera(
            String method,
            JSONObject json) {
        // The blocking loader is shown before sending; the callback hides it after handling the
        // reply, whether it parsed or not.
        showLoader(true, false);

        // The JSON is sent as a string inside one url-encoded form field named "data".
        FormBody data = new FormBody.Builder().add("data", json.toString())
                .build();
        if (data != null) {
            // The task held is cancelled before the field is replaced, so onDestroy always reaches
            // the most recent request.
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance(method);
            mHttpTask.doRequest(AYAddCamera.this, data,
                    new HttpCallListener() {

                        @Override
                        public void onReceived(
                                String response) {
                            try {
                                JSONObject json = MiscUtils
                                        .checkValidHttpResponse(
                                                AYAddCamera.this, response);
                                // When the response check yields null, nothing is toasted and the
                                // callback only hides the loader.
                                if (json != null) {
                                    String msg = json.getString("errMsg");
                                    int errorCode = json.getInt("errCode");

                                    // The server's message is toasted for success and failure
                                    // alike.
                                    toShowToast(msg);
                                    if (errorCode == 0) {
                                        // On errCode 0, data.cameraId overwrites mCameraId, so
                                        // closeActivity passes the server's id for a new camera.
                                        // If data or cameraId is missing, getJSONObject or getInt
                                        // throws, the error is logged and the screen stays open.
                                        JSONObject data = json
                                                .getJSONObject("data");
                                        if (data != null) {
                                            mCameraId = data.getInt("cameraId");
                                        }
                                        closeActivity();
                                    }
                                }
                            } catch (JSONException e) {
                                Log.e("YouTu", TAG
                                        + "::requestChangeCamera() -> "
                                        + e.getMessage());
                            }

                            // Also runs after closeActivity has called finish.
                            showLoader(false);
                        }

                    });
        }
    }

    /**
     * Builds the list entry for AYMyCamera from the form, using the current name and serial and
     * the id from the server, and sends it with the action type.
     */
    private void closeActivity() {
        Intent intent = new Intent(AYAddCamera.this, AYMyCamera.class);
        intent.putExtra("action_type", mActionType);

        MyShopCameraItem item = new MyShopCameraItem();
        item.cameraId = mCameraId;
        item.name = mEditName.getText().toString();
        item.serial = mEditSerial.getText().toString();
        item.setAllowed(0);

        intent.putExtra("e_data", item);
        // With CLEAR_TOP, if AYMyCamera is already in the task, the activities above it, this one
        // included, are removed, and the intent is delivered there.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * This minimal body, with merchant, sn and camera id, is shared by the detail request and the
     * delete request.
     */
    private JSONObject getHttpParams65() {
        JSONObject json = new JSONObject();
        try {
            json.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            json.put("sn", UserManager.getInstance().getCurrentUserSN());
            json.put("CameraId", mCameraId);
            return json;
        } catch (JSONException e) {
            Log.e("YouTu", "Camera::getHttpParams65() -> " + e.getMessage());
            return null;
        }
    }

    private void requestCameraDetail() {
        FormBody data = new FormBody.Builder().add("data",
                getHttpParams65().toString()).build();
        if (data != null) {
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance("ShopCameraDetail");
            mHttpTask.doRequest(this, data, new HttpCallListener() {

                @Override
                public void onReceived(
                        String response) {
                    // Unlike the change request, the loader is hidden before the reply is parsed.
                    showLoader(false);

                    try {
                        JSONObject json = MiscUtils.checkValidHttpResponse(
                                AYAddCamera.this, response);
                        if (json != null) {
                            // Parse the returned JSONObject
                            String msg = json.getString("errMsg");
                            int errorCode = json.getInt("errCode");
                            // Success fills the form without a toast; a non-zero errCode only
                            // toasts the message.
                            if (errorCode == 0) {
                                JSONObject data = json.getJSONObject("data");
                                if (data != null) {
                                    CameraDetailItem item = new CameraDetailItem();
                                    item.parse(data);

                                    updateGroup(item);
                                }
                            } else {
                                toShowToast(msg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestChangeCamera() -> "
                                + e.getMessage());
                    }
                }

            });
        }
    }

    /**
     * Fills the form from a detail reply, with the camera's stored coordinates. mCameraSerial is
     * kept in step with the serial field, and mCameraType is left unchanged. The like, favorite
     * and click counts appear only after a detail load.
     */
    private void updateGroup(
            CameraDetailItem item) {
        if (item == null) {
            return;
        }

        mEditName.setText(item.getTitle());
        mEditType.setText(item.getCameraType());
        mEditSerial.setText(item.getSerial());
        // Keeps mCameraSerial matching the serial field, which is read-only in edit mode.
        mCameraSerial = item.getSerial();
        mEditVerifyKey.setText(item.getVerifyCode());

        mEditComment.setText(item.getComment());
        // The stored coordinates become the ones a later ChangeShopCamera sends, unless an address
        // is picked afterwards.
        mLatitude = item.getLatitude();
        mLongitude = item.getLongitude();
        mGuestInfoGroup.setVisibility(View.VISIBLE);
        // String.valueOf turns each count into text. An int given to setText directly would be
        // read as a string resource id.
        mLikeView.setText(String.valueOf(item.getPraiseCount()));
        mFavoriteView.setText(String.valueOf(item.getFavoriteCount()));
        mClickCount.setText(String.valueOf(item.getClickCount()));
    }

    @Override
    public boolean handleMessage(
            Message msg) {
        // Only message 422 is handled. Returning false for any other lets Handler fall back to its
        // own handleMessage.
        switch (msg.what) {
        case 422:
            requestCameraDetail();
            break;
        default:
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_delete_group:
            // The confirmation dialog's cancel button has no listener and only dismisses; OK
            // starts the delete request.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.delete_camera_confirm))
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    requestDeleteCamera();
                                }

                            });
            builder.create().show();
            break;
        // The wifi row has a listener, but its click does nothing.
        case R.id.ll_change_wifi:
            break;
        case R.id.ll_camera_address:
            // Opens the location picker with the current address text and coordinates; its result
            // comes back to onActivityResult under request code 0.
            Intent intent = new Intent(this, AYSearchLocation.class);
            intent.putExtra("e_data", mTextAddress.getText().toString());
            intent.putExtra("lat", mLatitude);
            intent.putExtra("long", mLongitude);
            startActivityForResult(intent, 0);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 0:
            // Only RESULT_OK changes the address, coordinates and area name. Missing "lat" or
            // "long" extras become 0.
            if (resultCode == RESULT_OK) {
                mTextAddress.setText(data.getStringExtra("e_data"));
                mLatitude = data.getDoubleExtra("lat", 0);
                mLongitude = data.getDoubleExtra("long", 0);
                mAreaName = data.getStringExtra("area");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sends the same body as the detail request under DeleteShopCamera. When mCameraId is still 0,
     * as for a new camera, nothing is sent.
     */
    private void requestDeleteCamera() {
        if (mCameraId == 0) {
            return;
        }

        FormBody data = new FormBody.Builder().add("data",
                getHttpParams65().toString()).build();
        if (data != null) {
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }

            mHttpTask = OkHttpPostTask.newInstance("DeleteShopCamera");
            mHttpTask.doRequest(this, data, new HttpCallListener() {

                @Override
                public void onReceived(
                        String response) {
                    try {
                        JSONObject json = MiscUtils.checkValidHttpResponse(
                                AYAddCamera.this, response);
                        if (json != null) {
                            // Parse the returned JSONObject
                            String msg = json.getString("errMsg");
                            int errorCode = json.getInt("errCode");

                            toShowToast(msg);
                            if (errorCode == 0) {
                                // After a successful delete, AYMyCamera gets action_type 3 and the
                                // deleted id, with the same back-stack clearing as closeActivity.
                                Intent intent = new Intent(AYAddCamera.this,
                                        AYMyCamera.class);
                                intent.putExtra("action_type", 3);
                                intent.putExtra("e_id", mCameraId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestChangeCamera() -> "
                                + e.getMessage());
                    }

                    // The loader is hidden whether or not the reply parsed, even after finish.
                    showLoader(false);
                }

            });
        }
    }
}
