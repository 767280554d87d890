/*
 * Shows a home-page advert's detail page in the inherited web view screen, titled from the launch
 * intent. intentWithParams puts the page address under "url" and the title under "title". onCreate
 * reads the title back, hides the sticky button of the reused about-page layout, enables scripts
 * and DOM storage, and shows a loader that is hidden 500 ms after each page finish.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renletro.views.AirWebView;
import com.renletro.views.StickyButton;
import com.renletro.youtu.R;

/**
 * 首页广告详情
 */
public class AdverDetailActivity extends WebViewActivity {

    public StickyButton mGotoLicence;
    public  boolean musicPlay;

    /**
     * Either extra may be null; a null title reaches setTitle unchanged.
     */
    public static Intent intentWithParams(Context context,String url,String title){
        Intent intent = new Intent(context,AdverDetailActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取title
        setTitle(getIntent().getStringExtra("title"));

        mGotoLicence = (StickyButton) findViewById(R.id.sticky_button);
        // getLayoutId returns the about-page layout, so its licence button exists here and has to
        // be hidden because this screen has no licence link.
        mGotoLicence.setVisibility(View.GONE);
        final WebSettings settings = mAirWebView.getWebView().getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        showLoader(true, true);
        mAirWebView.addCallbacks(new AirWebView.AirWebViewCallbacks() {
            @Override
            public void onPageStarted(WebView webView, String s) {
            }

            @Override
            public void onPageFinished(WebView webView, final String s) {
                // Each finish event creates its own Handler on the calling thread's looper and
                // queues a separate delayed hide.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showLoader(false);
                        handler.removeCallbacks(this);
                    }
                }, 500);//延迟隐藏加载框
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

}
