/*
 * Hosts an AirWebView that either loads a URL, posts a URL, or posts an HTML body, chosen from the
 * intent extras. The static factories build those intents, and the URL factory appends hide_nav
 * and locale query parameters. Each URL gets a CWebViewCallback that, when that exact URL fails,
 * starts a backup intent carried in the extras and finishes this screen. The current URL is saved
 * across recreation and takes priority over the intent URL, and Back walks the web history before
 * leaving.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amap.api.navi.R;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.views.AirWebView;

import java.util.Locale;

public class WebViewActivity extends BaseCustomLoaderActivity {

    protected static final String URL_KEY = "url";
    protected static final String TITLE_KEY = "title";
    /**
     * Holds a nested Intent that is launched in place of this screen when the main URL fails to
     * load.
     */
    protected static final String BACKUP_KEY = "backup";
    protected static final String LAST_URL = "last_url";

    protected static final String BODY_KEY = "body";

    /**
     * When this extra is true and no body is given, the URL is posted instead of loaded with GET.
     */
    protected static final String HTTP_POST = "http_post";

    protected AirWebView mAirWebView;

    /**
     * A URL with query a=1 becomes one ending in a=1&hide_nav=true&locale=en_US on an English (US)
     * device.
     */
    public static Intent intentForUrlAndTitle(Context context, String url, String title) {

        // Force hidden nav bars in mobile WebViews.
        String modifiedUrl = Uri.parse(url).buildUpon().appendQueryParameter("hide_nav", "true").appendQueryParameter("locale", Locale.getDefault().toString()).build().toString();

        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra(URL_KEY, modifiedUrl);
        i.putExtra(TITLE_KEY, title);

        return i;
    }

    public static Intent intentForBodyAndTitle(Context context, String body, String title) {
        Intent i = new Intent(context, WebViewActivity.class);

        i.putExtra(BODY_KEY, body);
        i.putExtra(TITLE_KEY, title);

        return i;
    }

    public static Intent intentForUrl(Context context, String url) {
        // Passes a null title, so onCreate keeps the default title.
        return intentForUrlAndTitle(context, url, null);
    }

    public static Intent addBackupIntent(Intent destination, Intent backup) {
        destination.putExtra(BACKUP_KEY, backup);
        return destination;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableActionBarRightButton(false);

        String title = getIntent().getStringExtra(TITLE_KEY);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        String url = null;
        // After recreation, a non-empty saved URL wins over the one in the intent, so the user
        // stays on the page they navigated to.
        if ((savedInstanceState != null) && (!savedInstanceState.getString(LAST_URL, "").equals(""))) {
            url = savedInstanceState.getString(LAST_URL);
        } else {
            url = getIntent().getStringExtra(URL_KEY);
        }
        mAirWebView = (AirWebView) findViewById(R.id.drive_remaining_info_tip);

        // Mixed-content mode exists only from Lollipop onward, so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAirWebView.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String body = getIntent().getStringExtra(BODY_KEY);


        // The error callback is attached only when there is a URL to compare failures against.
        if (!TextUtils.isEmpty(url)) {
            mAirWebView.addCallbacks(new CWebViewCallback(url));
        }

        // A body takes precedence over any URL. Without a body, the HTTP_POST flag chooses between
        // a POST and a plain load, and an empty URL loads nothing.
        if (!TextUtils.isEmpty(body)) {
            mAirWebView.postBody(body);
        } else {
            if (getIntent().getExtras().getBoolean(HTTP_POST, false)) {
                mAirWebView.postUrl(url);
            } else {
                if(!TextUtils.isEmpty(url)) {
                    mAirWebView.loadUrl(url);
                }
            }
        }
    }

    /**
     * Ignores empty URLs. Each call attaches another callback bound to the new URL, so backup
     * handling also applies to pages loaded later.
     */
    public void loadUrl(String url, boolean isPost) {
        if(!TextUtils.isEmpty(url)) {

            mAirWebView.addCallbacks(new CWebViewCallback(url));
            if (isPost) {
                mAirWebView.postUrl(url);
            } else {
                mAirWebView.loadUrl(url);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Steps back through the web view's history first and closes the activity only when there
        // is no earlier page.
        if (mAirWebView.canGoBack()) {
            mAirWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(LAST_URL, mAirWebView.getUrl());
    }

    protected class CWebViewCallback extends AirWebView.AirWebViewCallbacks {
        final String mUrl;

        CWebViewCallback(String url) {
            mUrl = url;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Intent backupIntent = getIntent().getParcelableExtra(BACKUP_KEY);

            // Only a failure of the URL this callback was created for triggers the fallback; other
            // failing URLs are ignored, and nothing happens when no backup intent was supplied.
            if (mUrl.equals(failingUrl) && backupIntent != null) {
                startActivity(backupIntent);
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return com.renletro.youtu.R.layout.activity_webview;
    }
}
