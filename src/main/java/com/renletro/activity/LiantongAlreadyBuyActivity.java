/*
 * Shows the details of an already subscribed small data plan and lets the user unsubscribe or open
 * the FAQ. Unsubscribing runs in sequence: a confirm dialog, then cancelOrder posts the "phone"
 * intent extra to the fixed unsubscribe endpoint. An accepted result code then leads to
 * requestCancelLiantong, which posts the device id and the stored phone number to
 * "cancelLiuLiang". Any reply to that second call clears the bought flag in AppInitInfoDb, opens
 * the success screen and finishes this one. Both steps share mHttpTask, so starting one cancels
 * the other.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.views.UnderlineTextView;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小流量套餐--详情页面，已开通
 */
public class LiantongAlreadyBuyActivity extends BaseCustomLoaderActivity implements View.OnClickListener
{
	private TextView mTxtPhoneNum;
	private LinearLayout mTuidingLayout;
	private Button mBtnTuiding;
	/**
	 * Endpoint for the first unsubscribe step, used by cancelOrder.
	 */
	public static final String rquest_tuiding_url = "http://203.0.113.10:8080/app/rest/ltjh/product/unOrder.do";
	
	private UnderlineTextView mTxtHelp;
	private OkHttpPostTask mHttpTask;
	/**
	 * Filled from the "phone" intent extra in onCreate and sent as "mobile" by cancelOrder.
	 */
	public String mPhoneNum = "";
	/**
	 * 获得当前activity启动的intent
	 */
	public static Intent intentWithParams(Context ctx)
	{
		Intent i = new Intent(ctx, LiantongAlreadyBuyActivity.class);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read before initView, and before any click can reach cancelOrder.
		mPhoneNum = this.getIntent().getStringExtra("phone");
		initView();
		this.setTitle(R.string.liantong_title);
	}

	public void initView() {
		mTxtHelp = (UnderlineTextView) this.findViewById(R.id.tv_faq_title);
		mTuidingLayout = (LinearLayout) this.findViewById(R.id.layout_tuiding);
		mTxtPhoneNum = (TextView) this.findViewById(R.id.txtPhoneNum);
		// The label shows the number stored in AppInitInfoDb, not the intent extra.
		mTxtPhoneNum.setText("手机号码："+new AppInitInfoDb(this).getLiantongPhoneNum());
		mBtnTuiding = (Button) this.findViewById(R.id.btn_tuiding);
		mBtnTuiding.setOnClickListener(this);
		mTxtHelp.setOnClickListener(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

	}
	
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		
		switch(id)
		{
		case R.id.btn_tuiding:
			this.tuiding();
			break;
		case R.id.tv_faq_title:
			this.startActivity(LiantongFAQActivity.intentWithParams(this));
			break;
		}
	}
	
	public void tuiding() {
		UserManager.getInstance().isLogined();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The negative button only dismisses the dialog. Only the positive button starts
		// cancelOrder.
		builder.setTitle(R.string.yuebao_cancellation_order).setMessage(R.string.liantong_txt_13_1).setCancelable(true)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelOrder();
					}
				});
		builder.create().show();
	}

	private void goLoginActivity() {
		Intent i = AYLoginPage.intentNewTask(this);
		startActivity(i);
	}
	
	public void cancelOrder() {
		
		FormBody body = new FormBody.Builder().add("mobile",mPhoneNum).build(); 
		if(body != null){
			// Any earlier task is cancelled whether or not it is still running.
			if(mHttpTask != null){
				mHttpTask.doCancel();
			}
			// The loader is hidden first thing in the callback, before parsing, so a parse failure
			// does not leave it showing.
			this.showLoader(true);
			mHttpTask = OkHttpPostTask.newInstance(rquest_tuiding_url);
			mHttpTask.doRequest(this, body , new HttpCallListener() {
				@Override
				public void onReceived(String content) {
					
					showLoader(false);
					try {
						JSONObject json = new JSONObject(content);
						String result = json.getString("result");
						String msg = json.getString("msg");
						// Only the result codes "000000", "0" and "1" move on to the second step.
						// Any other code opens the failure screen. A missing key throws, and the
						// exception is only logged.
						if (result.equals("000000") || result.equals("0") || result.equals("1")) {
							requestCancelLiantong();
						} else {//操作失败
							//退订失败 跳转退订失败的页面
							Intent i = LiantongTuidingFAilActivity.intentWithParams(LiantongAlreadyBuyActivity.this);
							startActivity(i);
							// The server message is toasted after the failure screen is started.
							toShowToast(msg);
						}
					} catch (Exception e) {
						Log.e("YouTu", "RequestSMSActivity::requestVerification() -> " + e.getMessage());
					}
				}
			});
		}
	
	}
	
	/**
	 * 构造带设备imei的请求参数
	 */
	protected JSONObject getHttpParams()
	{
		// Builds a JSON object holding only the device id under "imei". An insertion failure is
		// logged and the object is returned without it.
		JSONObject params = new JSONObject();
		try
		{
			params.put("imei", DeviceUtils.getDeviceId(this));
		}
		catch(JSONException e){
			Log.e("YouTu", "TrafficGeneralListAdapter::getHttpParams() -> " + e.getMessage());
		}
		
		return params;
	}
	
	protected void requestCancelLiantong() {
		FormBody body = new FormBody.Builder()
				.add("imei",DeviceUtils.getDeviceId(this))
				.add("phone",new AppInitInfoDb(this).getLiantongPhoneNum()).build();
		if(body != null){
			if(mHttpTask != null && mHttpTask.isRunning()){
				mHttpTask.doCancel();
			}
			
			// Second step: tells the app backend that the plan is cancelled.
			mHttpTask = OkHttpPostTask.newInstance("cancelLiuLiang");
			mHttpTask.doRequest(this, body , new HttpCallListener() {
				@Override
				public void onReceived(String content) {
					// The reply content is not inspected. Any response clears the flag and then
					// finishes this activity, so Back does not return to the subscribed page.
					new AppInitInfoDb(LiantongAlreadyBuyActivity.this).updateBuyLiantong(0);
					
					Intent i = LiantongTuidingSuccessActivity.intentWithParams(LiantongAlreadyBuyActivity.this);
					startActivity(i);
					
					LiantongAlreadyBuyActivity.this.finish();
				}
			});
		}
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.ay_liantong_already_kaitong;
	}
}
