/*
 * Shows the licence page in the web view inherited from WebViewActivity. The launch intent carries
 * the page address under "url". onCreate hides the sticky button, enables JavaScript and DOM
 * storage, and keeps the loader visible until half a second after the page reports it has
 * finished. The screen reuses the activity_about_us layout.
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

public class LincenseActivity extends WebViewActivity
{
    private StickyButton mGotoLicence;

    public static Intent intentWithParams(Context context)
    {
        Intent intent = new Intent(context, LincenseActivity.class);
        intent.putExtra("url", "http://www.app-host.example:9005/app/license.html");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.STR_LICENCE_CONTENT);
        mGotoLicence = (StickyButton) findViewById(R.id.sticky_button);
        mGotoLicence.setVisibility(View.GONE);
        WebSettings settings = mAirWebView.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The loader stays up until the delayed runnable in onPageFinished hides it; nothing else
        // in this class hides it, so it remains if the page never finishes.
        showLoader(true, true);
        mAirWebView.addCallbacks(new AirWebView.AirWebViewCallbacks()
        {
            @Override
            public void onPageStarted(WebView view, String url)
            {
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Creates a new Handler on each finished page, so every onPageFinished call
                // schedules its own hide 500 ms later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showLoader(false);
                        // The runnable has already run at this point; removeCallbacks only drops
                        // any other pending posts of this same instance.
                        handler.removeCallbacks(this);
                    }
                }, 500);
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_about_us;
    }
}
