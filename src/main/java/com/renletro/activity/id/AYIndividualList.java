/*
 * Shows a list of individuals from IndividualListAdapter, with a keyword search box, a clear
 * button and a publish button in the action bar. The flag from intentWithParams hides the search
 * group and is passed into the adapter. It is kept across recreation through the saved-state
 * bundle. Searching and refreshing both push the trimmed keyword into the adapter and reload it,
 * and the activity listens on AppBus.main for the load-finished event to update the empty view,
 * loader and swipe spinner. Activity results either change one item (request code 0) or reload the
 * list after an add request (request code 1).
 */
package com.renletro.activity.id;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.AYLoginPage;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.IndividualListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadIndividualsEvent;
import com.renletro.manager.UserManager;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.R;

/**
 * 个人列表页面
 */
public class AYIndividualList extends BaseListWithStickyActivity {
    /**
     * One key serves both the launch intent extra and the saved-state entry for mIsFromMe, so the
     * two reads in onCreate stay consistent.
     */
    private static final String FROM_MY_INFO = "from_my_info";

    /**
     * Assigned only in onCompleteLoadInstance and null before that, which is why onActivityResult
     * checks it; refreshLists and doSearch assume it already exists.
     */
    private IndividualListAdapter mListAdapter;

    /** 是否来自于【我的信息】 */
    private boolean mIsFromMe;

    private static final String INDIVIDUAL = "individual";

    /** 关键字输入框 */
    protected EditText mEvKeyword;

    /** 关键字输入框 清空按键 */
    protected View mVBtnClose;

    /** 查询按键 */
    protected View mVBtnSearch;

    /** 输入 编辑状态监听 */
    private TextWatcher mTxtWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs after every edit, so the clear button tracks the text: typing one character shows
        // it, and deleting the last character or clearing hides it.
        @Override
        public void afterTextChanged(Editable s) {
            // 关键字是否为空
            if (TextUtils.isEmpty(s.toString())) {
                mVBtnClose.setVisibility(View.GONE);
            } else {
                mVBtnClose.setVisibility(View.VISIBLE);
            }
        }
    };

    /** 静态方法：封装intent */
    public static Intent intentWithParams(Context context, boolean isFromMe) {
        // The extra is always written here; an intent built any other way reads as false in
        // onCreate because of the default there.
        Intent intent = new Intent(context, AYIndividualList.class);

        intent.putExtra(FROM_MY_INFO, isFromMe);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_individual_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads the flag from the launch intent, while a recreated activity reads
        // the copy that onSaveInstanceState wrote.
        if (null == savedInstanceState) {
            mIsFromMe = getIntent().getBooleanExtra(FROM_MY_INFO, false);
        } else {
            mIsFromMe = savedInstanceState.getBoolean(FROM_MY_INFO);
        }

        // Without this registration onFinishLoadIndividualsEvent is never delivered; onDestroy
        // undoes it.
        AppBus.main.register(this);

        setTitle(R.string.individual_list);
        disableActionBarRightButton(true);
        // This right-hand button is the publish entry, handled in onClickActionBarRight.
        setActionBarRightText(R.string.publish);

        showStickyButton(false);

        // 来自于我的，不显示查询条件
        if (mIsFromMe) {
            // Only the search group is hidden; the keyword box stays empty, so refreshes send an
            // empty keyword.
            findViewById(R.id.ll_search_group).setVisibility(View.GONE);
        }

        // EditText的状态改变监听
        mEvKeyword = (EditText) findViewById(R.id.ev_search);
        mEvKeyword.addTextChangedListener(mTxtWatcher);
        mEvKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on either the keyboard's search action or a hardware search key. Returning
                // true consumes the event, and any other action returns false so default handling
                // goes on.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        mVBtnClose = findViewById(R.id.img_close);
        mVBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清空输入内容
                mEvKeyword.setText(null);
            }
        });

        mVBtnSearch = findViewById(R.id.btn_search);
        mVBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pairs with the restore branch in onCreate, so the hidden-search mode survives rotation.
        outState.putBoolean(FROM_MY_INFO, mIsFromMe);
    }

    @Override
    protected void onCompleteLoadInstance(boolean isRestored) {
        super.onCompleteLoadInstance(isRestored);

        // The loader stays visible until onFinishLoadIndividualsEvent hides it.
        showLoader(true, false);

        // The adapter gets mIsFromMe when it is built, so later changes to the field would not
        // reach it.
        mListAdapter = new IndividualListAdapter(this, true, mIsFromMe);
        getListView().setAdapter(mListAdapter);

        // 去掉分隔线
        getListView().setDividerHeight(0);
        // Both the divider height and the divider drawable are cleared so that no separator space
        // remains.
        getListView().setDivider(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void refreshLists() {
        // 关键字
        String keyWord = mEvKeyword.getText().toString().trim();
        // The keyword is trimmed, so input of only spaces searches with an empty string.
        mListAdapter.setKeyword(keyWord);
        mListAdapter.refresh();

        // 开启【加载更多】
        mListAdapter.setRemainingData(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching an activity that is
        // being torn down.
        AppBus.main.unregister(this);

        super.onDestroy();
    }

    /**
     * 执行查询
     */
    private void doSearch() {
        // 键盘收起
        MiscUtils.hideKeyboard(AYIndividualList.this);

        // 关键字
        String keyWord = mEvKeyword.getText().toString().trim();
        // Does the same as refreshLists, but hides the keyboard first and leaves the load-more
        // flag as it was.
        mListAdapter.setKeyword(keyWord);
        mListAdapter.refresh();
    }

    @Override
    public void onClickActionBarRight(View v) {
        super.onClickActionBarRight(v);

        // 判断是否已登录
        if (UserManager.getInstance().isLogined()) {
            // 跳转到请求添加个人页
            Intent goIntent = AYAddIndividualRequest.intentWithParams(this);
            // Request code 1 is matched in onActivityResult, where RESULT_OK reloads the list.
            startActivityForResult(goIntent, 1);
        } else {
            // 跳转到登录页
            Intent goIntent = AYLoginPage.intentNewTask(this);
            // Login is started without a result, so returning from it does not refresh this list.
            startActivity(goIntent);
        }
    }

    @Subscribe
    public void onFinishLoadIndividualsEvent(FinishLoadIndividualsEvent finishLoadIndividualsEvent) {
        // 设置空结果显示
        if (NetworkUtils.isOnline(this)) {
            // The empty-view subtitle depends on whether the device is online when the event
            // arrives, not when the request was sent.
            setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
        } else {
            setEmptyResultText(R.string.search_no_title, R.string.network_failed);
        }

        // The empty view depends on the adapter's real item count, not on what the list view
        // reports.
        showEmptyResults((mListAdapter.getRealCount() == 0));

        showLoader(false);

        // Stops the pull-to-refresh spinner whether the load came from a swipe, a search or an
        // activity result.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 检测ListView是否加载过适配器
        if (mListAdapter != null) {
            // For request code 0, the item id comes from the "e_id" extra (default 0). RESULT_OK
            // removes that item and RESULT_CANCELED adds one to its view count.
            if (requestCode == 0) {
                // 点击项的ID
                int requestId = data.getIntExtra("e_id", 0);

                // 移除该项
                if (resultCode == Activity.RESULT_OK) {
                    mListAdapter.removeFeedItem(requestId);
                }
                // 浏览数加1处理
                else if (resultCode == Activity.RESULT_CANCELED) {
                    mListAdapter.increaseViewCount(requestId);
                }
            } else if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    if (mListAdapter != null) {
                        mListAdapter.refresh();
                    }
                }
            }
        }
    }
}
