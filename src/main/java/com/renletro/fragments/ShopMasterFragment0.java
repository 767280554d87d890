/*
 * Fragment hosted by AYShopMaster that inflates fragment_shop_master_0, keeps a reference to the
 * host activity, and creates a handler whose callback is this fragment.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renletro.activity.myshop.AYShopMaster;
import com.renletro.https.OkHttpPostTask;
import com.renletro.youtu.R;

public class ShopMasterFragment0 extends BaseLoadInstanceFragment implements Handler.Callback {

    private static final String TAG = "ShopMasterFragment0";
    private static final int MSG_LOAD_CONTENT = 500;
    private static final int DELAY_LOAD_CONTENT = 300;
    private Handler mHandler = null;

    private AYShopMaster mActivity;
    private boolean mIsFirst;
    private OkHttpPostTask mHttpTask;

    public ShopMasterFragment0() {
    }

    public static ShopMasterFragment0 newInstance() {
        return new ShopMasterFragment0();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_shop_master_0, null);
        // The host must be an AYShopMaster; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (AYShopMaster)getActivity();
        initView(inflater, layout);
        return layout;
    }

    protected void initView(LayoutInflater inflater, View layout) {
        mHandler = new Handler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCompleteLoadInstance() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Reports MSG_LOAD_CONTENT as handled and leaves every other message to the Handler's own
        // handleMessage.
        return msg.what == MSG_LOAD_CONTENT;
    }


}
