/*
 * Collects a merchant application and posts it to the server: goods kind, ID card number, ID card
 * photo and business licence photo, plus the phone and SMS fields of the parent. onCreate restores
 * any saved choices and loads the goods-kind list into the AppApi singleton, which the goods-kind
 * dialog later reads. Each photo button records which photo is pending and its target file, then
 * opens the photo picker. onActivityResult sends the result to the matching listener, which stores
 * the returned path. On submit, getHttpParams validates every field, requestApply posts them, and
 * a success closes the screen.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renletro.enums.EUploadPhotoType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.ICompressUploadListener;
import com.renletro.manager.UserManager;
import com.renletro.models.ShopTypeItem;
import com.renletro.utils.FileNameUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.PhotosUtils;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFormActivity extends RequestSMSActivity {
	
	/**
	 * Intent extra and saved-state key for the rejection reason; a non-empty value turns the
	 * screen into its reapply variant.
	 */
	private static final String PARAM_FAIL_REASON = "param_fail_reason";
	private static final String STATE_SHOP_TYPE_ID = "state_shop_type_id";
	private static final String STATE_GOODS_KIND = "state_goods_kind";
	private static final String STATE_ICCARD_PATH = "state_iccard_path";
	private static final String STATE_BUSSINESS_PATH = "state_bussiness_path";
	private static final String STATE_CAMERA_PATH = "state_camera_path";
	private static final String STATE_CAMERA_TYPE = "state_camera_type";
	
	protected String mStrFailReason;
	protected int mShopTypeId;
	
	protected View mVFailReason;
	protected TextView mTvFailReason;
	protected View mVBtnGoodsKind;
	protected TextView mTvGoodsKind;
	protected EditText mEvICCardNum;
	protected View mVBtnICCardPhoto;
	protected BaseImageView mIvICCardPhoto;
	protected View mVBtnBussinessPhoto;
	protected BaseImageView mIvBussinessPhoto;
	protected Button mBtnApply;
	
	/**
	 * Local paths handed back by the compress-upload listeners; each stays null until its photo
	 * succeeds, and submission needs both.
	 */
	protected String mICCardPhotoFilePath;
	protected String mBussinessPhotoFilePath;
	
	protected UploadICCardImageListener mUploadICCardImageListener;
	protected UploadBussinessImageListener mUploadBussinessImageListener;
	protected PhotosUtils mPhotoUtils;
	/**
	 * Target file and kind of the photo being taken. Both are saved with the instance state so
	 * that a result arriving after recreation still reaches the right listener.
	 */
	protected String mTryCameraPhotoPath;
	protected ECameraPhotoType mTryCameraPhotoType;
	
	protected List<ShopTypeItem> mShopTypeList;
	
	enum ECameraPhotoType {
		ICCARD, BUSSINESS
	}
	
	/**
	 * A null or empty reason opens a fresh application; any other text opens the reapply variant
	 * with the reason displayed.
	 */
	public static Intent intentWithParams(Context context, String strFailReason) {
		Intent intent = new Intent(context, ApplyFormActivity.class);
		intent.putExtra(PARAM_FAIL_REASON, strFailReason);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The intent is read only on first creation; after that the reason comes from the saved
		// state, which onSaveInstanceState always writes.
		if (savedInstanceState == null) {
			mStrFailReason = getIntent().getStringExtra(PARAM_FAIL_REASON);
		} else {
			mStrFailReason = savedInstanceState.getString(PARAM_FAIL_REASON);
		}
		
		mVFailReason = findViewById(R.id.lay_fail_reason);
		mTvFailReason = (TextView)findViewById(R.id.tv_fail_reason);
		mVBtnGoodsKind = findViewById(R.id.lay_cb_goods_kind);
		mTvGoodsKind = (TextView)findViewById(R.id.tv_goods_kind);
		mEvICCardNum = (EditText)findViewById(R.id.ev_idcard_num);
		mVBtnICCardPhoto = findViewById(R.id.lay_btn_iccard);
		mIvICCardPhoto = (BaseImageView)findViewById(R.id.iv_iccard);
		mVBtnBussinessPhoto = findViewById(R.id.lay_btn_bussiness);
		mIvBussinessPhoto = (BaseImageView)findViewById(R.id.iv_bussiness_license);
		mBtnApply = (Button)findViewById(R.id.btn_apply);
		
		mVBtnGoodsKind.setOnClickListener(this);
		mVBtnICCardPhoto.setOnClickListener(this);
		mVBtnBussinessPhoto.setOnClickListener(this);
		mBtnApply.setOnClickListener(this);
		
		if (TextUtils.isEmpty(mStrFailReason)) {
			setTitle(R.string.apply_form);
			mBtnApply.setText(R.string.apply);
			
			mVFailReason.setVisibility(View.GONE);
		} else {
			setTitle(R.string.apply_fail);
			mBtnApply.setText(R.string.reapply);
			
			mVFailReason.setVisibility(View.VISIBLE);
			mTvFailReason.setText(mStrFailReason);
		}
		
		// Runs after mBtnApply is bound, because the override enables or disables it.
		refreshButtonDisableState();
		
		mPhotoUtils = new PhotosUtils(this);
		
		// -1 means no goods kind has been chosen yet. Only the selection dialog replaces it, with
		// the chosen item's indId, or restoring it after recreation.
		mShopTypeId = -1;
		
		mUploadICCardImageListener = new UploadICCardImageListener();
		mUploadBussinessImageListener = new UploadBussinessImageListener();
		
		// Restores earlier choices. The goods-kind label is restored only with a real id, so a -1
		// id keeps the layout's default text.
		if (savedInstanceState != null) {
			mShopTypeId = savedInstanceState.getInt(STATE_SHOP_TYPE_ID, -1);
			if (mShopTypeId != -1) {
				mTvGoodsKind.setText(savedInstanceState.getCharSequence(STATE_GOODS_KIND));
			}
			mICCardPhotoFilePath = savedInstanceState.getString(STATE_ICCARD_PATH);
			if (mICCardPhotoFilePath != null) {
				mIvICCardPhoto.setImageUrl("file://" + mICCardPhotoFilePath);
			}
			mBussinessPhotoFilePath = savedInstanceState.getString(STATE_BUSSINESS_PATH);
			if (mBussinessPhotoFilePath != null) {
				mIvBussinessPhoto.setImageUrl("file://" + mBussinessPhotoFilePath);
			}
			mTryCameraPhotoPath = savedInstanceState.getString(STATE_CAMERA_PATH);
			mTryCameraPhotoType = (ECameraPhotoType)savedInstanceState.getSerializable(STATE_CAMERA_TYPE);
		}
		
		// Fetched on every creation, so the goods-kind dialog has data once the response arrives.
		requestIndustries();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(PARAM_FAIL_REASON, mStrFailReason);
		outState.putInt(STATE_SHOP_TYPE_ID, mShopTypeId);
		// The label is saved next to the id, because the id alone cannot rebuild the text without
		// the industry list.
		outState.putCharSequence(STATE_GOODS_KIND, mTvGoodsKind.getText());
		outState.putString(STATE_ICCARD_PATH, mICCardPhotoFilePath);
		outState.putString(STATE_BUSSINESS_PATH, mBussinessPhotoFilePath);
		outState.putString(STATE_CAMERA_PATH, mTryCameraPhotoPath);
		outState.putSerializable(STATE_CAMERA_TYPE, mTryCameraPhotoType);
	}
	
	@Override
	protected void onCompleteLoadInstance(boolean isCompleted) {
		super.onCompleteLoadInstance(isCompleted);
		
		// Pre-fills the phone field with the logged-in user's number, whatever isCompleted is.
		mEvPhoneNum.setText(UserManager.getInstance().getCurrentUser().getPhoneNum());
	}
	
	@Override
	protected void refreshButtonDisableState() {
		super.refreshButtonDisableState();
		
		// check empty input from edittext
		boolean enable = MiscUtils.checkTextViewNotEmpty(mEvPhoneNum) && MiscUtils.checkTextViewNotEmpty(mEvSMS);
		mBtnApply.setEnabled(enable);
	}
	
	// Global Click Listener
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		MiscUtils.hideKeyboard(this);
		
		int viewId = v.getId();
		if (viewId == R.id.btn_apply) {
			// submit the application form
			requestApply();
		} else if (viewId == R.id.lay_cb_goods_kind) {
			// select goods kind
			final List<ShopTypeItem> shopTypeItems = AppApi.getInstance().getShopTypeItems();
			// If the industry list has not arrived yet (null), tapping the goods-kind row does
			// nothing.
			if (shopTypeItems != null) {
				String[] goodsKinds = new String[shopTypeItems.size()];
				for (int i = 0; i < shopTypeItems.size(); ++i) {
					goodsKinds[i] = shopTypeItems.get(i).name;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The chosen index points into shopTypeItems, the same list the labels were built
				// from, so which always matches the label the user saw.
				builder.setItems(goodsKinds, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShopTypeItem shopTypeItem = shopTypeItems.get(which);
						mShopTypeId = shopTypeItem.indId;
						mTvGoodsKind.setText(shopTypeItem.name);
					}
				});
				
				builder.show();
			}
		} else if (viewId == R.id.lay_btn_iccard) {
			// take photo for id card
			mTryCameraPhotoType = ECameraPhotoType.ICCARD;
			// Each attempt gets a fresh file name; the pending type decides in onActivityResult
			// which listener receives the result.
			mTryCameraPhotoPath = FileNameUtils.newPhotoFileName();
			mPhotoUtils.popupWindowMakePhoto(this, mTryCameraPhotoPath);
		} else if (viewId == R.id.lay_btn_bussiness) {
			// take photo for bussinessLicense
			mTryCameraPhotoType = ECameraPhotoType.BUSSINESS;
			mTryCameraPhotoPath = FileNameUtils.newPhotoFileName();
			mPhotoUtils.popupWindowMakePhoto(this, mTryCameraPhotoPath);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		ICompressUploadListener listener = null;
		// A result with no pending photo type leaves listener null and is ignored.
		if (mTryCameraPhotoType == ECameraPhotoType.ICCARD) {
			listener = mUploadICCardImageListener;
		} else if (mTryCameraPhotoType == ECameraPhotoType.BUSSINESS) {
			listener = mUploadBussinessImageListener;
		}
		
		if (listener != null) {
			// The loader appears only when PhotosUtils accepts the result; the listener's
			// onFinishCompressUpload hides it again.
			if (mPhotoUtils.onReturnObtainedPhoto(requestCode, data, mTryCameraPhotoPath, listener)) {
				showLoader(true, false);
			}
		}
	}
	
	/**
	 * params for the industry types request
	 */
	protected JSONObject getHttpParamsIndustryType() {
		JSONObject obj = new JSONObject();
		
		return obj;
	}
	
	/**
	 * request get industries in-background
	 */
	protected void requestIndustries() {
		FormBody requestBody = new FormBody.Builder()
				.add("data", getHttpParamsIndustryType().toString())
				.build();
		
		if (requestBody != null) {
			// mHttpTask holds one request at a time and is shared with requestApply, so starting
			// either request cancels the other if it is still running.
			if (mHttpTask != null) {
				mHttpTask.doCancel();
			}

			showLoader(true);
			mHttpTask = OkHttpPostTask.newInstance("IndustryTypes");
			mHttpTask.doRequest(this, requestBody, new HttpCallListener() {
				@Override
				public void onReceived(String response) {
					showLoader(false);
					
					try {
						JSONObject obj = MiscUtils.checkValidHttpResponse(ApplyFormActivity.this, response);
						if (obj != null) {
							int code = obj.getInt("errCode");
							String msg = obj.getString("errMsg");

							// errCode 0 means success; any other code shows the server's errMsg as
							// a toast.
							if (code == 0) {
								JSONArray jsonArray = obj.getJSONArray("data");
								
								List<ShopTypeItem> industries = new ArrayList<ShopTypeItem>();
								// Each array element is parsed into a ShopTypeItem, and the new
								// list replaces what AppApi held; for example, three elements give
								// three dialog entries.
								for (int i = 0; i < jsonArray.length(); ++i) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									ShopTypeItem industry = new ShopTypeItem();
									industry.parse(jsonObject);
									industries.add(industry);
								}
								
								// save all industry items in AppApi.getInstance()
								AppApi.getInstance().setShopTypeItems(industries);
							} else {
								toShowToast(msg);
							}
						}
					} catch (JSONException e) {
						// A malformed response is only logged, and AppApi keeps its previous list.
						Log.e("YouTu", "ApplyFormActivity::requestIndustries() -> " + e.getMessage());
					}
				}
			});
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// final apply request
	
	@Override
	protected JSONObject getHttpParams() {
		JSONObject obj = super.getHttpParams();
		
		if (obj != null) {
			String strICCardNum = mEvICCardNum.getText().toString().trim();
			// The checks run in order and stop at the first failure. mShopTypeId is checked
			// against the -1 sentinel, so a missing goods kind is reported before the other
			// fields.
			if (MiscUtils.checkValidContentInfo(this, Integer.valueOf(mShopTypeId), Integer.valueOf(-1), R.string.goods_kind)
					&& MiscUtils.checkValidContentInfo(this, strICCardNum, R.string.iccard_num)
					&& MiscUtils.checkValidContentInfo(this, mICCardPhotoFilePath, R.string.iccard_photo)
					&& MiscUtils.checkValidContentInfo(this, mBussinessPhotoFilePath, R.string.bussiness_photo)) {
				try {
					obj.put("IndId", mShopTypeId);
					obj.put("IdcardNum", strICCardNum);
					// Only the file name is sent. For /storage/a/b.jpg, lastIndexOf finds the last
					// separator and substring yields b.jpg; a path with no separator gives -1 + 1
					// = 0, which keeps the whole string.
					obj.put("IdcardImg", mICCardPhotoFilePath.substring(mICCardPhotoFilePath.lastIndexOf(File.separator) + 1));
					obj.put("LicenseImg", mBussinessPhotoFilePath.substring(mBussinessPhotoFilePath.lastIndexOf(File.separator) + 1));
					obj.put("UserId", UserManager.getInstance().getCurrentUserId());
					obj.put("sn", UserManager.getInstance().getCurrentUserSN());
				} catch (JSONException e) {
					Log.e("YouTu", "ApplyFormActivity::getHttpParams() -> " + e.getMessage());
					return null;
				}
			} else {
				// A null result tells requestApply to send nothing.
				obj = null;
			}
		}
		
		return obj;
	}
	
	/**
	 * request final applying form in-background
	 */
	protected void requestApply() {
		JSONObject params = getHttpParams();
		if (params == null) {
			return;
		}
		
		FormBody requestBody = new FormBody.Builder()
				.add("data", params.toString())
				.build();
		
		if (requestBody != null) {
			if (mHttpTask != null) {
				mHttpTask.doCancel();
			}

			showLoader(true);
			mHttpTask = OkHttpPostTask.newInstance("MerchantRequest");
			mHttpTask.doRequest(this, requestBody, new HttpCallListener() {
				@Override
				public void onReceived(String response) {
					showLoader(false);

					boolean flag = false;
					try {
						JSONObject obj = MiscUtils.checkValidHttpResponse(ApplyFormActivity.this, response);
						if (obj != null) {
							int code = obj.getInt("errCode");
							String msg = obj.getString("errMsg");

							if (code == 0) {
								// request applying is successful
								flag = true;
							} else {
								toShowToast(msg);
							}
						}
					} catch (JSONException e) {
						Log.e("YouTu", "ApplyFormActivity::requestApply() -> " + e.getMessage());
					}
					
					// Called on every response. Passing false, after an error code, invalid JSON
					// or a rejected response, leaves the form open for another try.
					onReceiveResponseApply(flag);
				}
			});
		}
	}

	private void onReceiveResponseApply(boolean bNormal) {
		if (bNormal) {
			// go to parent activity
			toShowToast(R.string.apply_success);
			
			// Closes the screen 500 ms after the success toast is queued.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// close current activity
					ApplyFormActivity.this.finish();
				}
			}, 500);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// upload image listener
	
	/**
	 * Upload ICCard image listener
	 */
	class UploadICCardImageListener implements ICompressUploadListener {

		@Override
		public EUploadPhotoType getUploadPhotoType() {
			// Tells PhotosUtils to treat this upload as an ID card photo.
			return EUploadPhotoType.IDCARD;
		}

		@Override
		public void onFinishCompressUpload(Object object) {
			// Hides the loader shown in onActivityResult, whatever the outcome.
			showLoader(false);

			// A null or non-String result keeps the previous path and image.
			if (object != null && object instanceof String) {
				// save photo path and set photo image
				mICCardPhotoFilePath = (String)object;
				mIvICCardPhoto.setImageUrl("file://" + mICCardPhotoFilePath);
			}
		}
		
	}
	
	/**
	 * Upload Bussiness image listener
	 */
	class UploadBussinessImageListener implements ICompressUploadListener {
		
		@Override
		public EUploadPhotoType getUploadPhotoType() {
			// Tells PhotosUtils to treat this upload as a licence photo.
			return EUploadPhotoType.LICENSE;
		}

		@Override
		public void onFinishCompressUpload(Object object) {
			showLoader(false);
			
			// As with the ID card, a null or non-String result keeps the previous licence path and
			// image.
			if (object != null && object instanceof String) {
				// save photo path and set photo image
				mBussinessPhotoFilePath = (String)object;
				mIvBussinessPhoto.setImageUrl("file://" + mBussinessPhotoFilePath);
			}
		}
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_apply_form;
	}
	
}
