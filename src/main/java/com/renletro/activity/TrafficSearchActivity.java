/*
 * Traffic search screen built around a history list from TrafficSearchListAdapter, loaded when the
 * screen opens. Tapping a history entry copies its text into the search box. The search button
 * opens TrafficListActivity with that text and adds the text to the list if no entry has it
 * already. The clear button posts the device id to "DelTrafficKeyword" and reloads the list on
 * success. The activity registers with AppBus.main in onCreate and unregisters in onDestroy, so
 * the two calls must stay paired.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.TrafficSearchListAdapter;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.events.AppBus;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.models.TrafficSearchItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficSearchActivity extends BaseListWithStickyActivity implements View.OnClickListener {
    /**
     * Carries no extras; the screen starts with an empty search box.
     */
    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, TrafficSearchActivity.class);
        return intent;
    }

    private ListView mListView;
    private TrafficSearchListAdapter mAdapter;
    private TextView btnSearch, btnClear;
    private EditText mSearchTxt;

    private OkHttpPostTask mHttpTask;
    private List<String> findKeyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == savedInstanceState) {
            Intent it = getIntent();
        }
        AppBus.main.register(this);
        setTitle(R.string.STR_SEARCH_TRAFFIC);
        mListView = (ListView) findViewById(R.id.listView);
        btnSearch = (TextView) findViewById(R.id.btnSearch);
        btnClear = (TextView) findViewById(R.id.btnClearHistory);
        mSearchTxt = (EditText) findViewById(R.id.txtSearch);
        btnSearch.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        mAdapter = new TrafficSearchListAdapter(this, false);
        mListView.setAdapter(mAdapter);
        // Loads the saved search history as soon as the list is attached.
        mAdapter.refresh();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click position indexes the adapter's items directly, and the cast assumes
                // every item is a TrafficSearchItem.
                String txt = ((TrafficSearchItem) mAdapter.getItems().get(position)).getContent();
                mSearchTxt.setText(txt);
            }
        });
        findKeyList = new ArrayList<String>();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_traffic_search;
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.btnClearHistory:
                clearHistory();
                break;
            case R.id.btnSearch:
                // With an empty box nothing happens: no navigation and no history entry.
                if (checkSearchTxt()) {
                    gotoSearchResult();
                    // The duplicate check is an exact, case-sensitive match, so "Ring Road" and
                    // "ring road" both stay in the list. A new entry is added to the adapter only
                    // locally; no request is sent.
                    boolean bExist = false;
                    for (int i = 0; i < mAdapter.getItems().size(); i++) {
                        TrafficSearchItem searchItem = (TrafficSearchItem) mAdapter.getItem(i);
                        if (searchItem != null && searchItem.getContent() != null
                                && searchItem.getContent().equals(mSearchTxt.getText().toString())) {
                            bExist = true;
                            break;
                        }
                    }
                    if (!bExist) {
                        TrafficSearchItem searchItem = new TrafficSearchItem();
                        searchItem.setContent(mSearchTxt.getText().toString());
                        mAdapter.addFeedItem(searchItem);
                    }
                }
                break;
        }
    }

    /**
     * Returns false for null or zero-length text; text of only spaces counts as non-empty and is
     * searched.
     */
    private boolean checkSearchTxt() {
        boolean res = false;
        if (!TextUtils.isEmpty(mSearchTxt.getText())) {
            res = true;
        }
        return res;
    }

    private void gotoSearchResult() {

        // The result screen receives the section from ETrafficBigKind.getSection(1), the value 1
        // and the typed keyword.
        startActivity(TrafficListActivity.intentWithParams(TrafficSearchActivity.this,
                ETrafficBigKind.getSection(1), 1, mSearchTxt.getText().toString()));
    }

    /**
     * Builds {"imei": device id}; returns null only on a JSONException.
     */
    protected JSONObject getHttpParamsForClear() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("imei", DeviceUtils.getDeviceId(this));
            return obj;
        } catch (JSONException e) {
            Log.e("YouTu", "AYSetting::getHttpParamsMerchantState() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * The loader is shown before the request is built. Any earlier task is cancelled first so only
     * one clear request is in flight. On errCode 0 the adapter reloads to match the server;
     * otherwise errMsg is shown.
     */
    private void clearHistory() {
        showLoader(true);
        FormBody body = new FormBody.Builder().add("data", getHttpParamsForClear().toString()).build();
        if (null != body) {
            if (null != mHttpTask) {
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance("DelTrafficKeyword");
            mHttpTask.doRequest(TrafficSearchActivity.this, body, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    try {
                        JSONObject obj = MiscUtils.checkValidHttpResponse(TrafficSearchActivity.this, response);
                        if (null != obj) {
                            int errCode = obj.getInt("errCode");
                            String errMsg = obj.getString("errMsg");
                            if (errCode == 0) {
                                mAdapter.refresh();
                            } else {
                                AndroidUtils.showMsg(TrafficSearchActivity.this, errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "AYSetting::requestMerchantState() -> " + e.getMessage());
                    }
                    // Hides the loader after every response, including error codes and JSON
                    // errors.
                    showLoader(false);
                }
            });
        }
    }
}
