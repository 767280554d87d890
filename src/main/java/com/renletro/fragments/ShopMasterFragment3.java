/*
 * A tab hosted by AYShopMaster that inflates fragment_shop_master_3 and does no loading: its
 * handler consumes MSG_LOAD_CONTENT without acting, and onCompleteLoadInstance is empty.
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

public class ShopMasterFragment3 extends BaseLoadInstanceFragment implements Handler.Callback {

    private static final String TAG = "ShopMasterFragment3";
    private static final int MSG_LOAD_CONTENT  = 500;
    private static final int DELAY_LOAD_CONTENT = 300;

    public static ShopMasterFragment3 newInstance() {
        return new ShopMasterFragment3();
    }

    private AYShopMaster mActivity;
    private Handler                    mHandler = null;
    private OkHttpPostTask             mHttpTask;
    private boolean                    mIsFirst;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, no parent layout params are generated, so the layout_ attributes of
        // the layout's root element are not applied.
        View view = inflater.inflate(R.layout.fragment_shop_master_3, null);
        // Any host other than AYShopMaster fails this cast with ClassCastException.
        mActivity = (AYShopMaster) getActivity();

        initView(inflater, view);

        return view;
    }

    protected void initView(LayoutInflater inflater, View parent) {
        // The handler uses this fragment as its callback on the thread running onCreateView.
        mHandler = new Handler(this);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MSG_LOAD_CONTENT is consumed with no action; other codes return false.
        switch (msg.what) {
            case MSG_LOAD_CONTENT:
                return true;
        }
        return false;
    }

    @Override
    public void onCompleteLoadInstance() {
    }
}
