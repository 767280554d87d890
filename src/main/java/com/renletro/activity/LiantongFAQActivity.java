/*
 * Static FAQ screen for the small data plan. It only sets its title and the ay_liantong_help
 * layout, and it is opened from the subscribed-plan page through intentWithParams, which adds no
 * extras.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.youtu.R;

/**
 * 小流量套餐--常问问题
 */

public class LiantongFAQActivity extends BaseCustomLoaderActivity {
    /**
	 * 获得当前activity启动的intent
	 */
	public static Intent intentWithParams(Context ctx) {
		Intent i = new Intent(ctx, LiantongFAQActivity.class);
		return i;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.faq);
    }

    @Override
	protected int getLayoutId() {
		return R.layout.ay_liantong_help;
	}
}
