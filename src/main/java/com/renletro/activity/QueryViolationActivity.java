/*
 * Collects the plate and the car type, posts them as one JSON string under the form field "data",
 * and fills the list from the response. The province comes back through a dialog callback and the
 * car type id through onActivityResult from AYCarType. Both are held in fields until the query
 * button calls requestQuery. A new query cancels the previous task before starting its own, so
 * only one is tracked at a time.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.widget.CAbsPopDialog;
import com.oblalor.android.car.widget.CCarPlateDialog;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.adapters.IllegalAdapter;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.IllegalQueryItem;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Traffic-violation query: the plate's province prefix (CCarPlateDialog), the rest of the plate
 * and the car type (AYCarType) are sent as "QueryViolation"; each record found is listed with
 * IllegalAdapter.
 */
public class QueryViolationActivity extends BaseCustomLoaderActivity implements View.OnClickListener {

    private static final String TAG = "QueryViolationActivity";
    private static final int REQUEST_CAR_TYPE = 1;

    private TextView mTvProvince;
    private EditText mEvPlateNum;
    private TextView mTvCarType;
    private IllegalAdapter mAdapter;
    private OkHttpPostTask mHttpTask;
    /**
     * Stays empty until the dialog picks a province; requestQuery refuses to send while it is
     * empty.
     */
    private String mProvince = "";
    /**
     * Car type id sent with every query until AYCarType returns another one; it is also passed to
     * AYCarType as the current choice.
     */
    private String mCarTypeId = "02";

    public static Intent intentWithParams(Context context) {
        return new Intent(context, QueryViolationActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_query_violation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.query_violation_title);
        mTvProvince = (TextView) findViewById(R.id.tv_plate_province);
        mEvPlateNum = (EditText) findViewById(R.id.et_plate_number);
        mTvCarType = (TextView) findViewById(R.id.tv_car_type);
        mTvProvince.setOnClickListener(this);
        mTvCarType.setOnClickListener(this);
        findViewById(R.id.btn_query).setOnClickListener(this);

        mAdapter = new IllegalAdapter(this);
        ((ListView) findViewById(R.id.lv_violations)).setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_plate_province: {
                // The dialog opens on the current province, and its callback's first object is
                // taken as the new prefix text.
                CCarPlateDialog dialog = new CCarPlateDialog(this, mProvince);
                dialog.setCarSelectionListener(new CAbsPopDialog.OnCCarSelectionListener() {
                    @Override
                    public void onSelected(Object obj1, Object obj2) {
                        mProvince = (String) obj1;
                        mTvProvince.setText(mProvince);
                    }
                });
                dialog.show();
            }
            break;
            case R.id.tv_car_type: {
                Intent intent = new Intent(this, AYCarType.class);
                intent.putExtra("e_id", mCarTypeId);
                startActivityForResult(intent, REQUEST_CAR_TYPE);
            }
            break;
            case R.id.btn_query:
                requestQuery();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAR_TYPE && resultCode == RESULT_OK) {
            // Only a RESULT_OK for this request changes the type: "e_id" becomes the id sent next
            // and "e_data" the label shown.
            mCarTypeId = data.getStringExtra("e_id");
            mTvCarType.setText(data.getStringExtra("e_data"));
        }
    }

    private void requestQuery() {
        // Trimmed and upper-cased before joining, e.g. province "X" and typed " ab12 " give CarNo
        // "XAB12".
        String number = mEvPlateNum.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(number)) {
            toShowToast(R.string.query_violation_need_plate);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("CarNo", mProvince + number);
            json.put("CarType", mCarTypeId);
        } catch (JSONException e) {
            Log.e("YouTu", TAG + "::requestQuery() -> " + e.getMessage());
            return;
        }
        FormBody body = new FormBody.Builder().add("data", json.toString()).build();
        if (mHttpTask != null) {
            // The previous task is cancelled before mHttpTask is replaced, so only one query is
            // held at a time.
            mHttpTask.doCancel();
        }
        showLoader(true, false);
        mHttpTask = OkHttpPostTask.newInstance("QueryViolation");
        mHttpTask.doRequest(this, body, new HttpCallListener() {
            @Override
            public void onReceived(String result) {
                showLoader(false);
                try {
                    JSONObject jData = MiscUtils.checkValidHttpResponse(QueryViolationActivity.this, result);
                    if (jData == null) {
                        // A null result from checkValidHttpResponse ends handling with no change
                        // to the list.
                        return;
                    }
                    // A non-zero errCode shows the server's errMsg and leaves the list as it was.
                    if (jData.getInt("errCode") != 0) {
                        toShowToast(jData.getString("errMsg"));
                        return;
                    }
                    JSONArray array = jData.getJSONArray("data");
                    List<FeedItem> list = new ArrayList<FeedItem>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // optString turns missing fields into empty text instead of throwing, but
                        // a missing "data" array or a non-object entry still throws and is only
                        // logged below.
                        list.add(new IllegalQueryItem(obj.optString("time"), obj.optString("content"),
                                obj.optString("address")));
                    }
                    // This also runs for an empty array: the adapter is refreshed before the new
                    // records are added with false, and the empty case adds a toast.
                    mAdapter.refresh();
                    mAdapter.addFeedItems(list, false);
                    mAdapter.notifyDataSetChanged();
                    if (list.isEmpty()) {
                        toShowToast(R.string.query_violation_none);
                    }
                } catch (JSONException e) {
                    // JSON errors only reach the log; the loader has already been hidden by then.
                    Log.e("YouTu", TAG + "::requestQuery() -> " + e.getMessage());
                }
            }
        });
    }
}
