/*
 * Drives the account and settings tab: it shows a logged-in or logged-out header, and one onClick
 * method routes every menu row by view id, sending most rows to the login screen when nobody is
 * logged in. Changing the avatar takes several steps: a tap picks a new photo file name and opens
 * the photo popup; onActivityResult hands the result to PhotosUtils; onFinishCompressUpload stores
 * the returned name; requestUpdateAvatar posts it; updateViewAvatar shows it. The merchant row
 * posts a state query, and the answer picks the next screen. mTryCameraPhotoPath is shared by all
 * the avatar steps, and bus events refresh the header through updateViews.
 */
package com.renletro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.id.AYIdentifierRequest;
import com.renletro.activity.myshop.AYShopMaster;
import com.renletro.activity.system_info.AYSystem;
import com.renletro.enums.EIdentifierState;
import com.renletro.enums.EMerchantState;
import com.renletro.enums.EUploadPhotoType;
import com.renletro.events.AppBus;
import com.renletro.events.LoginStatusEvent;
import com.renletro.events.UpdateMyInfoEvent;
import com.renletro.fragments.BaoYueAlreadyOpenedFm;
import com.renletro.fragments.BaoYueHomeFragment;
import com.renletro.fragments.BaseLoadInstanceFragment;
import com.renletro.interfaces.ICompressUploadListener;
import com.renletro.manager.UserManager;
import com.renletro.models.User;
import com.renletro.offlinemap.OfflineMapActivity;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.FileNameUtils;
import com.renletro.utils.PhotosUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AYSetting extends BaseLoadInstanceFragment implements View.OnClickListener, ICompressUploadListener {
    /**
     * Builds an intent that reopens MainActivity with tab index 3 selected, so callers outside
     * this fragment can return the user to this screen.
     */
    public static Intent intentNewTask(Context context) {
        // This screen is a tab (fragment) of MainActivity, which is singleTask: the intent brings it back on this tab.
        Intent intent = new Intent(context, MainActivity.class).putExtra(MainActivity.PARAM_TAB, 3);
        // NEW_TASK lets the intent be started from a context that is not an Activity, and
        // CLEAR_TOP finishes any activities stacked above an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    
    /**
     * Returns the fragment the manager already holds under the tag "AYSetting", so no second copy
     * is made; the lookup only finds it if it was added under that same tag, and otherwise a
     * fresh, unattached instance is returned.
     */
    public static AYSetting newInstance(FragmentManager fragmentManager) {
        AYSetting fragment = (AYSetting) fragmentManager.findFragmentByTag("AYSetting");
        if (fragment == null) {
            fragment = new AYSetting();
        }
        return fragment;
    }

    private BaseImageView mIvAvatar;// 用户头像
    private View mVBtnMyMsg;// 个人中心
    private View mVBtnShop;// 商城
    private View mVBtnAvatar;
    private View mVBtnMyMainInfo;// 我的个人信息
    private View mVBtnChangePwd;// 修改密码
    private View mVBtnBaoYue;// 点信套餐包
    private View mVBtnFavouriteVideo;// 收藏的小视频
    private View mVBtnFavouriteMerchant;// 收藏的商家
    private View mVBtnPrivateMerchant;// 我的私信
    private View mVBtnWashCarOrder;// 我的洗车订单
    private View mVBtnAboutApp;// 关于
    private View mVBtnFAQ;// 常见问题
    private View mVBtnContactUs;// 联系我们
    private View mVBtnFeedback;// 意见反馈
    private View mVBtnCheckUpdateApp;// 当前版本更新
    private View mVBtnPromotion;// 推广
    private View mVBtnOfflineMap;// 离线地图
    private View mVBtnMerchantMode;// 我的商家
    private Button mBtnLogout;// 退出当前系统
    private View mVBtnConfirmRealName;// 实名认证
    private View mVBtnMySystemInfo;// 系统消息
    private TextView mNewsCount;
    private View mVBtnParticipateVideo;// 参与的视频
    
    private View mVBtnGoNavigate, mVBtnGoTrafficBroadcast, mVBtnGoService, mVBtnGoAddTraffic;
    private ImageView tab_1, tab_2, tab_3, tab_4;
    private TextView tab_1_text,tab_2_text,tab_3_text,tab_4_text;
    private TextView txtShowNew;
    
    private View mVBtnNetCurrent;// 连通流量
    private View mVUserInfo;
    private View mVNotLoginedInfo;
    private View mVLoginedInfo;
    private TextView mTvUserName;
    private TextView mTvUserPhone;
    
    /**
     * Shared by the avatar popup in onClick and by onActivityResult, which both need the same
     * helper bound to the host activity.
     */
    protected PhotosUtils mPhotoUtils;
    /**
     * First holds the camera target path picked on the avatar tap, then the string returned by the
     * compress-and-upload step; both the request parameters and the local avatar take their file
     * name from it.
     */
    protected String mTryCameraPhotoPath;
    private View mVLiantongLiuliang;
    
    private int mCurrentConversationCount;// 当前消息数量
    
    private View mGoSettingPart;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout_* attributes from the XML are not applied, since
        // there is no container to build layout params from.
        View view = inflater.inflate(R.layout.activity_setting, null);
        // Registration lets the two @Subscribe methods refresh the header on login and profile
        // events; the matching unregister is in onDestroy, so the two calls must stay paired.
        AppBus.main.register(this);
        
        mVBtnAvatar = view.findViewById(R.id.lay_avatar);
        mIvAvatar = (BaseImageView) view.findViewById(R.id.iv_avatar);
        mVUserInfo = view.findViewById(R.id.lay_user_info);
        mVNotLoginedInfo = view.findViewById(R.id.lay_not_login);
        mVLoginedInfo = view.findViewById(R.id.lay_logined);
        mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        mTvUserPhone = (TextView) view.findViewById(R.id.tv_user_phone);
        mVBtnMyMsg = view.findViewById(R.id.lay_btn_my_msg);
        mVBtnShop = view.findViewById(R.id.lay_btn_shop);
        mVBtnMyMainInfo = view.findViewById(R.id.laybtn_my_main_info);
        mVBtnChangePwd = view.findViewById(R.id.laybtn_change_pwd);
        mVBtnBaoYue = view.findViewById(R.id.laybtn_baoyue);
        mVBtnFavouriteVideo = view.findViewById(R.id.laybtn_favourite_video);
        mVBtnParticipateVideo = view.findViewById(R.id.laybtn_participate_video);
        mVBtnFavouriteMerchant = view.findViewById(R.id.laybtn_favourite_merchant);
        mVBtnPrivateMerchant = view.findViewById(R.id.laybtn_private_merchant);
        mVBtnWashCarOrder = view.findViewById(R.id.laybtn_washcar_order);
        mVBtnAboutApp = view.findViewById(R.id.laybtn_about_app);
        mVBtnFAQ = view.findViewById(R.id.laybtn_faq);
        mVBtnContactUs = view.findViewById(R.id.laybtn_contact_us);
        mVBtnFeedback = view.findViewById(R.id.laybtn_feedback);
        mVBtnCheckUpdateApp = view.findViewById(R.id.laybtn_update_app);
        mVBtnOfflineMap = view.findViewById(R.id.laybtn_offline_map);
        mVBtnPromotion = view.findViewById(R.id.laybtn_promotion);
        mVBtnMerchantMode = view.findViewById(R.id.laybtn_merchant_mode);
        mBtnLogout = (Button) view.findViewById(R.id.btn_logout);
        mVBtnConfirmRealName = view.findViewById(R.id.laybtn_real_name_confirm);
        mVBtnMySystemInfo = view.findViewById(R.id.laybtn_my_messages);
        mNewsCount = (TextView) view.findViewById(R.id.unread_msg_number);
        txtShowNew=(TextView)view.findViewById(R.id.is_show_payfunc);
        
        // This row is wired apart from the others but goes through the same onClick switch, under
        // laybtn_liantong_baoyue.
        mVLiantongLiuliang = view.findViewById(R.id.laybtn_liantong_baoyue);
        mVLiantongLiuliang.setOnClickListener(this);
        
        // The unread-count badge starts hidden.
        mNewsCount.setVisibility(View.INVISIBLE);
        
        mVBtnAvatar.setOnClickListener(this);
        mVUserInfo.setOnClickListener(this);
        mVBtnMyMsg.setOnClickListener(this);
        mVBtnShop.setOnClickListener(this);
        mVBtnMyMainInfo.setOnClickListener(this);
        mVBtnChangePwd.setOnClickListener(this);
        mVBtnBaoYue.setOnClickListener(this);
        mVBtnFavouriteVideo.setOnClickListener(this);
        mVBtnParticipateVideo.setOnClickListener(this);
        mVBtnFavouriteMerchant.setOnClickListener(this);
        mVBtnPrivateMerchant.setOnClickListener(this);
        mVBtnWashCarOrder.setOnClickListener(this);
        mVBtnAboutApp.setOnClickListener(this);
        mVBtnFAQ.setOnClickListener(this);
        mVBtnContactUs.setOnClickListener(this);
        mVBtnFeedback.setOnClickListener(this);
        mVBtnCheckUpdateApp.setOnClickListener(this);
        mVBtnOfflineMap.setOnClickListener(this);
        mVBtnPromotion.setOnClickListener(this);
        mVBtnMerchantMode.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mVBtnConfirmRealName.setOnClickListener(this);
        mVBtnMySystemInfo.setOnClickListener(this);
        
        // Built once per view creation; onActivityResult dereferences it, so results must only
        // arrive after onCreateView has run.
        mPhotoUtils = new PhotosUtils(getActivity());

    	AppInitInfoDb appInitInfoDb =new AppInitInfoDb(getActivity());
    	// The flag becomes 1 once the package row is tapped (see the baoyue branch of onClick), so
    	// a later view creation can tell the row was already opened.
    	int IsClickDianxin=appInitInfoDb.getIsClickDianxin();
    	if(IsClickDianxin==1){
    		txtShowNew.setVisibility(View.GONE);
    	}else{
    		txtShowNew.setVisibility(View.VISIBLE);
    	}
    	txtShowNew.setVisibility(View.GONE);
        // Fills the header from the current login state before the view is returned, so the first
        // frame already shows the right layout.
        updateViews();
        
        return view;
    }
    
    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView; after this, bus events no longer reach
        // this instance.
        AppBus.main.unregister(this);
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        // All rows share this listener, so the view id alone picks the branch; ids not listed
        // below fall through and do nothing.
        int id = v.getId();
        // Read once per click; rows for shop, package, about, FAQ, contact, update, offline map,
        // promotion and Liantong do not check it.
        boolean bLogined = UserManager.getInstance().isLogined();
        
        if (id == R.id.lay_avatar) {
            if (bLogined) {
                // 如果已登录, 激活拍照或者从相册选照片
                mTryCameraPhotoPath = FileNameUtils.newPhotoFileName();
                // A fresh file name per tap gives each camera capture its own target, and keeping
                // it in the field lets onActivityResult find that file later.
                mPhotoUtils.popupWindowMakePhoto(getActivity(), mTryCameraPhotoPath);
            }
        } else if (id == R.id.lay_user_info) {
            if (bLogined) {
                startActivity(MyInfoActivity.intentWithParams(getActivity()));
            } else {
                goLoginActivity();
            }
        } else if (id == R.id.lay_btn_my_msg) {
            // 商家模式
            gotoMerchantMode();
        } else if (id == R.id.lay_btn_shop) {
            // 商城
            Intent intent = new Intent(getActivity(),AYShop.class);
            // The shop opens whether or not anyone is logged in.
            startActivity(intent);

        } else if (id == R.id.laybtn_my_main_info) {
            // 个人信息修改
            if (bLogined) {
                startActivity(MyInfoActivity.intentWithParams(getActivity()));
            } else {
                goLoginActivity();
            }
        } else if (id == R.id.laybtn_change_pwd) {
            // 修改密码
            if (bLogined) {
                startActivity(ChangePwdActivity.intentWithParams(getActivity()));
            } else {
                goLoginActivity();
            }
        } else if (id == R.id.laybtn_baoyue) {
            // Stored purchase state picks the screen: -1 and 0 both open the package home screen,
            // with -1 first rewritten to 0; 1 opens the already-opened screen; any other value
            // opens nothing. Example: a stored -1 is written as 0 and the home screen opens, and
            // on the next tap 0 opens the same screen without a write.
            int isBuy=new AppInitInfoDb(getActivity()).getBuyDianxin();
        	switch (isBuy) {
			case 0:
			case -1:
				if(isBuy==-1){
					new AppInitInfoDb(getActivity()).updateBuyDianxin(0);
				}
				startActivity(BaoYueHomeFragment.intentWithParams(getActivity()));
				break;
			case 1:
				startActivity(BaoYueAlreadyOpenedFm.intentWithParams(getActivity()));
				break;
			default:
				break;
			}
        	// Runs whatever the stored state was, so even an unknown value hides the marker and
        	// records the tap as 1.
        	txtShowNew.setVisibility(View.GONE);
        	new AppInitInfoDb(getActivity()).updateIsClickDianxin(1);
        } else if (id == R.id.laybtn_favourite_video) {
            // 收藏列表
            if (bLogined) {
                startActivity(AYFavoriteVideoList.intentDefault(getActivity()));
            } else {
                goLoginActivity();
            }
            
        } else if (id == R.id.laybtn_participate_video) {
            // 参与: 暂无操作
        } else if (id == R.id.laybtn_favourite_merchant) {
            // 收藏的商家
            if (bLogined) {
                startActivity(MyFavoriteMerchantsActivity.intentWithParams(getActivity()));
            } else {
                goLoginActivity();
            }
        } else if (id == R.id.laybtn_private_merchant) {
            // 我的私信
            if (bLogined) {
                startActivity(MyPrivateMerchantsActivity.intentWithParams(getActivity()));
            } else {
                goLoginActivity();
            }
        } else if (id == R.id.laybtn_washcar_order) {
            // 我的洗车表单
            if (bLogined) {
                startActivity(MyWashOrderListAcitivy.intentWithParams(getActivity()));
            } else {
                goLoginActivity();
            }
            
        } else if (id == R.id.laybtn_about_app) {
            startActivity(AboutUsActivity.intentWithParams(getActivity()));
        } else if (id == R.id.laybtn_faq) {
            startActivity(FAQActivity.intentWithParams(getActivity()));
        } else if (id == R.id.laybtn_contact_us) {
            startActivity(ContactUsActivity.intentWithParams(getActivity()));
        } else if (id == R.id.laybtn_feedback) {
            if (bLogined) {
                startActivity(AYFeedBack.intentWithParams(getActivity()));
            } else {
                goLoginActivity();
            }
        } else if (id == R.id.laybtn_update_app) {
            // Auto popup is switched off so the listener below decides what the user sees; the
            // listener is set on the static agent, so each tap replaces the previous one.
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int status, UpdateResponse response) {
                    // Status 0 passes the response to the agent's own update dialog; 1, 2 and 3
                    // each show a message from string resources; any other status shows nothing.
                    switch (status) {
                        case 0: {
                            UmengUpdateAgent.showUpdateDialog(getActivity(), response);
                        }
                        break;
                        case 1: {
                            AndroidUtils.showMsg(getActivity(), getActivity().getResources().getString(R.string.msg_update_app_no_update));
                        }
                        break;
                        case 2: {
                            AndroidUtils.showMsg(getActivity(), getActivity().getResources().getString(R.string.msg_update_app_not_in_wifi));
                        }
                        break;
                        case 3: {
                            AndroidUtils.showMsg(getActivity(), getActivity().getResources().getString(R.string.over_time));
                        }
                        break;
                    }
                }
            });
            // Starts the check; the result comes back later through the listener set above, which
            // is why the listener must be set first.
            UmengUpdateAgent.forceUpdate(getActivity());
        } else if (id == R.id.laybtn_offline_map) {
            // 地图离线
            startActivity(OfflineMapActivity.intentWithParams(getActivity()));
        } else if (id == R.id.laybtn_promotion) {
            // 分享
            startActivity(ShareAppActivity.intentWithParams(getActivity()));
            
        } else if (id == R.id.laybtn_merchant_mode) {
            gotoMerchantMode();
        } else if (id == R.id.btn_logout) {
            // 退出系统
            showConfirmDialog();
            
        } else if (id == R.id.laybtn_real_name_confirm) {
            // 实名制
            if (bLogined) {
                // A cached identity state is used without a network call; missing keys fall back
                // to state 0 and empty reason and phone. With no cache the request screen opens
                // with an empty reason.
                if (UserManager.getInstance().getUserIdState() != null) {
                    // 有内存值
                    onReceiveResponseIdState(UserManager.getInstance().getUserIdState().optInt("state", 0), 
                            UserManager.getInstance().getUserIdState().optString("reason", ""),
                            UserManager.getInstance().getUserIdState().optString("phone", ""));
                } else {
                    startActivity(AYIdentifierRequest.intentWithParams(getActivity(), ""));
                }
                
            } else {
                goLoginActivity();
            }
        } else if (id == R.id.laybtn_my_messages) {
            // 我的系统消息
            if (bLogined) {
                startActivity(AYSystem.intentWithParams(getActivity()));
            } else {
                goLoginActivity();
            }
        } else if (id == R.id.laybtn_liantong_baoyue) {
            // liantong liuliang baoyue
            int isBuy=new AppInitInfoDb(getActivity()).getBuyLiantong();
        	switch (isBuy) {
			case 0:
			case -1:
				if(isBuy==-1){
					new AppInitInfoDb(getActivity()).updateBuyLiantong(0);
				}
				startActivity(LiantongHomeActivity.intentWithParams(getActivity()));
				break;
			case 1:
				Intent intent=LiantongSuccessActivity.intentWithParams(getActivity());
	        	intent.putExtra("result", "1");
	        	intent.putExtra("phone", UserManager.getInstance().getCurrentUser().getPhoneNum());
	        	startActivity(intent);
				break;
			default:
				break;
			}
        

        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Let the base class see the result first; the avatar handling below runs for every
        // request code it receives.
        super.onActivityResult(requestCode, resultCode, data);
        // MainActivity hands the avatar's camera or gallery result on to here: compress and upload it.
        if (mPhotoUtils.onReturnObtainedPhoto(requestCode, data, mTryCameraPhotoPath, this)) {
            showLoader(true, false);
        }
    }
    
    @Override
    public EUploadPhotoType getUploadPhotoType() {
        // Tells the compress-and-upload helper that this upload is an avatar.
        return EUploadPhotoType.AVATAR;
    }
    
    @Override
    public void onFinishCompressUpload(Object result) {
        // The loader is hidden on every result; only a String result goes on to the server call. A
        // null or non-String result ends here, and the avatar request is never sent.
        showLoader(false);
        if (result != null && result instanceof String) {
            // Replaces the camera path with the returned string, which getHttpParamsUpdateAvatar
            // and updateViewAvatar then cut down to a file name.
            mTryCameraPhotoPath = (String) result;
            requestUpdateAvatar();
        }
    }
    
    private void goLoginActivity() {
        // Every login-gated row ends here when nobody is logged in.
        startActivity(AYLoginPage.intentNewTask(getActivity()));
    }
    
    /**
     * Both subscribers share one name; Otto tells them apart by parameter type, and both simply
     * rebuild the header.
     */
    @Subscribe
    public void onUpdateSetting(LoginStatusEvent event) {
        updateViews();
    }
    
    @Subscribe
    public void onUpdateSetting(UpdateMyInfoEvent event) {
        updateViews();
    }
    
    // 更新我的界面数据
    private void updateViews() {
        // Logged in: the logout button and the logged-in block are shown, the avatar loads from
        // its URL with a default placeholder (or the built-in drawable URI when the URL is empty),
        // and the name and account id are filled in. Logged out: only the not-logged-in block and
        // the built-in avatar are shown.
        if (UserManager.getInstance().isLogined()) {
            mBtnLogout.setVisibility(View.VISIBLE);
            mVNotLoginedInfo.setVisibility(View.GONE);
            mVLoginedInfo.setVisibility(View.VISIBLE);
            
            User user = UserManager.getInstance().getCurrentUser();
            String avatarUrl = user.getAvatarUrl();
            if (!TextUtils.isEmpty(avatarUrl)) {
                mIvAvatar.setImageUri(avatarUrl, R.drawable.default_nor_avatar);
            } else {
                // The same drawable URI as the logged-out branch, so a user without an avatar sees
                // the same image as a guest.
                String uriStr = "drawable://2131165364";
                mIvAvatar.setImageUrl(uriStr);
            }
            
            mTvUserName.setText(user.getNickName());
            mTvUserPhone.setText(UserManager.getInstance().getAccountId());
            
        } else {
            mBtnLogout.setVisibility(View.GONE);
            mVNotLoginedInfo.setVisibility(View.VISIBLE);
            mVLoginedInfo.setVisibility(View.GONE);
            
            String uriStr = "drawable://2131165364";
            mIvAvatar.setImageUrl(uriStr);
        }
    }
    
    /**
     * 弹出退出系统确认窗口
     */
    private void showConfirmDialog() {
        // Cancel has a null listener, so it only dismisses; Exit calls logout. A tap outside also
        // dismisses, since the dialog is cancelable.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.msg_confirm_logout)).setTitle(R.string.msg_title_logout).setCancelable(true).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() { // 退出
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    
    /**
     * 退出登录
     */
    private void logout() {
        // Logging out is left to UserManager; this fragment changes no view here, and its header
        // is rebuilt only if a LoginStatusEvent arrives.
        UserManager.getInstance().logout(getActivity());
    }
    
    /**
     * 跳转商家模式
     */
    protected void gotoMerchantMode() {
        // A logged-in merchant goes straight to the shop master screen; a logged-in non-merchant
        // triggers a server query, and the answer chooses the screen in
        // onReceiveResponseMerchantState.
        if (UserManager.getInstance().isLogined()) {
            // 已登录
            if (UserManager.getInstance().getCurrentUser().isMerchant()) {
                // 已是商家
                startActivity(AYShopMaster.intentForDefault(getActivity()));
            } else {
                // 查询申请状态
                requestMerchantState();
            }
        } else {
            // 未登录跳转到登录页面
            goLoginActivity();
        }
    }
    
    protected void onReceiveResponseIdState(int state, String faildReason, String phone) {
        // The int from the cached JSON is matched against enum ordinals, so the declared order of
        // EIdentifierState must match the server's numbers; a state matching no constant opens
        // nothing.
        if (state == EIdentifierState.NONE.ordinal()) {
            startActivity(AYIdentifierRequest.intentWithParams(getActivity(), ""));
            
        } else if (state == EIdentifierState.APPLY_IN_PROGRESS.ordinal()) {
            startActivity(ApplyInProgActivity.intentWithParams(getActivity(), phone));
            
        } else if (state == EIdentifierState.BE_SHELVED.ordinal()) {
            startActivity(AYIdentifierRequest.intentWithParams(getActivity(), faildReason));
            
        } else if (state == EIdentifierState.PASSED.ordinal()) {
            // 审核通过
            AndroidUtils.showMsg(getActivity(), "审核已通过了");
            // Passed review only shows a toast and opens no screen.
            return;
        }
    }
    
    protected JSONObject getHttpParamsMerchantState() {
        // Produces {"UserId": <current id>}; on JSONException it logs and returns null.
        JSONObject json = new JSONObject();
        try {
            json.put("UserId", UserManager.getInstance().getCurrentUserId());
            return json;
        } catch (JSONException ex) {
            String eMsg = "AYSetting::getHttpParamsMerchantState() -> " + ex.getMessage();
            Log.e("YouTu", eMsg);
            return null;
        }
    }
    
    protected void requestMerchantState() {
        OkHttpClient client = new OkHttpClient();
        // The request body has a single form field, "data", whose value is the JSON text from
        // getHttpParamsMerchantState.
        FormBody requestBody = new FormBody.Builder().add("data", getHttpParamsMerchantState().toString()).build();
        
        Request request = new Request.Builder().addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8").addHeader("Connection", "keep-alive").addHeader("Accept", "*/*").addHeader("Cookie", "add cookies here").url("http://api.example:9005/service/script/MerchantRequestState").method("POST", requestBody).build();
        
        // enqueue runs the call on OkHttp's worker threads, so both callbacks below run off the
        // main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String params = call.request().body().toString();
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, and string() reads it whole on this worker
                // thread.
                String responseStr = response.body().string();
                // The screen may be gone by the time the answer is in: nothing is shown then.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                try {
                    JSONObject jsonResponse = new JSONObject(responseStr);
                    // getInt and getString throw when the keys are missing, which lands in the
                    // catch below, and then nothing is shown.
                    final int errCode = jsonResponse.getInt("errCode");
                    String errMsg = jsonResponse.getString("errMsg");
                    if (errCode == 0) {
                        // 请求成功
                        JSONObject jsonData = jsonResponse.getJSONObject("data");
                        // Missing fields default to state 0 and empty strings, so a data object
                        // without "state" is read as ordinal 0.
                        final int state = jsonData.optInt("state", 0);
                        final String failReason = jsonData.optString("reason", "");
                        final String contactPhone = jsonData.optString("phone", "");
                        
                        // Screens may only be started from the main thread; isAdded is checked
                        // again there because the fragment can detach between the post and the
                        // run.
                        activity.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    onReceiveResponseMerchantState(state, failReason, contactPhone);
                                }
                            }
                        });
                        
                    } else {
                        AndroidUtils.showMsg(activity, errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    protected void onReceiveResponseMerchantState(int state, String faildReason, String phone) {
        // Maps the server state by EMerchantState ordinal: no record opens the application screen,
        // in progress opens the progress screen with the contact phone, failed reopens the form
        // with the reason, and merchant opens the shop master. A state matching no constant does
        // nothing.
        if (state == EMerchantState.NOT_MERCHANT.ordinal()) {
            // 无申请记录
            startActivity(ApplyMerchantActivity.intentWithParams(getActivity()));
            return;
        } else if (state == EMerchantState.APPLY_IN_PROGRESS.ordinal()) {
            // 申请进行中
            startActivity(ApplyInProgActivity.intentWithParams(getActivity(), phone));
            
        } else if (state == EMerchantState.FAILED.ordinal()) {
            // 申请失败
            startActivity(ApplyFormActivity.intentWithParams(getActivity(), faildReason));
            
        } else if (state == EMerchantState.MERCHANT.ordinal()) {
            // 商家已注册了
            startActivity(AYShopMaster.intentForDefault(getActivity()));
        }
    }
    
    protected JSONObject getHttpParamsUpdateAvatar() {
        JSONObject json = new JSONObject();
        try {
            // Keeps only the part after the last path separator: "/sdcard/pics/a1.jpg" gives
            // "a1.jpg", and a string with no separator gives lastIndexOf -1, +1 = 0, so the whole
            // string is kept.
            json.put("Image", mTryCameraPhotoPath.substring(mTryCameraPhotoPath.lastIndexOf(File.separator) + 1));
            json.put("UserId", UserManager.getInstance().getCurrentUserId());
            // Also sends the user's SN next to the id.
            json.put("sn", UserManager.getInstance().getCurrentUserSN());// 流水号
            
            return json;
        } catch (JSONException ex) {
            String eMsg = "AYSetting::getHttpParamsMerchantState() -> " + ex.getMessage();
            Log.e("YouTu", eMsg);
            return null;
        }
    }
    
    protected void requestUpdateAvatar() {
        // onFinishCompressUpload has just hidden the loader, so it is shown again for the server
        // call; both callbacks below hide it.
        showLoader(true, false);
        
        OkHttpClient client = new OkHttpClient();
        FormBody requestBody = new FormBody.Builder().add("data", getHttpParamsUpdateAvatar().toString()).build();
        
        Request request = new Request.Builder().addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8").addHeader("Connection", "keep-alive").addHeader("Accept", "*/*").addHeader("Cookie", "add cookies here").url("http://api.example:9005/service/script/UpdateCharacter").method("POST", requestBody).build();
        
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                String params = call.request().body().toString();
                // Hides the loader on failure too, so it does not stay up when the network call
                // fails.
                hideLoaderOnUiThread();
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                // Hidden before parsing, so the loader goes even when the reply is not valid JSON.
                hideLoaderOnUiThread();
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                try {
                    JSONObject jsonResponse = new JSONObject(responseStr);
                    final int errCode = jsonResponse.getInt("errCode");
                    String errMsg = jsonResponse.getString("errMsg");
                    if (errCode == 0) {
                        // 请求成功
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtils.showMsg(activity, activity.getResources().getString(R.string.update_avatar_success));
                                updateViewAvatar();
                            }
                        });
                    } else {
                        AndroidUtils.showMsg(activity, errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * The loader shown while the avatar is set goes once the answer (or the failure) is in, unless
     * the screen is gone by then.
     */
    private void hideLoaderOnUiThread() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoader(false);
            }
        });
    }
    
    /**
     * Stores the new file name on the cached user, then loads whatever getAvatarUrl returns for
     * it, so the header shows the new avatar without reloading the user.
     */
    protected void updateViewAvatar() {
        User currUser = UserManager.getInstance().getCurrentUser();
        // AVATAR
        currUser.setAvatar(mTryCameraPhotoPath.substring(mTryCameraPhotoPath.lastIndexOf(File.separator) + 1));
        mIvAvatar.setImageUrl(currUser.getAvatarUrl());
    }
}
