/*
 * Result screen shown after a rejected unsubscribe; it only sets the title and inflates
 * ay_liantong_tuiding_fail.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.youtu.R;

public class LiantongTuidingFAilActivity extends BaseCustomLoaderActivity implements View.OnClickListener {

    /**
     * Factory for the launch intent; LiantongSuccessActivity starts it without extras, and
     * onCreate reads none.
     */
    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, LiantongTuidingFAilActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.liantong_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_liantong_tuiding_fail;
    }

    @Override
    public void onClick(View view) {
    }
}
