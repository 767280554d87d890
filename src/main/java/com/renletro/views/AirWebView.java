/*
 * Stacks a WebView and a LoaderFrame in one FrameLayout, with the loader added second so it draws
 * above the page. The WebViewClient set in the constructor shows or hides the loader on page
 * start, finish and error. It then passes each event to every registered AirWebViewCallbacks in
 * the order they were added. The remaining methods go straight to the WebView or its settings, so
 * callers can work either through this view or through getWebView.
 */
package com.renletro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebView with a loader over it while a page loads (unless turned off with setIsShowLoader),
 * and page callbacks that several listeners can share.
 */
public class AirWebView extends FrameLayout {

    /**
     * Page events; override the ones needed.
     */
    public static class AirWebViewCallbacks {
        public void onPageStarted(WebView view, String url) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    private final WebView mWebView;
    private final LoaderFrame mLoader;
    /**
     * Listeners are called in the order they were added; adding the same one twice makes it hear
     * every event twice.
     */
    private final List<AirWebViewCallbacks> mCallbacks = new ArrayList<AirWebViewCallbacks>();
    private boolean mIsShowLoader = true;

    public AirWebView(Context context) {
        this(context, null);
    }

    public AirWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client reads mLoader when a page event fires, which is after the constructor has
        // assigned it further down.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mIsShowLoader) {
                    mLoader.startAnimation();
                }
                // Iterating over a copy lets a callback add another callback during dispatch
                // without a ConcurrentModificationException; one added this way is first called on
                // the next event.
                for (AirWebViewCallbacks callbacks : new ArrayList<AirWebViewCallbacks>(mCallbacks)) {
                    callbacks.onPageStarted(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The loader is hidden on finish and on error regardless of mIsShowLoader, so a
                // spinner started before the loader was turned off is still taken down.
                mLoader.finish();
                for (AirWebViewCallbacks callbacks : new ArrayList<AirWebViewCallbacks>(mCallbacks)) {
                    callbacks.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mLoader.finish();
                for (AirWebViewCallbacks callbacks : new ArrayList<AirWebViewCallbacks>(mCallbacks)) {
                    callbacks.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoader = new LoaderFrame(context);
        mLoader.finish();
        addView(mLoader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void addCallbacks(AirWebViewCallbacks callbacks) {
        mCallbacks.add(callbacks);
    }

    public void setIsShowLoader(boolean show) {
        mIsShowLoader = show;
        if (!show) {
            mLoader.finish();
        }
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Posts the query of the url as a form body to the url without its query.
     */
    public void postUrl(String url) {
        int query = url.indexOf('?');
        if (query < 0) {
            mWebView.postUrl(url, new byte[0]);
        } else {
            // getBytes without a charset encodes the body with the platform default charset.
            mWebView.postUrl(url.substring(0, query), url.substring(query + 1).getBytes());
        }
    }

    /**
     * Shows the given HTML.
     */
    public void postBody(String body) {
        // The string itself is rendered as the page; no request is made for it, and with a null
        // base URL relative links in it have nothing to resolve against.
        mWebView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    public void setInitialScale(int scale) {
        mWebView.setInitialScale(scale);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mWebView.getSettings().setLoadWithOverviewMode(overview);
    }

    public void setSupportZoom(boolean support) {
        mWebView.getSettings().setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mWebView.getSettings().setBuiltInZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        mWebView.getSettings().setUseWideViewPort(use);
    }
}
