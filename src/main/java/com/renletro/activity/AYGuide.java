/*
 * Shows a guide screen that closes when its content group is tapped; back presses are ignored, so
 * that tap is the only way out.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renletro.activity.base.BaseActivity;
import com.renletro.youtu.R;

public class AYGuide extends BaseActivity implements View.OnClickListener {

    public static Intent intentForDefault(Context context) {
        return new Intent(context, AYGuide.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFloatingActivity(false);
        super.onCreate(savedInstanceState);

        findViewById(R.id.ll_content_group).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_guide;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_content_group) finish();
    }

    @Override
    public void onBackPressed() {}
}
