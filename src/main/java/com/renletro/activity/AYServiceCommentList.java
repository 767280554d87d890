/*
 * Shows the paged comment list for one item, identified by an id and a type ordinal. The first
 * load is triggered by a message posted 300 ms after setup and handled in handleMessage. A
 * FinishLoadHotelCommentListEvent on the app bus ends the loading state. Adding a comment requires
 * login and goes through request code 9000. A returned comment is prepended and flags mRefresh, so
 * leaving the screen reports RESULT_OK to the caller.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.SightSeeCommentListAdapter;
import com.renletro.enums.ESightSeeType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadHotelCommentListEvent;
import com.renletro.manager.UserManager;
import com.renletro.models.SightSeeCommentItem;
import com.renletro.youtu.R;

public class AYServiceCommentList extends BaseListWithStickyActivity implements Handler.Callback {
    private Handler mHandler;

    protected SightSeeCommentListAdapter mCommentListAdapter;
    private int mId;
    private ESightSeeType mType;
    /**
     * Becomes true once a new comment is added here; it tells the caller to reload.
     */
    private boolean mRefresh;

    public static Intent intentWithParams(Context context, int id, int type) {
        Intent intent = new Intent(context, AYServiceCommentList.class);
        intent.putExtra("e_id", id);
        intent.putExtra("e_data", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens before the early finish below, so onDestroy's unregister always has
        // a matching register.
        AppBus.main.register(this);

        int type = -1;

        if (savedInstanceState == null) {
            mId = getIntent().getIntExtra("e_id", -1);
            type = getIntent().getIntExtra("e_data", -1);
        } else {
            mId = savedInstanceState.getInt("e_id");
            type = savedInstanceState.getInt("e_data");
        }

        // Missing id or type ends the screen before any views or adapter are set up.
        if (mId == -1 || type == -1) {
            finish();
            return;
        }

        setTitle(R.string.add_comment);
        setActionBarRightText("评论");

        showStickyButton(false);

        // type must be a valid ESightSeeType ordinal; it is saved back as mType.ordinal() in
        // onSaveInstanceState.
        mType = ESightSeeType.values()[type];
        mCommentListAdapter = new SightSeeCommentListAdapter(this, false, mType, mId);
        mCommentListAdapter.setPageListCount(20);
        getListView().setAdapter(mCommentListAdapter);
        mRefresh = false;

        showLoader(true, false);

        // Start the first load shortly after the screen is set up
        mHandler = new Handler(this);
        // Message 3000 comes back through handleMessage, which calls the adapter's refresh.
        mHandler.sendEmptyMessageDelayed(3000, 300);
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("e_id", mId);
        outState.putInt("e_data", mType.ordinal());
    }

    @Override
    protected void refreshLists() {
        super.refreshLists();
        mCommentListAdapter.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9000) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    SightSeeCommentItem comment = (SightSeeCommentItem) data.getSerializableExtra("result_comment");
                    // Inserting at position 0 shows the new comment at the top without reloading
                    // the list.
                    mCommentListAdapter.addFeedItem(0, comment);
                    mRefresh = true;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClickActionBarRight(View rightButton) {
        if (UserManager.getInstance().isLogined()) {
            Intent intent = AYAddSightSeeComment.intentWithParams(AYServiceCommentList.this, mType.ordinal(), mId);
            startActivityForResult(intent, 9000);
        } else {
            // The login page is started without a result, so the user must press comment again
            // after logging in.
            startActivity(AYLoginPage.intentWithParams(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than calling super, after setting RESULT_OK only if a comment
        // was added.
        if (mRefresh) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onClickActionBarLeft(View leftButton) {
        if (mRefresh) {
            setResult(RESULT_OK);
        }
        super.onClickActionBarLeft(leftButton);
    }

    @Subscribe
    public void onFinishLoadShopMain(FinishLoadHotelCommentListEvent event) {
        // Stops the pull-to-refresh indicator and shows the empty state when the adapter holds no
        // real items.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showEmptyResults(mCommentListAdapter.getRealCount() == 0);
        showLoader(false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for any other id lets the Handler fall back to its own handling.
        boolean handled = true;
        int id = msg.what;
        switch (id) {
            case 3000:
                mCommentListAdapter.refresh();
                break;
            default:
                handled = false;
        }
        return handled;
    }
}
