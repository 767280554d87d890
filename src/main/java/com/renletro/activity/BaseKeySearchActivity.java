/*
 * Base for list screens with a search box and a search button. Both the keyboard search action and
 * the button call doSearch, which pushes the current text into mServiceListAdapter and reloads it.
 * Subclasses must assign mServiceListAdapter before refreshLists or doSearch runs, because both
 * use it without a null check.
 */
package com.renletro.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.ServicesBaseAdapter;
import com.renletro.utils.MiscUtils;
import com.renletro.views.SearchLayout;
import com.renletro.youtu.R;

/**
 * A base Activity has a key search EditText & Button.
 */
public class BaseKeySearchActivity extends BaseListWithStickyActivity {
    private static String TAG = "BaseKeySearchActivity";

    protected SearchLayout mSLSearchKey;
    protected Button mBtnSearch;
    /**
     * Service list adapter
     */
    protected ServicesBaseAdapter mServiceListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSLSearchKey = (SearchLayout) findViewById(R.id.ll_search);
        mSLSearchKey.setLinstener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this fires on the keyboard's search action or on a
                // non-null hardware search key event; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    @Override
    protected void refreshLists() {
        super.refreshLists();

        // A refresh keeps the current search text, so pulling to refresh does not drop an active
        // search.
        String key = mSLSearchKey.getSearchText();
        mServiceListAdapter.setSearchKey(key);
        mServiceListAdapter.refresh();
    }

    /**
     * Does the same as the tail of refreshLists, but hides the soft keyboard first and skips the
     * parent refresh.
     */
    protected void doSearch() {
        // 搜索
        MiscUtils.hideKeyboard(this);
        String key = mSLSearchKey.getSearchText();
        mServiceListAdapter.setSearchKey(key);
        mServiceListAdapter.refresh();
    }
}
