/*
 * Collects a name, an ID number and three photos (person holding the ID, front, back) and posts
 * them in one form field to the "RealNameAuthenRequest" task. Tapping a photo frame records the
 * slot type and a fresh file path, then opens the PhotosUtils picker. onActivityResult picks that
 * slot's listener from the recorded type, and the listener's callback stores the returned path and
 * shows the image. onSaveInstanceState saves the slot type, pending path, three stored paths and
 * fail reason, and onCreate restores them, so a result can still be routed after the activity is
 * recreated. A non-empty fail reason switches the screen to reapply mode.
 */
package com.renletro.activity.id;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.enums.EUploadPhotoType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.ICompressUploadListener;
import com.renletro.manager.UserManager;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.FileNameUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.PhotosUtils;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import java.io.File;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AYIdentifierRequest extends BaseCustomLoaderActivity implements View.OnClickListener {

    protected BaseImageView mIvICCardPhoto0, mIvICCardPhoto1, mIvICCardPhoto2;
    protected EditText mEvName, mEvICCardNum;
    protected Button mBtnApply;
    /**
     * Paths returned by the listeners for slot 0 (person holding ID), slot 1 (front) and slot 2
     * (back). An empty path means the photo is missing and blocks getHttpParams.
     */
    protected String mICCardPhotoFilePath0, mICCardPhotoFilePath1, mICCardPhotoFilePath2;
    protected PhotosUtils mPhotoUtils;
    protected UploadICCardImageWithPersonListener mUploadICCardImageWithPersonListener;
    protected UploadICCardUpImageListener mUploadICCardUpImageListener;
    protected UploadICCardBackImageListener mUploadICCardBackImageListener;

    /**
     * Slot chosen by the last frame tap; onActivityResult uses it to choose the listener, and it
     * stays null until a frame is tapped.
     */
    private ECameraPhotoType mTryCameraPhotoType;

    /**
     * File name generated for that tap; it goes to the picker and is passed back to PhotosUtils
     * when the result arrives.
     */
    private String mTryCameraPhotoPath;

    /**
     * The current apply request; starting a new apply cancels it first.
     */
    private OkHttpPostTask mHttpTask;

    private static final String PARAM_FAIL_REASON = "param_fail_reason";

    /**
     * A null or empty failReason opens the first-time form; a non-empty one is displayed and
     * switches the title and button to the reapply texts.
     */
    public static Intent intentWithParams(Context from, String failReason) {
        Intent ret = new Intent(from, AYIdentifierRequest.class);

        ret.putExtra(PARAM_FAIL_REASON, failReason);

        return ret;
    }

    protected String mStrFailReason;
    protected TextView mTvFailReason;
    protected View mVFailReason;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads only the intent extra. On recreation, every value comes from the
        // saved bundle under the same keys written in onSaveInstanceState.
        if (savedInstanceState == null)
            mStrFailReason = getIntent().getStringExtra(PARAM_FAIL_REASON);
        else {
            mStrFailReason = savedInstanceState.getString(PARAM_FAIL_REASON);
            mTryCameraPhotoType = (ECameraPhotoType) savedInstanceState.getSerializable("try_camera_photo_type");
            mTryCameraPhotoPath = savedInstanceState.getString("try_camera_photo_path");
            mICCardPhotoFilePath0 = savedInstanceState.getString("ic_card_photo_path_0");
            mICCardPhotoFilePath1 = savedInstanceState.getString("ic_card_photo_path_1");
            mICCardPhotoFilePath2 = savedInstanceState.getString("ic_card_photo_path_2");
        }

        mVFailReason = findViewById(R.id.lay_fail_reason);
        mTvFailReason = findViewById(R.id.tv_fail_reason);

        mIvICCardPhoto0 = findViewById(R.id.iv_ic_card_all);
        mIvICCardPhoto1 = findViewById(R.id.iv_ic_card_up);
        mIvICCardPhoto2 = findViewById(R.id.iv_ic_card_back);
        mEvName = findViewById(R.id.ev_name);
        mEvICCardNum = findViewById(R.id.ev_ic_number);
        mBtnApply = findViewById(R.id.btn_apply);

        // Restored photos are shown again from their local file paths.
        if (!TextUtils.isEmpty(mICCardPhotoFilePath0))
            mIvICCardPhoto0.setImageUrl("file://" + mICCardPhotoFilePath0);
        if (!TextUtils.isEmpty(mICCardPhotoFilePath1))
            mIvICCardPhoto1.setImageUrl("file://" + mICCardPhotoFilePath1);
        if (!TextUtils.isEmpty(mICCardPhotoFilePath2))
            mIvICCardPhoto2.setImageUrl("file://" + mICCardPhotoFilePath2);

        // If 136dp converts to 408px, a 1080px-wide screen gives frames 672 wide and (672/16)*10 =
        // 420 high. Dividing first drops the remainder: a width of 680 also gives 420, not 425.
        int groupWidth = MiscUtils.getScreenSize().x - DensityHelper.dip2px(this, 68 * 2);
        int groupHeight = (groupWidth / 16) * 10;

        setGroupSize(R.id.fl_photo_0, groupWidth, groupHeight);
        setGroupSize(R.id.fl_photo_1, groupWidth, groupHeight);
        setGroupSize(R.id.fl_photo_2, groupWidth, groupHeight);

        findViewById(R.id.rl_photo_sample).setOnClickListener(this);

        mBtnApply.setOnClickListener(this);

        mPhotoUtils = new PhotosUtils(this);
        mUploadICCardImageWithPersonListener = new UploadICCardImageWithPersonListener();
        mUploadICCardUpImageListener = new UploadICCardUpImageListener();
        mUploadICCardBackImageListener = new UploadICCardBackImageListener();

        if (TextUtils.isEmpty(mStrFailReason)) {
            setTitle(R.string.id_license);
            mBtnApply.setText(R.string.sm_my_shop_detail_save);
            mVFailReason.setVisibility(View.GONE);
        } else {
            setTitle(R.string.apply_fail);
            mBtnApply.setText(R.string.reapply);
            mVFailReason.setVisibility(View.VISIBLE);
            mTvFailReason.setText(mStrFailReason);
        }
    }

    /**
     * Sets width and height on the frame's existing params object and makes the frame clickable
     * through this activity. The cast requires the frame's params to be
     * RelativeLayout.LayoutParams.
     */
    private void setGroupSize(int resId, int width, int height) {
        View group = findViewById(resId);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) group.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        group.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tap generates a new file name, so a retake does not reuse the earlier path. The
        // slot type written here decides which stored path the result replaces.
        if (view.getId() == R.id.fl_photo_0) {
            mTryCameraPhotoType = ECameraPhotoType.PERSON_HOLD_ID;
            mTryCameraPhotoPath = FileNameUtils.newPhotoFileName();
            mPhotoUtils.popupWindowMakePhoto(this, mTryCameraPhotoPath);
        } else if (view.getId() == R.id.fl_photo_1) {
            mTryCameraPhotoType = ECameraPhotoType.ID;
            mTryCameraPhotoPath = FileNameUtils.newPhotoFileName();
            mPhotoUtils.popupWindowMakePhoto(this, mTryCameraPhotoPath);
        } else if (view.getId() == R.id.fl_photo_2) {
            mTryCameraPhotoType = ECameraPhotoType.ID_BACK;
            mTryCameraPhotoPath = FileNameUtils.newPhotoFileName();
            mPhotoUtils.popupWindowMakePhoto(this, mTryCameraPhotoPath);
        } else if (view.getId() == R.id.btn_apply) {
            requestApply();
        } else if (view.getId() == R.id.rl_photo_sample) {
            // Shows a sample image in a cancelable transparent dialog and hides that layout's
            // address text, which this use does not fill.
            Dialog dialog = new Dialog(this, R.style.DialogTransparent);
            dialog.setContentView(R.layout.dialog_image);
            ImageView ivSrc = dialog.findViewById(R.id.imageView1);
            ivSrc.setImageResource(R.drawable.id_sample);
            dialog.findViewById(R.id.tv_address).setVisibility(View.GONE);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate; the enum is stored as a Serializable.
        outState.putString(PARAM_FAIL_REASON, mStrFailReason);
        outState.putSerializable("try_camera_photo_type", mTryCameraPhotoType);
        outState.putString("try_camera_photo_path", mTryCameraPhotoPath);
        outState.putString("ic_card_photo_path_0", mICCardPhotoFilePath0);
        outState.putString("ic_card_photo_path_1", mICCardPhotoFilePath1);
        outState.putString("ic_card_photo_path_2", mICCardPhotoFilePath2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If no slot was recorded, the listener stays null and the result is ignored. The loader
        // appears only when onReturnObtainedPhoto returns true, and the chosen listener's callback
        // hides it.
        ICompressUploadListener listener = null;
        if (mTryCameraPhotoType == ECameraPhotoType.PERSON_HOLD_ID)
            listener = mUploadICCardImageWithPersonListener;
        else if (mTryCameraPhotoType == ECameraPhotoType.ID)
            listener = mUploadICCardUpImageListener;
        else if (mTryCameraPhotoType == ECameraPhotoType.ID_BACK)
            listener = mUploadICCardBackImageListener;
        if (listener != null &&
                mPhotoUtils.onReturnObtainedPhoto(requestCode, data, mTryCameraPhotoPath, listener)) {
            showLoader(true, false);
        }
    }

    /**
     * Checks fields in this order: name, ID number, photo 0, photo 1, photo 2. It toasts the first
     * missing one and returns null; a JSONException also yields null. Photos are sent by file name
     * only, so "/a/b/p.jpg" becomes "p.jpg", and a path with no separator is sent whole because
     * lastIndexOf returns -1.
     */
    protected JSONObject getHttpParams() {
        JSONObject ret = new JSONObject();

        String strName = mEvName.getText().toString().trim();
        if (TextUtils.isEmpty(strName)) {
            toShowToast(R.string.identifier_hint_name);
            return null;
        }

        String strICNumber = mEvICCardNum.getText().toString().trim();
        if (TextUtils.isEmpty(strICNumber)) {
            toShowToast(R.string.identifier_hint_id);
            return null;
        }

        if (TextUtils.isEmpty(mICCardPhotoFilePath0)) {
            toShowToast("\u8bf7\u9009\u62e9\u624b\u6301\u8eab\u4efd\u8bc1\u7167\u7247");
            return null;
        }

        if (TextUtils.isEmpty(mICCardPhotoFilePath1)) {
            toShowToast(R.string.identifier_hint_one);
            return null;
        }

        if (TextUtils.isEmpty(mICCardPhotoFilePath2)) {
            toShowToast(R.string.identifier_hint_two);
            return null;
        }

        try {
            ret.put("UserId", UserManager.getInstance().getCurrentUserId());
            ret.put("sn", UserManager.getInstance().getCurrentUserSN());
            ret.put("name", strName);
            ret.put("IdcardNum", strICNumber);
            ret.put("FaceImg", mICCardPhotoFilePath0.substring(mICCardPhotoFilePath0.lastIndexOf(File.separator) + 1));
            ret.put("IdcardImg", mICCardPhotoFilePath1.substring(mICCardPhotoFilePath1.lastIndexOf(File.separator) + 1));
            ret.put("IdcardImgBack", mICCardPhotoFilePath2.substring(mICCardPhotoFilePath2.lastIndexOf(File.separator) + 1));
        } catch (JSONException e) {
            Log.e("YouTu", "AYIdentiRequest::getHttpParams() -> " + e.getMessage());
            return null;
        }

        return ret;
    }

    protected void requestApply() {
        JSONObject jsonObject = getHttpParams();
        if (jsonObject == null) return;

        // The whole JSON object travels as the single form field "data".
        FormBody body = new FormBody.Builder()
                .add("data", jsonObject.toString())
                .build();

        if (body == null) return;

        // Any earlier task is cancelled before a new one replaces it in mHttpTask.
        if (mHttpTask != null)
            mHttpTask.doCancel();
        showLoader(true);
        mHttpTask = OkHttpPostTask.newInstance("RealNameAuthenRequest");
        mHttpTask.doRequest(AYIdentifierRequest.this, body, new HttpCallListener() {
            @Override
            public void onReceived(String rdata) {
                // The loader is hidden on every response. bFinish becomes true only when
                // checkValidHttpResponse returns an object with errCode 0. Both errCode and errMsg
                // are read before the check, so a reply missing either key throws, is logged and
                // leaves bFinish false. A nonzero code toasts errMsg.
                showLoader(false);

                boolean bFinish = false;
                try {
                    JSONObject jsonObject = MiscUtils.checkValidHttpResponse(AYIdentifierRequest.this, rdata);
                    if (jsonObject != null) {
                        int errCode = jsonObject.getInt("errCode");
                        String errMsg = jsonObject.getString("errMsg");
                        if (errCode == 0) {
                            bFinish = true;
                        } else {
                            toShowToast(errMsg);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("YouTu", "ApplyFormActivity::requestApply() -> " + e.getMessage());
                }

                onReceiveResponseApply(bFinish);
            }
        });

    }

    /**
     * On failure nothing more happens and the form stays open for another try. On success the
     * toast shows and the activity finishes 500 ms later.
     */
    private void onReceiveResponseApply(boolean finish) {
        if (finish) {
            toShowToast(R.string.apply_success);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    /**
     * Slot 0 listener, using the IDCARD upload type like the other two. A null or non-String
     * result still hides the loader but keeps the previous path and image.
     */
    class UploadICCardImageWithPersonListener implements ICompressUploadListener {
        @Override
        public EUploadPhotoType getUploadPhotoType() {
            return EUploadPhotoType.IDCARD;
        }

        @Override
        public void onFinishCompressUpload(Object obj) {
            showLoader(false);
            if (obj != null && obj instanceof String) {
                mICCardPhotoFilePath0 = (String) obj;
                mIvICCardPhoto0.setImageUrl("file://" + mICCardPhotoFilePath0);

            }
        }
    }

    /**
     * Slot 1 (front) listener; it behaves the same way but writes mICCardPhotoFilePath1 and its
     * image view.
     */
    class UploadICCardUpImageListener implements ICompressUploadListener {

        @Override
        public EUploadPhotoType getUploadPhotoType() {
            return EUploadPhotoType.IDCARD;
        }

        @Override
        public void onFinishCompressUpload(Object obj) {
            showLoader(false);
            if (obj != null && obj instanceof String) {
                mICCardPhotoFilePath1 = (String) obj;
                mIvICCardPhoto1.setImageUrl("file://" + mICCardPhotoFilePath1);
            }
        }
    }

    /**
     * Slot 2 (back) listener; it behaves the same way but writes mICCardPhotoFilePath2 and its
     * image view.
     */
    class UploadICCardBackImageListener implements ICompressUploadListener {

        @Override
        public EUploadPhotoType getUploadPhotoType() {
            return EUploadPhotoType.IDCARD;
        }

        @Override
        public void onFinishCompressUpload(Object obj) {
            showLoader(false);
            if (obj != null && obj instanceof String) {
                mICCardPhotoFilePath2 = (String) obj;
                mIvICCardPhoto2.setImageUrl("file://" + mICCardPhotoFilePath2);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_identifier_request;
    }

    /**
     * Slot types recorded between a frame tap and its result; mapped in onActivityResult to the
     * three listeners.
     */
    enum ECameraPhotoType {PERSON_HOLD_ID, ID, ID_BACK}
}
