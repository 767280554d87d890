/*
 * Screen that collects a feedback title and text, checks both, and posts them with the current
 * user id as the "NewOpinion" request. A tap on submit hides the keyboard and calls
 * requestFeedback, which gets a JSON object from getHttpParams, turns it into name/value pairs and
 * starts an HttpPostTask. The reply is parsed in the listener and passed to onReceiveResponse,
 * which closes the screen only on success. The one shared piece of state is mTaskHttp, which is
 * cancelled when a new request starts or the activity is destroyed.
 */
package com.renletro.activity;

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
import com.renletro.https.HttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseCustomLoaderActivity {
	
	private EditText mEvTitle, mEvContent;
	private Button mBtnSubmit;
	
	private HttpPostTask mTaskHttp;
	
	/**
	 * Builds the intent that opens this screen; it carries no extras.
	 */
	public static Intent intentWithParams(Context context) {
		Intent intent = new Intent(context, FeedBackActivity.class);
		return intent;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.feedback);
		mEvTitle = (EditText)findViewById(R.id.ev_title);
		mEvContent = (EditText)findViewById(R.id.ev_content);
		mBtnSubmit = (Button)findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MiscUtils.hideKeyboard(FeedBackActivity.this);
				requestFeedback();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// A request still in flight is cancelled here, before the base class tears down the
		// activity.
		if (mTaskHttp != null && mTaskHttp.isRunning()) {
			mTaskHttp.doCancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Returns null when either trimmed field fails checkValidContentInfo or when building the JSON
	 * throws; otherwise returns an object with the Title, Contents and UserId keys.
	 */
	private JSONObject getHttpParams() {
		
		JSONObject jObjParams = null;
		String sTitle = mEvTitle.getText().toString().trim();
		String sContent = mEvContent.getText().toString().trim();
		// The empty branches only leave jObjParams null; the title is checked first, so the
		// content isn't checked when the title fails.
		if (!MiscUtils.checkValidContentInfo(this, sTitle, R.string.title)) {
		} else if (!MiscUtils.checkValidContentInfo(this, sContent, R.string.content)) {
		} else {
			jObjParams = new JSONObject();
			try {
				jObjParams.put("Title", sTitle);
				jObjParams.put("Contents", sContent);
				jObjParams.put("UserId", UserManager.getInstance().getCurrentUserId());
			} catch (JSONException e) {
				e.printStackTrace();
				jObjParams = null;
			}
		}
		return jObjParams;
	}
	
	private void requestFeedback() {
		JSONObject jObjParams = getHttpParams();
		if (jObjParams == null) {
			Log.e("YouTu", "FeedBackActivity::requestFeedback() -> jObjParams = null");
			return;
		}
		
		ArrayList<NameValuePair> params = MiscUtils.getHttpParams(jObjParams);
		if (params == null) {
			Log.e("YouTu", "FeedBackActivity::requestFeedback() -> params = null");
			return;
		}
		// Cancelling the previous task before mTaskHttp is replaced means a second tap ends the
		// earlier request rather than leaving both running.
		if (mTaskHttp != null) {
			mTaskHttp.doCancel();
		}
		showLoader(true, false);
		mTaskHttp = HttpPostTask.newInstance("NewOpinion");
		mTaskHttp.doRequest(this, params, new HttpCallListener() {
			@Override
			public void onReceived(String receivedInfo) {
				// The loader is hidden before any parsing, so it goes away on every outcome,
				// including a rejected reply or a JSON error.
				showLoader(false);
				
				boolean bSuccess = false;
				try {
					// A null result leaves bSuccess false. errMsg is read before errCode is
					// tested, so a reply with no errMsg throws and counts as a failure even when
					// errCode is 0.
					JSONObject objRes = MiscUtils.checkValidHttpResponse(FeedBackActivity.this, receivedInfo);
					if (objRes != null) {
						int nResponseCode = objRes.getInt("errCode");
						String sErrMsg = objRes.getString("errMsg");
						if (nResponseCode == 0) {
							bSuccess = true;
						} else {
							AndroidUtils.showMsg(FeedBackActivity.this, sErrMsg);
						}
					}
				} catch (JSONException e) {
					Log.e("YouTu", "FeedBackActivity::requestFeedback() -> " + e.getMessage());
				}
				onReceiveResponse(bSuccess);
			}
		});
	}
	
	/**
	 * Failure does nothing here, so the screen stays open with the entered text; success shows a
	 * toast and finishes the activity after a 500 ms delay.
	 */
	private void onReceiveResponse(boolean bSuccess) {
		if (bSuccess) {
			toShowToast(R.string.msg_submit_success);
			Handler delayer = new Handler();
			delayer.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);
		}
	}
}
