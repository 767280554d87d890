/*
 * Shows system notices as a paged list backed by NoticeListAdapter, ten items per page. onCreate
 * sets up the list and registers this screen on the main event bus. Once the instance has loaded,
 * message 4 triggers refreshLists, which asks the adapter to reload. Completion arrives as a
 * FinishLoadNoticeList event, which stops both progress indicators and toggles the empty view;
 * onDestroy undoes the bus registration.
 */
package com.renletro.activity.system_info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.NoticeListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadNoticeList;
import com.renletro.youtu.R;

public class AYNoticeList extends BaseListWithStickyActivity {
    // #region - Intent

    public static Intent intentWithParams(Context packageContext) {
        Intent intent = new Intent(packageContext, AYNoticeList.class);
        return intent;
    }

    // endregion - Intent

    private NoticeListAdapter mAdapter;

    /**
     * Page size handed to the adapter through setPageListCount.
     */
    private final int PAGE_COUNT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Registration happens before any load is started, so no FinishLoadNoticeList event can
        // arrive before this screen is listening; it pairs with the unregister in onDestroy.
        AppBus.main.register(this);
        setTitle(R.string.notice_system);
        showStickyButton(false);
        mAdapter = new NoticeListAdapter(this, false);
        mAdapter.setPageListCount(PAGE_COUNT);
        getListView().setAdapter(mAdapter);
        // Only top padding is added, one settings section space, above the first row.
        getListView().setPadding(0, getResources().getDimensionPixelSize(R.dimen.settings_section_space), 0, 0);
        getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCompleteLoadInstance(boolean isSuccess) {
        super.onCompleteLoadInstance(isSuccess);
        mHandler.sendEmptyMessage(4);
    }

    @Override
    protected void refreshLists() {
        // Guards against a call before initData has created the adapter.
        if (mAdapter != null) {
            mAdapter.refresh();
        }
    }

    /**
     * Message 4 is sent once the instance has loaded and triggers refreshing the list.
     */
    @Override
    protected boolean handleCustomMessage(Message msg) {
        if (!super.handleCustomMessage(msg)) {
            switch (msg.what) {
                case 4:
                    refreshLists();
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Otto delivers every FinishLoadNoticeList posted on the main bus to this method, whatever
     * posted it; the empty view shows when getRealCount is 0.
     */
    @Subscribe
    public void onFinishLoadTrafficList(FinishLoadNoticeList messageEvent) {
        showLoader(false);
        swipeRefreshLayout.setRefreshing(false);
        showEmptyResults(mAdapter.getRealCount() == 0);
    }
}
