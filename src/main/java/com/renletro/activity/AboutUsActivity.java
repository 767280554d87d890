/*
 * Shows the about page in the inherited web view screen and offers a button that opens the licence
 * screen. intentWithParams builds the launch intent with the page address under the "url" extra.
 * onCreate then sets the title, wires the button, enables scripts and DOM storage, shows the
 * loader, and hides it half a second after the page reports it has finished.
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
 * 关于
 */
public class AboutUsActivity extends WebViewActivity {

    private StickyButton mGotoLicence;
    private WebView webView;

    /**
     * The page address travels only in the "url" extra. This class never reads it back, so loading
     * it is left to the inherited setup.
     */
    public static Intent intentWithParams(Context context){
        Intent intent = new Intent(context,AboutUsActivity.class);
        intent.putExtra("url","http://www.help-site.example:9005/youtu/about.html");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_app);

        webView = (WebView) findViewById(R.id.status_bar_time_noon);
        mGotoLicence = (StickyButton) findViewById(R.id.sticky_button);
        mGotoLicence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = LincenseActivity.intentWithParams(AboutUsActivity.this);
                AboutUsActivity.this.startActivity(intent);
            }
        });

        // Wide viewport lets the page's own viewport meta tag size the layout. Unblocking network
        // images lets pictures referenced by the page load from the network.
        final WebSettings settings = mAirWebView.getWebView().getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBlockNetworkImage(false);

        // The loader stays up until the delayed task below hides it, so a page that never reports
        // finished keeps it showing.
        showLoader(true,true);
        mAirWebView.addCallbacks(new AirWebView.AirWebViewCallbacks() {
            @Override
            public void onPageStarted(WebView webView, String s) {
            }

            @Override
            public void onPageFinished(WebView webView, final String s) {
                // A new Handler is bound to the looper of the thread running this callback, so the
                // 500 ms hide runs on that thread. Each finish event queues its own hide.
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
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
