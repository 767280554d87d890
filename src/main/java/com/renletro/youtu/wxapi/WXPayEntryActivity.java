/*
 * Handles the WeChat SDK callback for a payment and turns it into an app event. On creation and on
 * each new intent, the intent is handed to the IWXAPI, which calls back onResp on this activity. A
 * pay response's error code is shown as a toast, mapped to a WeixinPayResultEvent posted on
 * AppBus.main, and then the activity finishes.
 */
package com.renletro.youtu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renletro.events.AppBus;
import com.renletro.events.WeixinPayResultEvent;
import com.renletro.https.OkHttpPostTask;
import com.renletro.utils.ConstServer;
import com.renletro.youtu.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付页面
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private OkHttpPostTask mHttpTask;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
    	api = WXAPIFactory.createWXAPI(this, ConstServer.WEIXIN_APP_ID);
        api.registerApp(ConstServer.WEIXIN_APP_ID);
        // Passing this as the handler makes the SDK call back onReq or onResp for the incoming
        // intent.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls in step with the callback just
		// delivered.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored, and the activity is then left open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Error codes other than 0, -1, -2 and -4 match no case, so no toast, event or finish
			// follows.
			switch (resp.errCode) {
				case 0:
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					onSuccess(true);
					break;
				case -1:
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
					onSuccess(false);
					break;
				case -2:
					Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
					onSuccess(false);
					break;
				case -4:
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
					onSuccess(false);
					break;
			}
		}
	}
	
	/**
	 * Failure and cancellation both post false, so listeners see only success or not; finishing
	 * comes after posting so the event is already sent.
	 */
	private void onSuccess(boolean success){
		WeixinPayResultEvent event = null;
		if (success) {
			event = new WeixinPayResultEvent(true);
		} else {
			event = new WeixinPayResultEvent(false);
		}
		AppBus.main.post(event);
		finish();
	}
	
}
