/*
 * Shows a web page in WebViewActivity's AirWebView with JavaScript and DOM storage enabled and the
 * sticky button hidden. The loader stays up until 500 ms after a page finishes loading. Pause and
 * resume are forwarded to the WebView, and the WebView is destroyed with the activity.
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

public class ActivityBeige extends WebViewActivity {
    private StickyButton mGotoLicence;

    /**
     * Puts the page address under the "url" extra.
     */
    public static Intent intentWithParams(Context context, String url) {
        Intent intent = new Intent(context, ActivityBeige.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void onPause() {
        super.onPause();
        mAirWebView.getWebView().onPause();
        // pauseTimers is process-wide in Android, pausing JavaScript timers for every WebView
        // until resumeTimers in onResume.
        mAirWebView.getWebView().pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAirWebView.getWebView().resumeTimers();
        mAirWebView.getWebView().onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gallery_music);
        mGotoLicence = (StickyButton) findViewById(R.id.sticky_button);
        mGotoLicence.setVisibility(View.GONE);

        showLoader(true, true);

        WebSettings webSettings = mAirWebView.getWebView().getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        mAirWebView.addCallbacks(new AirWebView.AirWebViewCallbacks() {
            @Override
            public void onPageStarted(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page posts its own delayed task on the main thread, which hides
                // the loader 500 ms later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoader(false);
                        handler.removeCallbacks(this);
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy, so the base class still has the WebView while it tears
        // down.
        mAirWebView.getWebView().destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
