/*
 * Shows the merchant terms page in a web view and lets the user move on to the application form
 * once the agreement box is ticked. The page address travels in the url extra that the
 * WebViewActivity parent reads, and JavaScript and DOM storage are enabled for it. A loader covers
 * the view from creation until 350 ms after a page finishes loading.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.renletro.views.AirWebView;
import com.renletro.youtu.R;

public class ApplyMerchantActivity extends WebViewActivity {

	public static Intent intentWithParams(Context context) {
		Intent intent = new Intent(context, ApplyMerchantActivity.class);
		intent.putExtra("url", "http://www.shop-portal.example:9005/portal/shopLicense.html");
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.apply_merchant);

		// webview setting for layout
		WebView webView = mAirWebView.getWebView();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// showLoader by default in-background
		showLoader(true, true);

		mAirWebView.addCallbacks(new AirWebView.AirWebViewCallbacks() {
			@Override
			public void onPageStarted(WebView webView, String url) {
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				final Handler handler = new Handler();
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						showLoader(false);
						handler.removeCallbacks(this);
					}
				};
				// Every finished page posts its own delayed hide, so several loads each schedule
				// one.
				handler.postDelayed(runnable, 350);
			}
		});

		findViewById(R.id.sb_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doApply();
			}
		});
	}

	/**
	 * 申请商户操作
	 */
	private void doApply() {
		CheckBox chkBox = (CheckBox)findViewById(R.id.chk_agreement);
		if (chkBox.isChecked()) {
			// 进入申请输入
			startActivity(ApplyFormActivity.intentWithParams(this, null));
			
			// 当前页面直接结束掉，保证点击返回按钮时不再会进入申请界面
			finish();
		} else {
			// 提示勾选申请说明
			toShowToast(R.string.msg_apply_agreement);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_apply_merchant;
	}

}
