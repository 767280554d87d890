/*
 * Shows a license web page and lets the user continue to the identity request screen only after
 * ticking an agreement box. intentWithParams puts the page address in the "url" extra of the
 * launch intent. onCreate enables JavaScript and DOM storage, shows a loader until shortly after
 * the page finishes, and connects the apply button to doApply.
 */
package com.renletro.activity.id;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.renletro.activity.WebViewActivity;
import com.renletro.views.AirWebView;
import com.renletro.youtu.R;

public class AYIdentifierLicense extends WebViewActivity {

    public static Intent intentWithParams(Context from) {
        Intent ret = new Intent(from, AYIdentifierLicense.class);

        ret.putExtra("url", "http://www.license-host.example:9005/app/shopLicense.html");

        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.id_license);

        final WebSettings settings = mAirWebView.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // The loader is shown before the callbacks are registered, so it covers the whole load;
        // the onPageFinished callback is what hides it again.
        showLoader(true, true);
        mAirWebView.addCallbacks(new AirWebView.AirWebViewCallbacks() {
            @Override
            public void onPageStarted(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The loader is hidden 350 ms after the finish event rather than at once, so it
                // stays up briefly past the page's own finish.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showLoader(false);
                        handler.removeCallbacks(this);
                    }
                }, 350);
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
     * Only with the box ticked does this open the request screen with a null fail reason, which
     * makes that screen use its first-time title and texts. Finishing this activity keeps it out
     * of the back stack. Without the tick, a toast asks for agreement and nothing else changes.
     */
    private void doApply() {
        CheckBox chkAgreement = findViewById(R.id.chk_agreement);
        if (chkAgreement.isChecked()) {
            Intent intent = AYIdentifierRequest.intentWithParams(this, null);
            startActivity(intent);
            finish();
        } else {
            toShowToast(R.string.msg_apply_agreement);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_apply_identifier;
    }
}
