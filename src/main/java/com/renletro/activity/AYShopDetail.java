/*
 * Shows one shop's details and lets the user favorite it, apply for membership, chat with it, call
 * it, navigate to it and, for car-wash shops, open a wash screen. The shop id, name and launch
 * type come from the intent or saved state; after a transition delay a handler message starts a
 * POST request whose JSON reply is parsed into MyShopDetailItem and pushed into the views by
 * updateGroup. The detail, favorite and add-friend requests share one task field, so starting one
 * cancels any earlier one still pending. Pressing back sends a visit-counter request and finishes
 * only from its callback, returning RESULT_OK with the shop id.
 */
package com.renletro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.adapters.BannerPageAdapter;
import com.renletro.adapters.CycleViewPager;
import com.renletro.events.AppBus;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.OnLoginListener;
import com.renletro.manager.UserManager;
import com.renletro.models.MyShopDetailItem;
import com.renletro.models.VideoListItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.PreferenceHelper;
import com.renletro.views.StickyButton;
import com.renletro.views.VideoSummaryCellView;
import com.renletro.youtu.R;
import com.viewpagerindicator.CirclePageIndicator;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AYShopDetail extends BaseCustomLoaderActivity {


    private static final String TAG = AYShopDetail.class.getSimpleName();
    /**
     * Shop id read from the "e_id" extra or saved state, -1 when absent; sent in every request
     * this screen makes.
     */
    private int mShopId;
    private String mShopName;
    private ScrollView mRootView;
    private Handler mHandler = null;
    private Button mRequestFavorite, mApplyForMemberShip,mChatWithMerchant;
    protected StickyButton mStickyButton;
    private FrameLayout mAdsGroup;

    private CycleViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private TextView mAddress, mContent, mShopPhone;
    private LinearLayout mCameraGroup;
    private HorizontalScrollView mCameraRoot;
    private BannerPageAdapter mLogoListAdapter;
    private OkHttpPostTask mHttpTask;
    /**
     * Favorite state as 0 or 1, first taken from the server's myFavorite and then flipped locally
     * after each confirmed toggle; it also derives the Mode sent by getHttpParams25.
     */
    private int mFavoriteStatus;
    /**
     * Shop coordinates from the detail reply; a zero in either one makes the address click fall
     * back to the text address.
     */
    private double mLongitude, mLatitude;
    private String mShopAddress;
    /**
     * Launch type from the "e_data" extra; when it equals FAVORITE the favorite button is hidden.
     */
    private int mType;
    /**
     * Membership state set by updateGroup and moved from 0 to 1 locally in onActivityResult; only
     * state 0 lets the apply button open the request screen.
     */
    private int mShopUserFlag;
    /**
     * Public, static and not final; compared with mType in initDatas.
     */
    public static int FAVORITE = 1;
    private View mCallShop;

    /**
     * Shop phone handed to the call handler; null until the detail reply has been applied.
     */
    protected String mPhoneNumber;
    /**
     * Shop's chat id, sent as Friend when adding the shop as a chat friend and compared with the
     * user's own chat id to hide the apply button.
     */
    protected String mChattingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be found before initDatas, which attaches listeners to them.
        initLocalViews();
        AppBus.main.register(this);

        // On re-creation the saved bundle wins over the intent; its keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            mShopId = getIntent().getIntExtra("e_id", -1);
            mShopName = getIntent().getStringExtra("e_name");
            mType = getIntent().getIntExtra("e_data", 0);
        } else {
            mShopId = savedInstanceState.getInt("e_id", -1);
            mShopName = savedInstanceState.getString("e_name");
            mType = savedInstanceState.getInt("e_data", 0);
        }
        // An empty or missing name falls back to a generic title string.
        if (TextUtils.isEmpty(mShopName))
            mShopName= getString(R.string.shop_detail);
        // The loader stays up until the detail reply arrives or the 816 message runs.
        showLoader(true, false);
        // Creates mHandler, so the delayed 422 message can only be posted after this call.
        initDatas();
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        if (mHttpTask != null) {
            mHttpTask.doCancel();
            mHttpTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCompleteLoadInstance(boolean saved) {
        super.onCompleteLoadInstance(saved);

        // 422: load the shop detail once the transition is over
        mHandler.sendEmptyMessageDelayed(422,
                getResources().getInteger(R.integer.activity_transition_duration_long_ms));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same keys and defaults that onCreate reads back, so a restored screen reloads the same
        // shop.
        outState.putInt("e_id", mShopId);
        outState.putString("e_name", mShopName);
        outState.putInt("e_data", mType);
    }

    private void initLocalViews() {

        mRootView = (ScrollView) findViewById(R.id.scrollView1);

        mAdsGroup = (FrameLayout) findViewById(R.id.fl_ads_group);
        mViewPager = (CycleViewPager) findViewById(R.id.logoflow);
        mIndicator = (CirclePageIndicator) findViewById(R.id.viewflowindic);
        mRequestFavorite = (Button) findViewById(R.id.btn_favorite);
        mApplyForMemberShip = (Button) findViewById(R.id.btn_apply_for);
        mChatWithMerchant = (Button) findViewById(R.id.btn_chat);
        mAddress = (TextView) findViewById(R.id.tv_shop_address);
        mContent = (TextView) findViewById(R.id.tv_content);
        mCallShop = findViewById(R.id.ll_call_shop);
        mShopPhone = (TextView) findViewById(R.id.tv_shop_phone);
        mCameraRoot = (HorizontalScrollView) findViewById(R.id.hv_camera_group);
        mCameraGroup = (LinearLayout) findViewById(R.id.ll_camera_group);
        mStickyButton = (StickyButton) findViewById(R.id.sticky_button);
    }

    /**
     * Sets the title, wires every click listener and creates the handler that turns messages 422
     * and 816 into the data request and hiding the loader.
     */
    private void initDatas() {
        setTitle(mShopName);
        disableActionBarRightButton(false);
        mChatWithMerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user without a session is first logged into the chat server, and
                // loginChatServer sends the friend request only after that login succeeds.
                if (!UserManager.getInstance().isLogined()) {
                    loginChatServer();
                } else {
                    requestAddFriends();
                }
            }
        });
        mRequestFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().isLogined()) {
                    requestSetFavorite();
                } else {
                    startActivity(AYLoginPage.intentNewTask(AYShopDetail.this));
                }
            }
        });
        // Opened from a favorites list the shop is already liked, so the toggle is hidden.
        if (mType == FAVORITE)
            mRequestFavorite.setVisibility(View.GONE);
        mApplyForMemberShip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().isLogined()) {
                    // Request code 0 is the one onActivityResult checks to mark the application as
                    // pending.
                    if (mShopUserFlag == 0) {
                        Intent intent = AYRequestMembership.intentForDefault(AYShopDetail.this);
                        intent.putExtra("e_id", mShopId);
                        startActivityForResult(intent, 0);
                    } //0 未申请 1等待审核 2会员
                } else {
                    startActivity(AYLoginPage.intentNewTask(AYShopDetail.this));
                }
            }
        });

        mCallShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.goToContactHost(AYShopDetail.this, mPhoneNumber);
            }
        });
        mStickyButton.setTitle(R.string.shop_goto_car_wash);
        mStickyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().isLogined()) {
                    Intent intent = new Intent(AYShopDetail.this, AYWashCarDetail.class);
                    intent.putExtra("e_id", mShopId);
                    intent.putExtra("e_name", mShopName);
                    startActivity(intent);
                } else {
                    startActivity(AYLoginPage.intentNewTask(AYShopDetail.this));
                }
            }
        });

        findViewById(R.id.ll_shop_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Both coordinates must be nonzero to navigate by position; otherwise a non-empty
                // address is used, and with neither the click does nothing.
                if (mLatitude != 0 && mLongitude != 0) {
                    intent = SearchNaviActivity.intentWithParams(AYShopDetail.this, mLatitude, mLongitude);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(mShopAddress)) {
                    intent = SearchNaviActivity.intentWithParams(AYShopDetail.this, mShopAddress);
                    startActivity(intent);
                }
            }
        });

        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 422: {
                        requestGetData();
                        return true;
                    }
                    case 816:
                        showLoader(false);
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Copies a parsed shop into the views and fields; returns at once on null, leaving the screen
     * as it was.
     */
    private void updateGroup(MyShopDetailItem shopName) {

        if (shopName == null) {
            return;
        }
        mLongitude = shopName.getLongitude();
        mLatitude = shopName.getLatitude();
        // With no images the whole banner area is removed, so it takes no space.
        if (shopName.images.size() > 0) {
            mAdsGroup.setVisibility(View.VISIBLE);

            Point point = MiscUtils.getScreenSize();
            // Height is 0.5625 of the screen width, a 16:9 box; for a width of 1080 the height is
            // (int) 607.5 = 607.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point.x, (int) (point.x * 0.5625F));
            mAdsGroup.setLayoutParams(params);

            mLogoListAdapter = new BannerPageAdapter(shopName.images);
            mViewPager.setAdapter(mLogoListAdapter);
            mIndicator.setViewPager(mViewPager);
            mIndicator.setSnap(false);
            // One image neither cycles nor shows the dots; INVISIBLE keeps the indicator's space
            // in the layout.
            if (shopName.images.size() == 1) {
                mIndicator.setIsCycle(false);
                mIndicator.setVisibility(View.INVISIBLE);
            } else {
                mIndicator.setIsCycle(true);
                mIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            mAdsGroup.setVisibility(View.GONE);
        }
        // The scroll view's bottom margin is the sticky button's height only when that button is
        // visible, so it never hides the end of the content.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
        if (shopName.indId == 1) {  //1 – 洗车
            mStickyButton.setVisibility(View.VISIBLE);
            params.bottomMargin = (int) getResources().getDimension(R.dimen.ro_bottom_btn_height);
            mRootView.setLayoutParams(params);
        } else {
            mStickyButton.setVisibility(View.GONE);
            params.bottomMargin = 0;
            mRootView.setLayoutParams(params);
        }

        mPhoneNumber = shopName.phone;
        mShopPhone.setText(shopName.phone);
        mChattingId = shopName.chatId;
        mAddress.setText(shopName.addr);
        mShopAddress = shopName.addr;
        mContent.setText(shopName.intro);

        // Matching chat ids mean the shop is the user's own, so applying for membership is hidden.
        if (!TextUtils.isEmpty(mChattingId) && mChattingId.equals(UserManager.getInstance().getCurrentChatId())) {
            mApplyForMemberShip.setVisibility(View.GONE);
        }
        mShopUserFlag = shopName.shopUserFlag;
        if (mShopUserFlag == 2) {
            mApplyForMemberShip.setText("已是会员");
        } else if (mShopUserFlag == 1) {
            mApplyForMemberShip.setText("等待审核");
        } else {
            mApplyForMemberShip.setText(R.string.shop_apply);
        }
        // Values other than 0 or 1 leave the button text as it is.
        mFavoriteStatus = shopName.myFavorite;
        if (shopName.myFavorite == 0) {
            mRequestFavorite.setText(R.string.shop_btn_like);
        } else if (shopName.myFavorite == 1) {
            mRequestFavorite.setText(R.string.shop_btn_already_like);
        }

        // Each camera becomes one summary cell followed by a 20-pixel spacer in the horizontal
        // strip.
        if (shopName.camera.size() > 0) {
            mCameraRoot.setVisibility(View.VISIBLE);
            for (int i = 0; i < shopName.camera.size(); ++i) {
                final VideoSummaryCellView cell = new VideoSummaryCellView(this, true);
                cell.setVideoType(1);
                VideoListItem item = (VideoListItem) shopName.camera.get(i);
                cell.setCameraId(item.getVideoId());
                cell.setVideoId(item.getSerial());
                cell.setCoverUrl(item.getImgUrl());
                cell.setVideoName(item.getTitle());
                cell.setVerifyCode(item.getVerifyCode());
                mCameraGroup.addView(cell);

                final View space = new View(AYShopDetail.this);
                space.setLayoutParams(new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.MATCH_PARENT));
                mCameraGroup.addView(space);
            }
        } else {
            mCameraRoot.setVisibility(View.GONE);
        }
        // 816: hide the loader shortly after the content is shown
        mHandler.sendEmptyMessageDelayed(816, 100);

    }

    /**
     * Builds the add-friend payload: Owner is the user's current chat id, Friend is the shop's
     * chat id from the detail reply.
     */
    public JSONObject getHttpAddFriendsParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("Owner", UserManager.getInstance().getCurrentChatId());
            object.put("Friend", mChattingId);
            return object;
        } catch (JSONException e) {
            Log.e("YouTu", "AYShopDetail::getHttpParams() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * Posts the add-friend request with the loader shown; a nonzero errCode is shown as a toast,
     * and success only hides the loader.
     */
    private void requestAddFriends() {
        final FormBody form = new FormBody.Builder()
                .add("data", getHttpAddFriendsParams().toString())
                .build();
        if (form != null) {
            showLoader(true, false);

            // Cancels whichever detail, favorite or add-friend request is still pending, since
            // they share mHttpTask.
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance("AutoAddFriend");
            mHttpTask.doRequest(this, form, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    try {
                        showLoader(false);
                        final JSONObject json = MiscUtils.checkValidHttpResponse(AYShopDetail.this, result);
                        if (json != null) {
                            String errorMsg = json.getString("errMsg");
                            int errorCode = json.getInt("errCode");
                            if (errorCode != 0) {
                                toShowToast(errorMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "AYShopDetail::requestSetFavorite() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Detail payload: shop id plus the current user's id and sn, so the reply can include per-user
     * fields such as favorite and membership state.
     */
    public JSONObject getHttpParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("ShopId", mShopId);
            object.put("UserId", UserManager.getInstance().getCurrentUserId());
            object.put("sn", UserManager.getInstance().getCurrentUserSN());
            return object;
        } catch (JSONException e) {
            Log.e("YouTu", "AYShopDetail::getHttpParams() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches the shop detail; on errCode 0 the "data" object is parsed and applied, otherwise
     * errMsg is shown as a toast.
     */
    public void requestGetData() {
        final FormBody form = new FormBody.Builder()
                .add("data", getHttpParams().toString())
                .build();
        if (form != null) {
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance("ShopDetail2");
            mHttpTask.doRequest(this, form, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    showLoader(false);
                    try {
                        final JSONObject json = MiscUtils.checkValidHttpResponse(AYShopDetail.this, result);
                        if (json != null) {
                            int errorCode = json.getInt("errCode");
                            String errorMsg = json.getString("errMsg");
                            if (errorCode == 0) { //successful
                                final JSONObject array = json.getJSONObject("data");
                                if (array != null) {
                                    final MyShopDetailItem item = new MyShopDetailItem();
                                    item.parse(array);
                                    updateGroup(item);
                                }
                            } else {
                                toShowToast(errorMsg);
                            }
                        }
                        updateGroup(null);
                    } catch (JSONException e) {
                        Log.e("YouTu", "AYShopDetail::requestGetData() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Same as getHttpParams plus Mode, the requested new favorite state: status 0 sends Mode 1 and
     * status 1 sends Mode 0.
     */
    public JSONObject getHttpParams25() {
        JSONObject object = new JSONObject();
        try {
            object.put("ShopId", mShopId);
            object.put("UserId", UserManager.getInstance().getCurrentUserId());
            object.put("sn", UserManager.getInstance().getCurrentUserSN());
            object.put("Mode", 1 - mFavoriteStatus);
            return object;
        } catch (JSONException e) {
            Log.e("YouTu", "AYShopDetail::getHttpParams() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * Toggles the favorite on the server; the local state changes only once the reply reports
     * errCode 0.
     */
    public void requestSetFavorite() {
        final FormBody form = new FormBody.Builder()
                .add("data", getHttpParams25().toString())
                .build();
        if (form != null) {
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance("FavoriteShop");
            mHttpTask.doRequest(this, form, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    try {
                        final JSONObject json = MiscUtils.checkValidHttpResponse(AYShopDetail.this, result);
                        if (json != null) {
                            String errorMsg = json.getString("errMsg");
                            int errorCode = json.getInt("errCode");
                            if (errorCode == 0) {
                                // Flips only after the server confirms, e.g. 0 becomes 1, showing
                                // the already-liked text and the liked toast.
                                mFavoriteStatus = 1 - mFavoriteStatus;
                                if (mFavoriteStatus == 0) {
                                    mRequestFavorite.setText(R.string.shop_btn_like);
                                    toShowToast(R.string.shop_like_cancel);
                                } else if (mFavoriteStatus == 1) {
                                    mRequestFavorite.setText(R.string.shop_btn_already_like);
                                    toShowToast(R.string.shop_like_ok);
                                }
                            } else {
                                toShowToast(errorMsg);
                            }

                            Log.i(TAG, result);
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "AYShopDetail::requestSetFavorite() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the apply button; a RESULT_OK reply moves the state from 0 to
        // pending without reloading the shop.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (mShopUserFlag == 0) {
                mApplyForMemberShip.setText("等待审核");
                mShopUserFlag = 1;
            }
        }
    }

    /**
     * Counter payload carries only the shop id.
     */
    protected JSONObject getCountHttpParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("ShopId", mShopId);
            return object;
        } catch (JSONException e) {
            Log.e("YouTu", "AYShopDetail::getHttpParams() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * Uses its own local task, not mHttpTask, so the other requests and onDestroy never cancel it;
     * the reply's content is ignored and the screen always finishes with RESULT_OK once the
     * callback runs.
     */
    public void requestCount() {
        showLoader(true, false);
        final FormBody form = new FormBody.Builder()
                .add("data", getCountHttpParams().toString())
                .build();
        if (form != null) {
            final OkHttpPostTask task = OkHttpPostTask.newInstance("ShopVisitCounter");
            task.doRequest(this, form, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    showLoader(false);
                    final Intent intent = new Intent();
                    intent.putExtra("e_id", mShopId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * The superclass is not called here, so the activity closes only from the counter callback.
     */
    @Override
    public void onBackPressed() {
        // Leaving counts the visit, then reports RESULT_OK with the shop id.
        requestCount();
    }

    /**
     * The action-bar back arrow takes the same counted exit path as the back key.
     */
    @Override
    public void onClickActionBarLeft(View v) {
        onBackPressed();
    }

    /**
     * Reads the stored chat id; when it is empty a message is shown and nothing else happens,
     * otherwise it becomes the current chat id before the chat-server login.
     */
    private void loginChatServer() {
        String chatOwner = PreferenceHelper.getStringValue("chatId", "");
        if (TextUtils.isEmpty(chatOwner)) {
            AndroidUtils.showMsg(this, "请重新启动优途云视App");
            return;
        }

        showLoader(true, false);
        UserManager.getInstance().setCurrentChatId(chatOwner);
        UserManager.getInstance().loginToChatServer(new OnLoginListener() {
            @Override
            public void onReceiveLogin(final boolean logined) {
                // The UI work runs through runOnUiThread, since it hides the loader and starts a
                // request that touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoader(false);
                        if (logined) {
                            requestAddFriends();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_shop_detail;
    }
}
