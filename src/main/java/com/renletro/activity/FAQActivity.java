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
 * 常见问题
 */
public class FAQActivity extends WebViewActivity {

    public StickyButton mGotoLicence;

    /**
     * The page address travels in the "url" extra.
     */
    public static Intent intentWithParams(Context context,String url){
        Intent intent = new Intent(context,FAQActivity.class);
        intent.putExtra("url",url);
        return intent;
    }

    /**
     * Opens the default FAQ page.
     */
    public static Intent intentWithParams(Context context){
        return intentWithParams(context,"http://www.help-site.example:9005/youtu/faq.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.faq);

        mGotoLicence = (StickyButton) findViewById(R.id.sticky_button);
        // The shared layout includes the sticky button, and this screen hides it.
        mGotoLicence.setVisibility(View.GONE);
        final WebSettings settings = mAirWebView.getWebView().getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        showLoader(true,true);
        mAirWebView.addCallbacks(new AirWebView.AirWebViewCallbacks() {
            @Override
            public void onPageStarted(WebView webView, String s) {
            }

            @Override
            public void onPageFinished(WebView webView, final String s) {
                final Handler handler = new Handler();
                // The loader is hidden 500 ms after the page finishes loading; the runnable then
                // removes itself from the handler.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showLoader(false);
                        handler.removeCallbacks(this);
                    }
                }, 500);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This screen reuses the about layout, which provides both the web view and the sticky
        // button.
        return R.layout.activity_about_us;
    }

}
