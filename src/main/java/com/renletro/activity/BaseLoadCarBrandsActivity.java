/*
 * Base for search list screens that also need car brand names, loaded from the server into the
 * app-wide brand list. initData must run first: it sets the extra head entry, clears the loaded
 * flag, creates the name list and starts the request. The response callback refills AppApi's
 * shared brand list on success, then always calls onLoadFinishedCarBrands, which rebuilds
 * mCarBrandNamesToPick and marks the brands as loaded. onDestroy cancels any pending request task.
 */
package com.renletro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.models.CarBrand;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A base Activity that can load & set "Car Brands".
 */
@SuppressWarnings("all")
public abstract class BaseLoadCarBrandsActivity extends BaseKeySearchActivity {
    private static final String TAG = "BaseLoadCarBrandsActivity";

    /**
     * Set true once a response has been handled, whether or not it succeeded; subclasses read it
     * through isLoadedCarBrands.
     */
    protected boolean mIsLoadedCarBrands;
    protected List<String> mCarBrandNamesToPick;
    /**
     * Optional first entry of the pick list; null or empty means no head entry.
     */
    protected String mListExtraHead;
    protected OkHttpPostTask mHttpTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initData() {
        mListExtraHead = getString(R.string.no_infinite);

        mIsLoadedCarBrands = false;
        mCarBrandNamesToPick = new ArrayList<String>();

        requestCarBrands();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHttpTask != null) {
            mHttpTask.doCancel();
        }
    }

    protected void initViews() {
    }

    protected List<String> getBrandNames() {
        return mCarBrandNamesToPick;
    }

    protected boolean hasExtraHead() {
        // TextUtils.isEmpty treats both null and an empty string as having no head.
        return !TextUtils.isEmpty(mListExtraHead);
    }

    protected boolean isLoadedCarBrands() {
        return mIsLoadedCarBrands;
    }

    protected void showMsgNotLoadedCarBrands() {
        toShowToast(R.string.msg_not_loaded_carbrands);
    }

    protected void setExtraHead(String str) {
        mListExtraHead = str;
    }

    private void requestCarBrands() {
        // The body carries an empty JSON object, "{}", under the data field.
        FormBody formBody = new FormBody.Builder()
                .add("data", new JSONObject().toString())
                .build();

        if (formBody != null) {
            // Cancel prev task;
            if (mHttpTask != null) {
                // An earlier brand request is cancelled before a new one starts when initData runs
                // again.
                mHttpTask.doCancel();
            }
            // Start current
            mHttpTask = OkHttpPostTask.newInstance("CarBrandList");
            mHttpTask.doRequest(this, formBody, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    try {
                        JSONObject jo = MiscUtils.checkValidHttpResponse(BaseLoadCarBrandsActivity.this, result);
                        if (jo != null) {
                            int errCode = jo.getInt("errCode");
                            String errMsg = jo.getString("errMsg");
                            if (errCode == 0) {
                                JSONObject data;
                                List<CarBrand> brands = AppApi.getInstance().getCarBrands();
                                // The shared list is cleared only after a success code arrives, so
                                // a failed request leaves whatever brands AppApi already held.
                                brands.clear();
                                JSONArray ja = jo.getJSONArray("data");
                                int cnt = ja.length();
                                for (int i = 0; i < cnt; i++) {
                                    data = ja.getJSONObject(i);
                                    CarBrand brand = new CarBrand();
                                    brand.parse(data);
                                    brands.add(brand);
                                }
                            }
                            else {
                                toShowToast(errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestCarBrands() -> " + e.getMessage());
                    }
                    // Runs after success, an error code or a JSON exception alike, so the names
                    // reflect the shared list as it stands.
                    onLoadFinishedCarBrands();
                }
            });
        }
    }

    protected void onLoadFinishedCarBrands() {
        List<CarBrand> brands = AppApi.getInstance().getCarBrands();
        mCarBrandNamesToPick.clear();
        int commonSize = brands.size();
        // Example: with a head entry and three brands, the list holds four names, the head sits at
        // index 0, and each brand's index moves up by one.
        if (hasExtraHead()) {
            mCarBrandNamesToPick.add(mListExtraHead);
        }
        // Add common brands
        for (int j = 0; j < commonSize; j++) {
            mCarBrandNamesToPick.add(brands.get(j).getName());
        }
        mIsLoadedCarBrands = true;
    }
}
