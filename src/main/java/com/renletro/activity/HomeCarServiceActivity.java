/*
 * Car-service screen with a cycling banner of advertisement images and six tiles, each of which
 * opens another screen. After the base class finishes loading, requestAdsImage posts to the
 * AdvertiseImage endpoint, and updateAds turns the reply's image names into URLs for the banner
 * adapter and indicator. The insurance tile opens InsuranceActivity only when
 * MyApplication.getIsBuy is true; otherwise a dialog offers SelectModeActivity. A single request
 * task is kept: a new request cancels the previous one, and onDestroy cancels any pending one. The
 * banner auto-scrolls only between onResume and onPause.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.adapters.BannerPageAdapter;
import com.renletro.adapters.CycleViewPager;
import com.renletro.enums.EReqAdsImageType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:首页的车生活activity
 */
public class HomeCarServiceActivity extends BaseCustomLoaderActivity implements View.OnClickListener {

    private static final String TAG = "HomeCarServiceActivity";
    private BannerPageAdapter mAdsListAdapter;
    private CycleViewPager mViewPager;

    /**
     * Holds the in-flight request so that a later request or onDestroy can cancel it.
     */
    private OkHttpPostTask mHttpTask;

    private CirclePageIndicator mIndicator;

    public static Intent intentWithParams(Context context) {
        return new Intent(context, HomeCarServiceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.car_service);
        mViewPager = (CycleViewPager) findViewById(R.id.logoflow);
        mIndicator = (CirclePageIndicator) findViewById(R.id.viewflowindic);

        View iv_4s_station = findViewById(R.id.iv_4s_station);
        View iv_car_rescue = findViewById(R.id.iv_car_rescue);
        View iv_car_insure = findViewById(R.id.iv_car_insure);
        View iv_query_violation = findViewById(R.id.iv_query_violation);
        View iv_gas_station = findViewById(R.id.iv_gas_station);
        View iv_park = findViewById(R.id.iv_park);

        iv_4s_station.setOnClickListener(this);
        iv_car_rescue.setOnClickListener(this);
        iv_car_insure.setOnClickListener(this);
        iv_query_violation.setOnClickListener(this);
        iv_gas_station.setOnClickListener(this);
        iv_park.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (mHttpTask != null) {
            mHttpTask.doCancel();
            mHttpTask = null;
        }
        super.onDestroy();
    }

    protected int getLayoutId() {
        return R.layout.activity_home_car_service;
    }

    /**
     * Runs after the base class loads or restores the instance, so the banner request is sent in
     * both cases.
     */
    @Override
    protected void onCompleteLoadInstance(boolean isRestore) {
        super.onCompleteLoadInstance(isRestore);
        requestAdsImage();
    }

