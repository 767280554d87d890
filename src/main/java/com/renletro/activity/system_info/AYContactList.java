package com.renletro.activity.system_info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.renletro.activity.base.BaseCustomTitleActivity;
import com.renletro.youtu.R;

public class AYContactList extends BaseCustomTitleActivity {
    // #region - Intent

    public static Intent intentForDefault(Context packageContext) {
        Intent intent = new Intent(packageContext, AYContactList.class);
        return intent;
    }

    // endregion - Intent


    @Override
    protected int getLayoutId() {
        return R.layout.ay_contact_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.notice_contact);
    }

    @Override
    protected void onCompleteLoadInstance(boolean isSuccess) {
        super.onCompleteLoadInstance(isSuccess);
        mHandler.sendEmptyMessage(4);
    }

    /**
     * Message 4 is sent once the instance has loaded and triggers loading the content.
     */
    @Override
    protected boolean handleCustomMessage(Message msg) {
        if(!super.handleCustomMessage(msg)) {
            switch (msg.what) {
                case 4:
                    loadFragment();
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    private void loadFragment(){
    }
}
