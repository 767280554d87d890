/*
 * Shows a car wash shop list in the list view inherited from BaseListWithStickyActivity, filled by
 * a WashCarListAdapter with an empty keyword and industry 1. The adapter is created only in
 * initDatas, which runs from onCompleteLoadInstance, so refreshLists works only after that. After
 * the long activity transition delay, the adapter's remaining-data and continue-loading flags are
 * set. FinishLoadWashListEvent from the app bus then stops the swipe refresh indicator.
 */
package com.renletro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.WashCarListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadWashListEvent;
import com.renletro.youtu.R;

public class AYWashCar extends BaseListWithStickyActivity {

    private static final String TAG = "AYWashCar";

    private static final int MSG_DOWNLOAD_DATA = 422;

    private WashCarListAdapter mShopMainAdapter;

    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initDatas runs, so the finish event can reach this screen; onDestroy
        // unregisters it to stop delivery to a finished activity.
        AppBus.main.register(this);
        setTitle(R.string.shop_car_wash_title);
        disableActionBarRightButton( false);
        initLocalViews();
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCompleteLoadInstance(boolean result) {
        super.onCompleteLoadInstance(result);
        initDatas();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_wash_car;
    }

    @Override
    protected void refreshLists() {
        mShopMainAdapter.refresh();
    }

    private void initLocalViews() {
    }

    private void initDatas() {
        showStickyButton(false);
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_DOWNLOAD_DATA) {
                    mShopMainAdapter.setRemainingData(true);
                    mShopMainAdapter.setContinueLoading(true);
                    return true;
                }

                return false;
            }
        });

        mListView.setDividerHeight(0);
        mShopMainAdapter = new WashCarListAdapter(this, false);
        mShopMainAdapter.setKeyword("");
        mShopMainAdapter.setIndustry(1);
        mListView.setAdapter(mShopMainAdapter);

        // The delay is the long transition duration resource in ms, so the two loading flags are
        // set only after the screen transition.
        mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_DATA, this.getResources().getInteger(R.integer.activity_transition_duration_long_ms));
    }

    @Subscribe
    public void onFinishLoadShopMain(FinishLoadWashListEvent event) {
        swipeRefreshLayout.setRefreshing(false);
    }

}