    /**
     * Shown when the insurance tile is tapped without a purchase. Cancel only dismisses the
     * dialog; confirm opens SelectModeActivity.
     */
    private void showBuyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.STR_MUST_BUY_LIULIANG))
                .setCancelable(true)
                .setNegativeButton(R.string.STR_MUST_BUY_LIULIANG_CANCLE, null)
                .setPositiveButton(R.string.STR_MUST_BUY_LIULIANG_OK, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = SelectModeActivity.intentWithParams(HomeCarServiceActivity.this);
                        startActivity(intent);
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Maps each tile's view id to its target screen. For the insurance tile intent stays null when
     * the dialog is shown instead, so no screen is started.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (v.getId() == R.id.iv_4s_station) {
            intent = Station4sListActivity.intentWithParams(this);
        } else if (v.getId() == R.id.iv_car_rescue) {
            intent = CarRescueListActivity.intentWithParams(this);
        } else if (v.getId() == R.id.iv_car_insure) {
            if (MyApplication.getIsBuy(HomeCarServiceActivity.this)) {
                intent = InsuranceActivity.intentWithParams(this);
            } else {
                showBuyDialog();
            }
        } else if (v.getId() == R.id.iv_query_violation) {
            intent = QueryViolationActivity.intentWithParams(this);
        } else if (v.getId() == R.id.iv_gas_station) {
            intent = GasStationListActivity.intentWithParams(this);
        } else if (v.getId() == R.id.iv_park) {
            intent = ParkListActivity.intentWithParams(this);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Builds {"Pos": n}, where n is the ordinal of CAR_SERVICE_ADVERTISE, so reordering
     * EReqAdsImageType changes the value sent. Returns null only if put throws.
     */
    public JSONObject getHttpParamsReqAds() {
        JSONObject param = new JSONObject();
        try {
            param.put("Pos", EReqAdsImageType.CAR_SERVICE_ADVERTISE.ordinal());
            return param;
        } catch (JSONException e) {
            Log.e("YouTu", TAG + "::getHttpParamsReqAds() -> " + e.getMessage());
        }

        return null;
    }

    private void requestAdsImage() {

        // The loader is hidden again as soon as the reply arrives.
        showLoader(true, false);

        JSONObject params = getHttpParamsReqAds();

        // The JSON text travels as the single form field named data.
        FormBody body = new FormBody.Builder()
                .add("data", params.toString())
                .build();

        if (body != null) {
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            // Any earlier task is cancelled just above, so only this reply updates the banner.
            mHttpTask = OkHttpPostTask.newInstance("AdvertiseImage");
            mHttpTask.doRequest(HomeCarServiceActivity.this, body, new HttpCallListener() {

                // A reply is used only when checkValidHttpResponse returns an object. errCode 0
                // passes the data object to updateAds; any other code shows errMsg. JSON errors,
                // including a missing field, are only logged.
                @Override
                public void onReceived(String result) {
                    showLoader(false);

                    try {
                        JSONObject httpResult = MiscUtils.checkValidHttpResponse(HomeCarServiceActivity.this, result);
                        if (httpResult != null) {
                            int errCode = httpResult.getInt("errCode");
                            String errMessage = httpResult.getString("errMsg");
                            if (errCode == 0) {
                                JSONObject data = httpResult.getJSONObject("data");
                                if (data != null) {
                                    updateAds(data);
                                }
                            } else {
                                AndroidUtils.showMsg(HomeCarServiceActivity.this, errMessage);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestTraffics() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Each entry in images that has an img field becomes the server image path plus that name;
     * entries without img are skipped. If images is missing or has length 0, one drawable URI is
     * shown instead. If entries exist but none has img, the list stays empty. Example:
     * [{img:"a.jpg"},{x:1}] yields one URL ending in /a.jpg.
     */
    private void updateAds(JSONObject data) {

        List<String> mImageUrls = new ArrayList<String>();

        try {
            if (data.has("images")) {
                JSONArray images = data.getJSONArray("images");

                int count = images.length();
                for (int i = 0; i < count; i++) {
                    JSONObject image = images.getJSONObject(i);
                    if (image.has("img")) {
                        String imgUri = "http://ads-server.example:9005/app/images/adver/" + image.getString("img");
                        mImageUrls.add(imgUri);
                    }
                }

                if (count < 1) {
                    String uri = "drawable://2131165355";
                    mImageUrls.add(uri);
                }

            } else {
                String uri = "drawable://2131165355";
                mImageUrls.add(uri);
            }

            // A new adapter is built on every reply, and the indicator is rebound in cycle mode
            // with snapping off.
            mAdsListAdapter = new BannerPageAdapter(mImageUrls);

            mViewPager.setAdapter(mAdsListAdapter);

            mIndicator.setViewPager(mViewPager);

            mIndicator.setIsCycle(true);

            mIndicator.setSnap(false);

        } catch (JSONException e) {
            Log.e("YouTu", TAG + "::updateAds() -> " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mViewPager != null) {
            // Auto-scroll runs only while the screen is in the foreground; onPause stops it.
            mViewPager.startScrolling();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mViewPager != null) {
            mViewPager.stopScrolling();
        }
    }
}
