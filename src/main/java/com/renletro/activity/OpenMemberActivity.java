/*
 * Lets the user buy a membership plan and pay for it through Alipay or WeChat Pay. A plan button
 * calls showMoney, which sets mperiod and mPrice. The pay button then either signs an Alipay order
 * on the device and runs it on a worker thread, or asks the server for WeChat prepay fields and
 * hands them to the WeChat SDK. Every success path stores the purchase flag, period and time in
 * AppInitInfoDb and then calls saveBuyThirdPartyState, whose reply closes the screen. All HTTP
 * calls share mHttpTask, and a payment method must set mOrderId before the state is posted.
 */
package com.renletro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.events.AppBus;
import com.renletro.events.WeixinPayResultEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.ConstServer;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.alipay.OrderInfoUtil2_0;
import com.renletro.utils.alipay.PayResult;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that api.handleIntent in registerWexinPay can deliver WeChat
 * responses to onReq and onResp.
 */
public class OpenMemberActivity extends BaseCustomLoaderActivity implements
		View.OnClickListener, IWXAPIEventHandler {
	private static final String TAG = "OpenMemberActivity";

	private Button btnGotoNext;
	private CheckBox chkAlipay, chkWeixin;
	private TextView txtMoney, txtPeriod;
	private ImageView btnMonth, btnYear, btnSemiYear;
	private BaseImageView imgExplain;

	/**
	 * Single slot for the current request; each request method cancels a task that still reports
	 * isRunning before it replaces it.
	 */
	private OkHttpPostTask mHttpTask;
	/**
	 * mperiod holds the months of the chosen plan (1, 6 or 12) and mPrice its price in yuan; only
	 * showMoney sets them. mPrice is sent to WeChat in fen, and mperiod is stored and posted after
	 * payment.
	 */
	public int mperiod;
	public int mPrice;

	/* Weixin Pay Params */
	private String mPrepareId;
	/**
	 * Filled from the GetWeixinParam reply by parseWeixinParam and copied into the PayReq by
	 * payOnWeixin; a key missing from the reply leaves the field as it was.
	 */
	private String mNonceStr;
	private String mWeixinTimeStamp;
	private String mWeixinSign;

	/** 微信SDK的接口，拉动微信支付 **/
	public IWXAPI api;
	public View viewAlipay, viewWeixin;
	public String mOrderId, order_id;

	public static Intent intentWithParams(Context context) {
		return new Intent(context, OpenMemberActivity.class);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceUtils.getDeviceId(this);
		setTitle(getResources().getString(R.string.main_title));
		// Registered here and unregistered in onDestroy, so onReceiveWeixinPayResult gets
		// WeixinPayResultEvent only while this screen exists.
		AppBus.main.register(this);
		chkAlipay = (CheckBox) findViewById(R.id.btnAlipay);
		chkWeixin = (CheckBox) findViewById(R.id.btnWeixin);

		btnMonth = (ImageView) findViewById(R.id.btnMonth);
		btnYear = (ImageView) findViewById(R.id.btnYear);
		btnSemiYear = (ImageView) findViewById(R.id.btnSemiYear);

		txtMoney = (TextView) findViewById(R.id.txtMoney);
		txtPeriod = (TextView) findViewById(R.id.txtPeriod);

		imgExplain = (BaseImageView) findViewById(R.id.img_explain);

		viewWeixin = findViewById(R.id.layout_weixin);
		viewAlipay = findViewById(R.id.layout_alipay);
		viewAlipay.setOnClickListener(this);
		viewWeixin.setOnClickListener(this);

		// The explain image may be up to five screen widths tall, e.g. a 1080 px wide screen gives
		// a 5400 px height limit.
		int width = MiscUtils.getScreenSize().x;

		imgExplain.setMaxWidth(width);
		imgExplain.setMaxHeight(width * 5);

		btnMonth.setOnClickListener(this);
		btnYear.setOnClickListener(this);
		btnSemiYear.setOnClickListener(this);

		// The two listeners keep the boxes mutually exclusive: checking one unchecks the other.
		// Unchecking leaves both clear, which onClick reports as no payment method.
		chkAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (chkWeixin.isChecked())
						chkWeixin.setChecked(false);
				}
			}
		});

		chkWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (chkAlipay.isChecked())
						chkAlipay.setChecked(false);
				}
			}
		});

		btnGotoNext = (Button) findViewById(R.id.btnGotoNext);
		btnGotoNext.setOnClickListener(this);

		// Preselects the six-month plan, so mperiod is 6 before any tap; then WeChat is registered
		// and the explain image is requested.
		showMoney(1);
		registerWexinPay();
		requestExplainImg();
	}

	@Override
	public void onClick(View v) {
		// Button-to-position mapping follows showMoney, not screen order: semi-year is 1, year is
		// 2 and month is 0.
		switch (v.getId()) {
		case R.id.btnSemiYear:
			showMoney(1);
			break;

		case R.id.btnYear:
			showMoney(2);
			break;

		case R.id.btnMonth:
			showMoney(0);
			break;

		case R.id.btnGotoNext:
			// Alipay is tried first, then WeChat; with neither box checked a toast asks the user
			// to pick a method.
			if (mperiod > 0) {
				if (chkAlipay.isChecked()) {
					payAli();
				} else if (chkWeixin.isChecked()) {
					requestGetWeixinParam();
				} else
					AndroidUtils.showLongMsg(this, "请选择支付方式");
			} else
				AndroidUtils.showLongMsg(this, "请选择想要购买的会员种类");
			break;

		// Tapping the row around a checkbox selects that payment method and clears the other.
		case R.id.layout_alipay:
			chkAlipay.setChecked(true);
			chkWeixin.setChecked(false);
			break;

		case R.id.layout_weixin:
			chkAlipay.setChecked(false);
			chkWeixin.setChecked(true);
			break;
		}

	}

	/**
	 * Maps a position to a plan: 0 is 1 month for 5, 1 is 6 months for 28, and 2 is 12 months for
	 * 48. It updates the price text, swaps the three button images so that only the chosen one
	 * looks selected, and sets mperiod and mPrice; any other position changes nothing.
	 */
	private void showMoney(int position) {
		switch (position) {
		case 0:
			txtMoney.setText("5元");
			txtPeriod.setText("/月");
			btnMonth.setImageResource(R.drawable.img_month_sel);
			btnSemiYear.setImageResource(R.drawable.img_semiyear_unsel);
			btnYear.setImageResource(R.drawable.img_year_unsel);
			mperiod = 1;
			mPrice = 5;
			break;

		case 1:
			txtMoney.setText("28元");
			txtPeriod.setText("/6个月");
			mperiod = 6;
			mPrice = 28;
			
			btnMonth.setImageResource(R.drawable.img_month_unsel);
			btnSemiYear.setImageResource(R.drawable.img_semiyear_sel);
			btnYear.setImageResource(R.drawable.img_year_unsel);
			break;

		case 2:
			txtMoney.setText("48元");
			txtPeriod.setText("/12个月");
			mperiod = 12;
			mPrice = 48;

			btnMonth.setImageResource(R.drawable.img_month_unsel);
			btnSemiYear.setImageResource(R.drawable.img_semiyear_unsel);
			btnYear.setImageResource(R.drawable.img_year_sel);
			break;
		}
	}

	private void registerWexinPay() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory
				.createWXAPI(this, ConstServer.WEIXIN_APP_ID, false);
		// 将应用的appId注册到微信
		api.registerApp(ConstServer.WEIXIN_APP_ID);
		// Passes the launching intent to the SDK, so a WeChat response carried by that intent
		// reaches onResp.
		api.handleIntent(getIntent(), this);
	}

	/**
	 * Form with the device id and a goods_id of 1.
	 */
	protected FormBody getHttpParams() {

		return new FormBody.Builder()
				.add("imei", DeviceUtils.getDeviceId(this))
				.add("goods_id", String.valueOf(1)).build();
	}

	/**
	 * Step one of WeChat Pay: posts a new order id and the price in fen, e.g. an mPrice of 28
	 * sends price 2800. On errCode 0 the data object is parsed and payOnWeixin is called;
	 * otherwise errMsg is shown.
	 */
	private void requestGetWeixinParam() {
		showLoader(true, false);

		if (mHttpTask != null && mHttpTask.isRunning())
			mHttpTask.doCancel();

		mOrderId = DateTimeUtils.getCurrentTimeNoSymbol()
				+ DeviceUtils.getDeviceId(this);

		FormBody builder = new FormBody.Builder().add("orderId", mOrderId)
				.add("price", String.valueOf(mPrice * 100)).build();

		mHttpTask = OkHttpPostTask.newInstance("GetWeixinParam");
		mHttpTask.doRequest(this, builder, new HttpCallListener() {

			@Override
			public void onReceived(String result) {
				try {
					// The loader is hidden before parsing, so it is gone even if the reply is
					// rejected or parsing throws.
					showLoader(false);
					JSONObject jsonObject = MiscUtils.checkValidHttpResponse(
							OpenMemberActivity.this, result);
					// A null from checkValidHttpResponse ends handling here.
					if (jsonObject != null) {

						int status = jsonObject.getInt("errCode");
						String statusInfo = jsonObject.getString("errMsg");

						if (status == 0) {
							JSONObject data = jsonObject.getJSONObject("data");
							if (data != null) {
								parseWeixinParam(data);
								payOnWeixin();
							}
						} else {
							AndroidUtils.showMsg(OpenMemberActivity.this,
									statusInfo);
						}
					}
				} catch (JSONException e) {
					Log.e("",
							"AYOrderConfirm::loadMoreListings() -> "
									+ e.getMessage());
				} catch (Exception e) {
					Log.e("",
							"AYOrderConfirm::loadMoreListings() -> "
									+ e.getMessage());
				}
			}
		});
	}

	/**
	 * Runs only after errCode 0; a JSONException is printed, and the fields already read keep
	 * their new values.
	 */
	public void parseWeixinParam(JSONObject data) {
		try {
			if (data.has("prepay_id"))
				mPrepareId = data.getString("prepay_id");

			if (data.has("nonce_str"))
				mNonceStr = data.getString("nonce_str");
			if (data.has("sign"))
				mWeixinSign = data.getString("sign");
			if (data.has("timestamp"))
				mWeixinTimeStamp = data.getString("timestamp");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_youtu_member;
	}

	/**
	 * Step two of WeChat Pay: combines the server's prepay fields with the app id and merchant id
	 * into a PayReq and hands it to the WeChat app. The loader stays shown while WeChat handles
	 * the payment.
	 */
	public void payOnWeixin() {
		PayReq req = new PayReq();
		req.appId = ConstServer.WEIXIN_APP_ID;
		req.partnerId = ConstServer.MCH_ID;
		req.prepayId = mPrepareId;
		req.nonceStr = mNonceStr;
		req.timeStamp = mWeixinTimeStamp;
		req.packageValue = "Sign=WXPay";
		req.sign = mWeixinSign;
		req.extData = "app data"; // optional
		// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
		api = WXAPIFactory.createWXAPI(this, ConstServer.WEIXIN_APP_ID, false);
		api.registerApp(ConstServer.WEIXIN_APP_ID);
		api.sendReq(req);

        showLoader(true);
	}

	@Override
	public void onReq(BaseReq req) {
		AndroidUtils.showMsg(this, req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode 0 records the purchase locally and posts state type 2 for WeChat. -1 and -2 only
		// show a failure toast, and other codes do nothing.
		if (resp.errCode == 0) {
			AndroidUtils.showMsg(this, "支付成功");

			new AppInitInfoDb(OpenMemberActivity.this).updateBuyThirdParty(1);
			new AppInitInfoDb(OpenMemberActivity.this)
					.updateBuyThirdPartyPeroid(mperiod);
			new AppInitInfoDb(OpenMemberActivity.this)
					.updateBuyThirdPartyTime(DateTimeUtils.getCurrentTime());

			saveBuyThirdPartyState(2);
		} else if (resp.errCode == -1) {
			AndroidUtils.showMsg(this, "支付失败");
		} else if (resp.errCode == -2) {
			AndroidUtils.showMsg(this, "支付失败");
		}
	}

	// Alipay ============================================================

	private void payAli() {
		// Both Alipay settings must be non-empty, because the order is signed on the device with
		// ALI_RSA_PRIVATE.
		if (TextUtils.isEmpty(ConstServer.ALI_APPID)
				|| TextUtils.isEmpty(ConstServer.ALI_RSA_PRIVATE)) {
			AndroidUtils.showLongMsg(this, "需要配置APPID | RSA_PRIVATE");
			return;
		}

		showLoader(true, false);
		// A fresh order id is made for each attempt: the current time without separators, followed
		// by the device id. saveBuyThirdPartyState posts it later.
		mOrderId = DateTimeUtils.getCurrentTimeNoSymbol()
				+ DeviceUtils.getDeviceId(this);

		// The order parameters are built and signed, then joined as orderParam&sign into the
		// string that payV2 receives.
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(
				ConstServer.ALI_APPID, mPrice, mOrderId, true, mperiod);
		// 构造支付订单参数列表
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

		// 对支付参数信息进行签名
		String sign = OrderInfoUtil2_0.getSign(params,
				ConstServer.ALI_RSA_PRIVATE);
		// 生成支付参数信息
		final String orderInfo = orderParam + "&" + sign;

		// 定义支付处理线程
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// payV2 returns only when the Alipay flow ends, so it runs on this worker thread.
				// The result map goes back to the main thread through mHandler as a message with
				// what=1.
				PayTask alipay = new PayTask(OpenMemberActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Log.i("YouTu", result.toString());

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 启动支付处理线程
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 支付结果处理
	 **/
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created on the main thread, so handleMessage runs there and may touch views and
			// AppInitInfoDb; only what=1 from payAli is handled.
			switch (msg.what) {
			case 1: {
				// 支付宝异步通知结果，请以支付宝异步支付结果为准！
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				// 判断resultStatus 为9000则代表支付成功
				String resultStatus = payResult.getResultStatus();
				// On success the purchase flag, period and time are stored and state type 3 for
				// Alipay is posted. Any other status clears the flag, period and time and posts
				// nothing, so the screen stays open.
				if (TextUtils.equals(resultStatus, "9000")) {
					new AppInitInfoDb(OpenMemberActivity.this)
							.updateBuyThirdParty(1);
					new AppInitInfoDb(OpenMemberActivity.this)
							.updateBuyThirdPartyPeroid(mperiod);
					new AppInitInfoDb(OpenMemberActivity.this)
							.updateBuyThirdPartyTime(DateTimeUtils
									.getCurrentTime());
					AndroidUtils.showLongMsg(OpenMemberActivity.this, "支付成功");

					saveBuyThirdPartyState(3);

				} else {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					new AppInitInfoDb(OpenMemberActivity.this)
							.updateBuyThirdParty(0);
					new AppInitInfoDb(OpenMemberActivity.this)
							.updateBuyThirdPartyPeroid(0);
					new AppInitInfoDb(OpenMemberActivity.this)
							.updateBuyThirdPartyTime("");

					AndroidUtils.showLongMsg(OpenMemberActivity.this, "支付失败");

				}
				break;
			}
			}
		};
	};

	/**
	 * Posts the device id, mperiod, mOrderId and type (2 for WeChat, 3 for Alipay) to the server.
	 * Any reply, whatever its content, finishes the activity.
	 */
	private void saveBuyThirdPartyState(int type) {
		showLoader(true, false);

		if (mHttpTask != null && mHttpTask.isRunning())
			mHttpTask.doCancel();

		FormBody builder = new FormBody.Builder()
				.add("imei", DeviceUtils.getDeviceId(this))
				.add("period", String.valueOf(mperiod))
				.add("orderId", mOrderId).add("type", "" + type).build();

		mHttpTask = OkHttpPostTask.newInstance("SaveBuyThirdPartyState2");
		mHttpTask.doRequest(this, builder, new HttpCallListener() {

			@Override
			public void onReceived(String result) {
				finish();
			}
		});
	}

	/**
	 * Runs from onCreate; on errCode 0 it reads img_pay from data, and otherwise it shows errMsg.
	 */
	private void requestExplainImg() {
		showLoader(true, false);

		if (mHttpTask != null && mHttpTask.isRunning())
			mHttpTask.doCancel();

		FormBody builder = new FormBody.Builder().add("imei",
				DeviceUtils.getDeviceId(this)).build();

		mHttpTask = OkHttpPostTask.newInstance("GetExplainImg");
		mHttpTask.doRequest(this, builder, new HttpCallListener() {

			@Override
			public void onReceived(String result) {
				try {
					showLoader(false);
					JSONObject jsonObject = MiscUtils.checkValidHttpResponse(
							OpenMemberActivity.this, result);
					if (jsonObject != null) {

						int status = jsonObject.getInt("errCode");
						String statusInfo = jsonObject.getString("errMsg");

						if (status == 0) {
							JSONObject data = jsonObject.getJSONObject("data");
							if (data != null) {
								if (data.has("img_pay"))
									data.getString("img_pay").trim();
							}
						} else {
							AndroidUtils.showMsg(OpenMemberActivity.this,
									statusInfo);
						}
					}
				} catch (JSONException e) {
					Log.e("",
							"AYOrderConfirm::loadMoreListings() -> "
									+ e.getMessage());
				} catch (Exception e) {
					Log.e("",
							"AYOrderConfirm::loadMoreListings() -> "
									+ e.getMessage());
				}
			}
		});
	}

	/**
	 * Builds a JSON body with the device id and the current mperiod, and returns null instead if a
	 * put fails.
	 */
	protected JSONObject getHttpParamsTrafficInfo() {
		JSONObject params = new JSONObject();

		try {
			params.put("imei", DeviceUtils.getDeviceId(this).toString());
			params.put("period", mperiod);
		} catch (JSONException e) {
			Log.e("YouTu", "AYSetting::getHttpParamsMerchantState() -> "
					+ e.getMessage());
			return null;
		}

		return params;
	}

	/**
	 * Makes a 15-character id from the ten digits of MMddHHmmss plus the start of a random int,
	 * e.g. 0315142530 and -1234567 give 0315142530-1234.
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	@Override
	public void onDestroy() {
		AppBus.main.unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onReceiveWeixinPayResult(WeixinPayResultEvent event) {
		// Second path for a WeChat result, delivered on AppBus. Success does what onResp does for
		// errCode 0, storing the purchase and posting type 2; failure is ignored here.
		boolean isSuccess = event.getIsSuccess();

		if (isSuccess) {
			new AppInitInfoDb(OpenMemberActivity.this).updateBuyThirdParty(1);
			new AppInitInfoDb(OpenMemberActivity.this)
					.updateBuyThirdPartyPeroid(mperiod);
			new AppInitInfoDb(OpenMemberActivity.this)
					.updateBuyThirdPartyTime(DateTimeUtils.getCurrentTime());

			saveBuyThirdPartyState(2);
		}
	}
}
