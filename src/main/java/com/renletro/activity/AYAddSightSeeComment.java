/*
 * Shows a form for writing a comment on a sightseeing item, posts it to the server and hands the
 * created comment back to the caller. Callers build the launch intent with intentWithParams;
 * onCreate reads the type and ID from it, or from saved state after recreation. Pressing OK runs
 * requestAddComment, which gets validated JSON from getHttpParamsAddComment and posts it as the
 * form field "data". On success the reply is parsed into mCommentItem, and onReceiveResponse
 * returns it under RESULT_COMMENT with RESULT_OK. mContent is shared: the params builder fills it
 * and the response handler reads it.
 */
package com.renletro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.SightSeeCommentItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.base64.Base64;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AYAddSightSeeComment extends BaseCustomLoaderActivity {
	public static final int ACTIVITY_CODE_ADD_COMMENT = 9000;
	public static final int ACTIVITY_CODE_GOTO_COMMENT = 9001;
	/**
	 * Extra key under which the created SightSeeCommentItem is put in the result intent.
	 */
	public static final String RESULT_COMMENT = "result_comment";

	/**
	 * These keys are used both for the launch intent extras and for the saved-state bundle.
	 */
	protected static final String PARAM_SIGHTSEE_TYPE = "param_sightsee_type";
	protected static final String PARAM_SIGHTSEE_ID = "param_sightsee_id";
	protected int mSightseeType, mSightseeID;
	protected EditText mEvContent;

	/**
	 * Filled only after a successful reply, then passed back as the activity result.
	 */
	protected SightSeeCommentItem mCommentItem;
	/**
	 * Kept so a still-running request can be cancelled before a new one starts.
	 */
	protected OkHttpPostTask mHttpTask;

	/**
	 * Holds the trimmed text, then its Base64 form, which the response handler later copies into
	 * the result item.
	 */
	private String mContent;

	public static Intent intentWithParams(Context context, int sightseeType,
			int sightseeId) {
		Intent intent = new Intent(context, AYAddSightSeeComment.class);
		intent.putExtra(PARAM_SIGHTSEE_TYPE, sightseeType);
		intent.putExtra(PARAM_SIGHTSEE_ID, sightseeId);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_comment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// First launch reads the intent, recreation reads the saved bundle; a missing value
		// becomes 0 in both cases.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			mSightseeType = intent.getIntExtra(PARAM_SIGHTSEE_TYPE, 0);
			mSightseeID = intent.getIntExtra(PARAM_SIGHTSEE_ID, 0);
		} else {
			mSightseeType = savedInstanceState.getInt(PARAM_SIGHTSEE_TYPE, 0);
			mSightseeID = savedInstanceState.getInt(PARAM_SIGHTSEE_ID, 0);
		}

		mEvContent = (EditText) findViewById(R.id.ev_content);

		Button mBtnOK = (Button) findViewById(R.id.btn_ok);
		mBtnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestAddComment();
			}
		});

		setTitle(R.string.add_comment);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(PARAM_SIGHTSEE_TYPE, mSightseeType);
		outState.putInt(PARAM_SIGHTSEE_ID, mSightseeID);
	}

	/**
	 * Returns null whenever validation fails, after a message is shown, so the caller just stops.
	 * For example, a 301-character comment shows the limit message with 300 filled in.
	 */
	protected JSONObject getHttpParamsAddComment() {
		mContent = mEvContent.getText().toString().trim();
		if (!MiscUtils.checkValidContentInfo(this, mContent,
				R.string.content))
			return null;

		if (mEvContent.getText().toString().length() > 300) {
			AndroidUtils.showMsg(
					this,
					String.format(getString(R.string.comment_limit),
							Integer.valueOf(300)));
			return null;
		}

		// The comment is sent Base64-encoded, and from here on mContent holds the encoded form.
		mContent = Base64.encode(mContent);

		JSONObject json = new JSONObject();
		try {
			json.put("ModuleId", mSightseeType);
			json.put("Id", mSightseeID);
			json.put("Comment", mContent);
			// The current user's ID and sn go with every request.
			json.put("UserId", UserManager.getInstance().getCurrentUserId());
			json.put("sn", UserManager.getInstance().getCurrentUserSN());
			return json;
		} catch (JSONException e) {
			Log.e("YouTu", "SightSeeDetailsActivity::getHttpParamsDetails() -> "
					+ e.getMessage());
			return null;
		}
	}

	private void requestAddComment() {
		JSONObject params = getHttpParamsAddComment();
		if (params == null)
			return ;

		FormBody requestBody = new FormBody.Builder()
				.add("data", params.toString()).build();

		if (requestBody == null)
			return ;

		// Cancelling first means only the latest request's reply is handled.
		if (mHttpTask != null)
			mHttpTask.doCancel();

		showLoader(true, false);

		mHttpTask = OkHttpPostTask.newInstance("AddServiceComment");
		mHttpTask.doRequest(this, requestBody, new HttpCallListener() {
			@Override
			public void onReceived(String response) {
				// The loader is hidden before parsing, so it closes on every outcome, including
				// bad JSON.
				showLoader(false);

				try {
					JSONObject json = MiscUtils.checkValidHttpResponse(
							AYAddSightSeeComment.this, response);
					// A null result means the response was not usable and nothing more is done.
					if (null == json)
						return;
					int errCode = json.getInt("errCode");
					String errMsg = json.getString("errMsg");

					// errCode 0 means success; any other code shows the server's errMsg.
					if (errCode == 0) {
						JSONObject data = json.getJSONObject("data");
						if (data != null) {
							mCommentItem = new SightSeeCommentItem();
							mCommentItem.parse(data);
							mCommentItem
									.setAvatarUrl(UserManager.getInstance()
											.getCurrentUser().getAvatarUrl());
							// The item's content is set to the encoded text held in mContent, not
							// to the raw input.
							mCommentItem.setCommentContent(mContent);
							onReceiveResponse();
						}
					} else {
						toShowToast(errMsg);
					}
				} catch (JSONException e) {
					Log.e("YouTu",
							"SightSeeDetailsActivity::requestDetails() -> "
									+ e.getMessage());
				}
			}
		});
	}

	private void onReceiveResponse() {
		toShowToast(R.string.add_comment_success);
		// The result is set and the activity finishes 500 ms later, so the success toast appears
		// first.
		new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra(RESULT_COMMENT, mCommentItem);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}, 500);
	}
}
