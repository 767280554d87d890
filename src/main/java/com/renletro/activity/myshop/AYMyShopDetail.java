/*
 * Edits a merchant's shop record. In REPAIR mode it loads the shop named by the e_id extra and
 * posts changes with ChangeShop; in ADD mode it posts a new shop with NewShop. onCreate reads the
 * extras and shows the loader. Once the base class calls onCompleteLoadInstance, initDatas sets
 * the title, the buttons and a Handler: message 422 starts the detail fetch and message 816 hides
 * the loader. The form fields, the inherited photo list and the location picked in
 * AYSearchLocation feed getHttpParams61, which both save requests send after checkParams passes,
 * through a single mHttpTask where each new request cancels the last.
 */
package com.renletro.activity.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.activity.BasePhotosGridActivity2;
import com.renletro.enums.EUploadPhotoType;
import com.renletro.events.AppBus;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.AreaItem;
import com.renletro.models.MyShopDetailItem;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.io.File;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AYMyShopDetail extends BasePhotosGridActivity2 implements View.OnClickListener{

    private static final String TAG = "AYShopDetail";

    /**
     * Values of the e_type extra. mType picks how initDatas sets up the screen and which request
     * the right action-bar button sends; any other value, such as the -1 default, matches neither
     * branch.
     */
    public static final int ADD = 1;
    public static final int REPAIR = 2;

    /**
     * Shared by all three requests. Each request cancels the one in flight before replacing it,
     * and onDestroy cancels the last one so no callback runs after the screen is gone.
     */
    private OkHttpPostTask mHttpTask;

    private EditText mName;
    private EditText mPhone;

    private LinearLayout mMapLayout;
    private TextView mAddress;

    private EditText mSummary;

    /**
     * Comes from the e_id extra and is -1 when absent. It is sent as ShopId and is overwritten
     * with the server's shopId after a NewShop that leads on to the camera screen.
     */
    private int mShopId;

    private int mType;

    //是否显示我的摄像头
    private View mGotoMyCamera;
    /**
     * Triggers requestAddShop(true); initDatas sets it GONE in both modes.
     */
    private Button mGotoAddCamera;

    /**
     * Built in initDatas, so it is null until onCompleteLoadInstance has run.
     */
    private Handler mHandler = null;

    /**
     * Set only from the AYSearchLocation result and 0 until then; the name fields come from the
     * same result and drive the city-id lookup.
     */
    private double mLatitude;
    private double mLongitude;
    private String mAreaName = "";
    private String mCityName = "";
    private String mProvinceName = "";


    @Override
    protected int getLayoutId() {
        return R.layout.ay_myshop_detail;
    }

    @Override
    public EUploadPhotoType getUploadPhotoType() { return EUploadPhotoType.SHOP; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance closes at once instead of rebuilding the form, so the rest of
        // onCreate runs only on a fresh start.
        if (savedInstanceState != null) { finish(); return; }
        initLocalViews();
        //注册事件总线
        AppBus.main.register(this);

        //店铺id
        if (savedInstanceState == null) {
            mShopId = getIntent().getIntExtra("e_id", -1);
            mType = getIntent().getIntExtra("e_type", -1);
        }
        //先显示titlebar
        showLoader(true, true);
        mEditable = true;
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        if (mHttpTask != null) { mHttpTask.doCancel();  mHttpTask = null; }

        super.onDestroy();
    }

    @Override
    public void onCompleteLoadInstance(boolean savedState) {
        super.onCompleteLoadInstance(savedState);
        initDatas();
        showLoader(false);
    }
    MyShopDetailItem mDetailItem;
    /**
     * Stays -1 until a location result maps to an area, and is sent as CityId even when no match
     * was found.
     */
    private int mCityId = -1;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("e_id", mShopId);
        outState.putInt("e_type", mType);
    }

    // 添加/保存按钮
    @Override
    public void onClickActionBarRight(View actionBarRoot) {
        super.onClickActionBarRight(actionBarRoot);
        if (checkParams()) {
            showLoader(true, false);
            if (mType == REPAIR) {
                requestChangeShop();
            } else if (mType == ADD) {
                requestAddShop(false);
            }
        }
    }
    /**
     * Checks the fields in screen order and stops at the first problem, showing its message and
     * focusing the field where it is editable. The address is a TextView filled only by the
     * location picker, so it gets no focus. At least one photo is required, which getHttpParams61
     * relies on when it reads index 0.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(mName.getText().toString())) {
            toShowToast(R.string.sm_my_shop_detail_name_error);
            mName.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mPhone.getText().toString())) {
            toShowToast(R.string.sm_my_shop_detail_phone_error);
            mPhone.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mAddress.getText().toString())) {
            toShowToast(R.string.sm_my_shop_detail_address_error);
            return false;
        }
        if (TextUtils.isEmpty(mSummary.getText().toString())) {
            toShowToast(R.string.sm_my_shop_detail_summary_error);
            mSummary.requestFocus();
            return false;
        }
        if (mPhotoFilePaths.size() < 1) {
            toShowToast(R.string.sm_my_shop_detail_photos_error);
            return false;
        }
        return true;
    }
    private void initLocalViews() {
        mName = (EditText) findViewById(R.id.et_shop_name);
        mPhone = (EditText) findViewById(R.id.et_shop_phone);
        mMapLayout=(LinearLayout)findViewById(R.id.ll_shop_address);
        mMapLayout.setOnClickListener(this);
        mAddress = (TextView) findViewById(R.id.et_shop_address);
        mSummary = (EditText) findViewById(R.id.et_shop_content);

        mGotoMyCamera = findViewById(R.id.rl_my_cameras);
        mGotoMyCamera.setOnClickListener(this);

        mGotoAddCamera = (Button) findViewById(R.id.btn_my_cameras);
        mGotoAddCamera.setOnClickListener(this);

        // Prefills the phone with the logged-in user's number; in REPAIR mode the fetched shop
        // phone replaces it.
        mPhone.setText(UserManager.getInstance().getCurrentUser().getPhoneNum());
    }

    private void initDatas() {
        mPhotosAdapter.setEditable(true);
        // Allows at most five shop photos.
        mPhotosAdapter.setLimitCount(5);
        mDetailItem = new MyShopDetailItem();
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 422:
                        requestGetData();
                        break;
                    case 816:
                        showLoader(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        if (mType == REPAIR) {
            //详情
            setTitle(R.string.sm_my_shop_detail_title);
            setActionBarRightButton(R.string.sm_my_shop_detail_save, -1);
            mGotoMyCamera.setVisibility(View.VISIBLE);
            mGotoAddCamera.setVisibility(View.GONE);
            // REPAIR mode waits one long activity transition before fetching, then message 422
            // calls requestGetData.
            mHandler.sendEmptyMessageDelayed(422, getResources().getInteger(R.integer.activity_transition_duration_long_ms));
        } else if (mType == ADD) {
            //添加
            setTitle(R.string.sm_my_shop_add_title);
            setActionBarRightButton(R.string.sm_info_add, -1);
            mGotoMyCamera.setVisibility(View.GONE);
            mGotoAddCamera.setVisibility(View.GONE);
            // ADD mode has nothing to load, so the loader is hidden through the same message the
            // fetch path uses.
            mHandler.sendEmptyMessage(816);
        }
    }
    /**
     * Fills the form from a parsed detail object and appends the fetched image paths to the
     * inherited photo list; with null it changes nothing. Either way it schedules message 816, so
     * the loader hides 100 ms later.
     */
    private void updateGroup(JSONObject obj) {
        if (obj != null) {
            //更新内容
            mDetailItem.parse(obj);
            mName.setText(mDetailItem.shopName);
            mPhone.setText(mDetailItem.phone);
            mAddress.setText(mDetailItem.addr);
            mSummary.setText(mDetailItem.intro);
            mPhotoFilePaths.addAll(mDetailItem.images);
            mPhotosAdapter.notifyDataSetChanged();
        }
        mHandler.sendEmptyMessageDelayed(816, 100);
    }
    /**
     * Identifies the shop and the merchant, using the current user's id and sn, for the detail
     * request.
     */
    public JSONObject getHttpParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("ShopId", mShopId);
            params.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            params.put("sn", UserManager.getInstance().getCurrentUserSN());
        } catch (JSONException e) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
            return null;
        }
        return params;
    }
    /**
     * Posts the params as JSON text in the form field data to MerchantShopDetail. A valid response
     * with errCode 0 fills the form, and a non-zero errCode shows errMsg as a toast.
     * updateGroup(null) then runs on every path that parses without a JSONException, which
     * schedules the loader to hide.
     */
    public void requestGetData() {
        FormBody reqBody = new FormBody.Builder().add("data", getHttpParams().toString()).build();
        if (reqBody != null) {
            if (mHttpTask != null) mHttpTask.doCancel();
            mHttpTask = OkHttpPostTask.newInstance("MerchantShopDetail");
            mHttpTask.doRequest(this, reqBody, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    JSONObject root;
                    try {
                        root = MiscUtils.checkValidHttpResponse(AYMyShopDetail.this, response);
                        if (root != null) {
                            int errCode = root.getInt("errCode");
                            String errMsg = root.getString("errMsg");

                            if (errCode == 0) {
                                JSONObject data = root.getJSONObject("data");
                                if (data != null) updateGroup(data);
                            } else {
                                //错误
                                toShowToast(errMsg);
                            }
                        }
                        updateGroup(null);
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestGetData() -> " + e.getMessage());
                    }
                }
            });
        }
    }
    /**
     * Builds the save payload shared by ChangeShop and NewShop from the form, the picked location
     * and the current user. ShopId is -1 for a shop screen opened without e_id.
     */
    public JSONObject getHttpParams61() {
        JSONObject params = new JSONObject();
        try {
            params.put("CityId",mCityId);
            params.put("AreaName",mAreaName);
            params.put("ShopId", mShopId);
            params.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            params.put("ShopName", mName.getText().toString());
            params.put("Address", mAddress.getText().toString());
            params.put("Latitude", mLatitude);
            params.put("Longitude", mLongitude);
            params.put("Intro", mSummary.getText().toString());
            params.put("Phone", mPhone.getText().toString());


            // Images is a comma-separated list of file names, each the text after the last path
            // separator of a photo path. For example, /a/b/x.jpg and /c/y.png give x.jpg,y.png. A
            // path without a separator is kept whole because lastIndexOf returns -1 and -1+1 is 0.
            String imagePath=getPhotoFilePaths().get(0);
            String imageNames=imagePath.substring(imagePath.lastIndexOf(File.separator)+1);
            for (int index=1;index<getPhotoFilePaths().size();index++){
                imagePath=getPhotoFilePaths().get(index);
                imageNames=imageNames+","+imagePath.substring(imagePath.lastIndexOf(File.separator)+1);
            }
            params.put("Images",imageNames);
            params.put("sn", UserManager.getInstance().getCurrentUserSN());
        } catch (JSONException e) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
            return null;
        }
        return params;
    }
    /**
     * 提交修改后的店铺信息
     */
    public void requestChangeShop() {
        FormBody reqBody = new FormBody.Builder().add("data", getHttpParams61().toString()).build();
        if (reqBody != null) {
            if (mHttpTask != null) mHttpTask.doCancel();

            mHttpTask = OkHttpPostTask.newInstance("ChangeShop");
            mHttpTask.doRequest(this, reqBody, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    //解析数据
                    JSONObject root;
                    try {
                        root = MiscUtils.checkValidHttpResponse(AYMyShopDetail.this, response);
                        if (root != null) {
                            String errMsg = root.getString("errMsg");
                            int errCode = root.getInt("errCode");

                            // errMsg is shown whether the change succeeded or not; only errCode 0
                            // closes the screen.
                            toShowToast(errMsg);

                            if (errCode == 0) { //修改成功
                                finish();
                            }
                        }

                        // Reached after any response that parses, including one that
                        // checkValidHttpResponse turns into null.
                        showLoader(false);
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestSetFavorite() -> " + e.getMessage());
                    }
                }
            });
        }
    }
    /**
     * gotoCamera is true only from the add-camera button. On errCode 0 with gotoCamera, the new
     * shopId from data is stored before gotoCameraUI starts the camera screen, and this screen
     * finishes in both cases. Otherwise errMsg is shown and the form stays open.
     */
    public void requestAddShop(final boolean gotoCamera) {
        FormBody reqBody = new FormBody.Builder().add("data", getHttpParams61().toString()).build();
        if (reqBody != null) {
            if (mHttpTask != null) mHttpTask.doCancel();

            mHttpTask = OkHttpPostTask.newInstance("NewShop");
            mHttpTask.doRequest(this, reqBody, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    //解析数据
                    JSONObject root;
                    try {
                        root = MiscUtils.checkValidHttpResponse(AYMyShopDetail.this, response);
                        if (root != null) {
                            String errMsg = root.getString("errMsg");
                            int errCode = root.getInt("errCode");
                            if (errCode == 0) {
                                if (gotoCamera) {
                                    JSONObject data = root.getJSONObject("data");
                                    if (data != null) {
                                        int newShopId = data.getInt("shopId");
                                        mShopId = newShopId;
                                        gotoCameraUI();
                                    }
                                }
                                finish();
                            } else {
                                //请求参数错误
                                toShowToast(errMsg);
                            }
                        }
                        showLoader(false);
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestSetFavorite() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Needs a positive shop id, so the -1 default shows a toast instead of opening the screen.
     * Passes the id and the current name field to AYMyCamera.
     */
    private void gotoCameraUI() {
        if (mShopId < 1) {
            toShowToast("无法添加摄像头");
            return;
        }
        Intent intent = AYMyCamera.intentForDefault(this);
        intent.putExtra("e_id", mShopId);
        intent.putExtra("e_name", mName.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the location picker started in onClick; a cancelled pick leaves
        // the previous location unchanged.
        if (requestCode==1&&resultCode==RESULT_OK){
            String address=data.getStringExtra("e_data");
            String areaName=data.getStringExtra("area");
            String cityName=data.getStringExtra("city");
            String provinceName=data.getStringExtra("province");
            // Coordinates default to 0 when the result omits them.
            double Longitude =data.getDoubleExtra("long",0);
            double Latitude =data.getDoubleExtra("lat",0);
            mAreaName=areaName;
            mCityName=cityName;
            mProvinceName=provinceName;
            mLongitude=Longitude;
            mLatitude=Latitude;
            mAddress.setText(address);
            // 先按城市名查找，找不到再按省份名查找
            mCityId = -1;
            // Scans the entries at positions 31 through 369 of the shared area list for an exact
            // city-name match and takes the first one.
            for (int index=31;index<370;index++){
                AreaItem item = AppApi.getInstance().getAreaLists().valueAt(index);
                if (item.getAreaName().equals(cityName)) {
                    mCityId=item.getAreaId();
                    break;
                }

            }
            // Falls back to the province name with the same scan; if both miss, mCityId stays -1.
            if (mCityId == -1){
                for (int index=31;index<370;index++){
                    AreaItem item = AppApi.getInstance().getAreaLists().valueAt(index);
                    if (item.getAreaName().equals(provinceName)) {
                        mCityId=item.getAreaId();
                        break;
                    }

                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_my_cameras) { //查看我的摄像头
            // Both camera actions first require a complete form. Viewing cameras opens the camera
            // screen with the current shop id, while the add button saves the shop first and opens
            // the camera screen from the NewShop callback.
            if (checkParams()) {
                gotoCameraUI();
            }
        } else if (v.getId() == R.id.btn_my_cameras) { //我要点亮我的洗车店摄像头
            if (checkParams()) {
                showLoader(true, false);
                requestAddShop(true);
            }
        }
       else if(v.getId()==R.id.ll_shop_address){
            Intent intent1=new Intent(AYMyShopDetail.this,AYSearchLocation.class);
           // Passes the current address to the picker; the chosen place comes back in
           // onActivityResult.
           intent1.putExtra("e_data",mAddress.getText().toString());
            startActivityForResult(intent1,1);
        }
    }

}
