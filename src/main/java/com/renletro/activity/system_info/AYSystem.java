/*
 * Hub screen for the user's messages, with rows for system notices, contacts and an individual
 * list. initLocalViews finds the three rows and the unread counter and routes the row clicks to
 * onClick. onClick starts AYNoticeList or AYContactList according to the clicked view's id.
 */
package com.renletro.activity.system_info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomTitleActivity;
import com.renletro.youtu.R;

public class AYSystem extends BaseCustomTitleActivity implements View.OnClickListener {

    // #region - Intent

    public static Intent intentWithParams(Context packageContext) {
        Intent intent = new Intent(packageContext, AYSystem.class);
        return intent;
    }

    // endregion - Intent

    private View
            mVGoNoticeList,
            mVGoContactList,
            mVGoIndividualList;

    private int mCurrentConversationCount = 0;

    private TextView mNewsCount;

    @Override
    protected int getLayoutId() {
        return R.layout.ay_system_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocalViews();
        initData();
    }

    /**
     * Must run after super.onCreate, because the views are looked up in the layout from
     * getLayoutId.
     */
    private void initLocalViews() {
        setTitle(R.string.my_messages);
        disableActionBarRightButton(false);
        mVGoNoticeList = findViewById(R.id.rl_system_message);
        mVGoContactList = findViewById(R.id.rl_contact_list);
        mVGoIndividualList = findViewById(R.id.rl_individual_list);
        mNewsCount = (TextView) findViewById( R.id.unread_msg_number);

        mVGoNoticeList.setOnClickListener(this);
        mVGoContactList.setOnClickListener(this);
        mVGoIndividualList.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id, so each branch must use the same id that initLocalViews
        // used to find that row.
        int id = v.getId();
        if (id == R.id.rl_system_message) {
            startActivity(AYNoticeList.intentWithParams(this));
        } else if (id == R.id.rl_contact_list) {
            startActivity(AYContactList.intentForDefault(this));
        }
    }

    private void initData() {
    }
}
