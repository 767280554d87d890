/*
 * Shows the user's private merchants in a paged list with pull-to-refresh. Loading starts once the
 * base class has loaded, with the loader shown and the adapter told that more data remains. When a
 * FinishLoadShopListEvent arrives, the handler hides the loader, stops the refresh spinner and
 * shows the empty view if nothing loaded.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.MyPrivateShopListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadShopListEvent;
import com.renletro.youtu.R;

public class MyPrivateMerchantsActivity extends BaseListWithStickyActivity {

  public static Intent intentWithParams(Context context) {
        return new Intent(context, MyPrivateMerchantsActivity.class);
    }

    private MyPrivateShopListAdapter mShopListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBus.main.register(this);

        setTitle(R.string.my_private_merchants);

        showStickyButton(false);

        getListView().setDividerHeight(0);
        mShopListAdapter = new MyPrivateShopListAdapter(this, false);
        // Pages hold 20 entries each.
        mShopListAdapter.setPageListCount(20);
        getListView().setAdapter(mShopListAdapter);
    }

    @Override
    protected void onCompleteLoadInstance(boolean isExist) {
        super.onCompleteLoadInstance(isExist);
        showLoader(true, true);
        mShopListAdapter.setRemainingData(true);
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void refreshLists() {
        mShopListAdapter.refresh();
    }

    @Subscribe
    public void onFinishLoadShopMain(FinishLoadShopListEvent event) {
        showLoader(false);
        swipeRefreshLayout.setRefreshing(false);
        // getRealCount of zero switches to the empty-results view.
        showEmptyResults((mShopListAdapter.getRealCount() == 0));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_wash_car;
    }

}
