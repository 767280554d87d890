/*
 * Builds the entry screen for the Liantong service. onCreate sizes the banner image to the screen
 * width, colours fixed character ranges of two description texts red, and then shows a
 * login-or-buy dialog. The start button opens LiantongOrderActivity and closes this screen, while
 * the FAQ title opens LiantongFAQActivity on top of it. The dialog's login button opens
 * AYLoginPage and also closes this screen, so both forward paths leave it off the back stack.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

public class LiantongHomeActivity extends BaseCustomLoaderActivity implements View.OnClickListener {
    private static final String TAG = LiantongHomeActivity.class.getSimpleName();
	private BaseImageView ivAdver;

    /**
     * Factory for the launch intent; it adds no extras, and onCreate reads none.
     */
    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, LiantongHomeActivity.class);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.getDeviceId(this);
        setTitle(getResources().getString(R.string.liantong_title));
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.tv_faq_title).setOnClickListener(this);
        // Adver
        ivAdver = (BaseImageView) findViewById(R.id.iv_cover);
        // The height keeps the banner at a 750:300 width-to-height ratio. On a 1080-pixel-wide
        // screen, 1080 / 750f = 1.44, and 1.44 × 300 gives 432 pixels. Dividing by a float literal
        // avoids the truncation of integer division, where 1080 / 750 would give 1.
        int screenWidth = MiscUtils.getScreenSize().x;
        // The cast requires the banner's parent in ay_liantong_home to be a LinearLayout; any
        // other parent type throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivAdver.getLayoutParams();
        params.width = screenWidth;
        params.height = (int) (screenWidth / 750f * 300);
        ivAdver.setLayoutParams(params);

        // 包月费用红色字体
        TextView tvBaoyue = (TextView) findViewById(R.id.tv_baoyue_service_desc);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        SpannableStringBuilder bilder = new SpannableStringBuilder(tvBaoyue.getText().toString());
        // The span covers characters 91 through 104, because the end index is exclusive. setSpan
        // throws IndexOutOfBoundsException if the text resource is shorter than 105 characters, so
        // edits to that text must keep this range inside it.
        bilder.setSpan(redSpan, 91, 105, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBaoyue.setText(bilder);

        // 说明文字红色
        TextView tvMsg2 = (TextView) findViewById(R.id.txtContent2);
        SpannableStringBuilder bilder2 = new SpannableStringBuilder(tvMsg2.getText().toString());
        // Colours characters 29 through 39 of the second text; that text must be at least 40
        // characters long.
        bilder2.setSpan(redSpan, 29, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg2.setText(bilder2);

        // Runs on every onCreate, so the dialog reappears whenever the activity is recreated, for
        // example after rotation.
        showBuyDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                Intent liantongOrderIntent = LiantongOrderActivity.intentWithParams(this);
                startActivity(liantongOrderIntent);
                // Finishing here means Back from the order screen does not return to this page;
                // the FAQ branch below keeps it.
                finish();
                break;
            case R.id.tv_faq_title:
                Intent liantongFAQIntent = LiantongFAQActivity.intentWithParams(this);
                startActivity(liantongFAQIntent);
                break;
        }
    }

    private void showBuyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The negative button has no listener, so it only dismisses the dialog.
        // setCancelable(true) lets Back dismiss it too, and only the positive button leaves this
        // screen.
        builder.setMessage(getString(R.string.STR_GOTO_LOGIN))
                .setCancelable(true)
                .setNegativeButton(R.string.STR_GOTO_BUY, null)
                .setPositiveButton(R.string.STR_LOGIN, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = AYLoginPage.intentWithParams(LiantongHomeActivity.this);
                        startActivity(intent);
                        finish();
                    }
                });
        builder.create().show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_liantong_home;
    }
}
