/*
 * Shows one shop member's profile together with the list of cameras that member may be allowed to
 * use, and submits the chosen cameras. onCreate registers on the bus and reads the member and shop
 * ids. After a delay, the handler calls requestUserInfo, which posts a "UserInfo" request. A
 * successful reply fills the profile views in updateGroup, which in turn schedules a message that
 * loads the camera adapter. The confirm button posts "AllowShopUser" with the adapter's camera ids
 * and closes the screen when the server returns errCode 0. Both requests share mHttpTask, so
 * starting one cancels any pending one, and onDestroy cancels it too.
 */
package com.renletro.activity.myshop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.MyShopAgreeCameraListAdapter;
import com.renletro.enums.EGender;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMyShopCameraListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.MyPrivateMemberItem;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AYMyMemberDetail extends BaseListWithStickyActivity implements Handler.Callback, View.OnClickListener
{
private static final String TAG = "com.renletro.activity.myshop.AYMyMemberDetail";
    
    private RoundedImageView mIcon;
    private TextView mName;
    private TextView mPhone; 
    private TextView mMail;
    private TextView mGender;
    private TextView mBirthday;
    private TextView mQQ;
    private Button btnConfirm;
    private LinearLayout mDeleteGroup;

    
	private Handler mHandler;
	private int mUserId;
	private int mShopId;
	
	/**
	 * Holds whichever request was started last; replacing or cancelling it drops the earlier
	 * reply.
	 */
	private OkHttpPostTask mHttpTask;
	private MyShopAgreeCameraListAdapter mCameraListAdapter;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.ay_private_member;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initDatas relies on the list views set up by the base class, and initUI attaches
		// listeners to views that initLocalViews must look up first.
		initDatas();
		initLocalViews();
		initUI();
	}

	
	@Override
	protected void onDestroy()
	{
		if (mHttpTask != null)
		{
			mHttpTask.doCancel();
			mHttpTask = null;
		}
		// Balances the bus registration made in initDatas.
		AppBus.main.unregister(this);
		super.onDestroy();
	}

	
	private void initDatas()
	{
		AppBus.main.register(this);
		mHandler = new Handler(this);
		// Missing extras read as 0 rather than -1, so they pass the -1 check in confirmRequest.
		mUserId = getIntent().getIntExtra("e_id", 0);
		mShopId = getIntent().getIntExtra("e_shop_id", 0);
		
		showLoader(true, false);
		
		DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
		// Pull distance of 40 dp converted to pixels, for example 80 px at density 2.0.
		swipeRefreshLayout.setDistanceToTriggerSync((int) ( 40 * dm.density));

		// 创建列表数据
		mCameraListAdapter = new MyShopAgreeCameraListAdapter(this, false, mShopId,mUserId);
		mCameraListAdapter.setHasSticky(false);
		mListView.setAdapter(mCameraListAdapter);
		// The profile request waits for the long transition duration; handleMessage maps this code
		// to requestUserInfo.
		mHandler.sendEmptyMessageDelayed(0x01A6, getResources().getInteger(R.integer.activity_transition_duration_long_ms));
	}

	
	private void initLocalViews()
	{
		mIcon = (RoundedImageView) findViewById(R.id.img_icon);
		mPhone = (TextView) findViewById(R.id.tv_user_phone);
		mName = (TextView) findViewById(R.id.tv_name);
		mMail = (TextView) findViewById(R.id.tv_email);
		mQQ = (TextView) findViewById(R.id.tv_qq);
		mGender = (TextView) findViewById(R.id.tv_gender);
		mBirthday = (TextView) findViewById(R.id.tv_p_birthday);
		mDeleteGroup = (LinearLayout) findViewById(R.id.ll_delete_group);
		btnConfirm  = (Button) findViewById(R.id.btn_confirm_change);
	}

	private void initUI()
	{
		setTitle(R.string.sm_info_members);

		mEmptyResult.setTitleSize(13);
		mEmptyResult.setSubTitleSize(12);
		setEmptyResultText(R.string.no_more_leave_tip_camera, R.string.refresh_empty_hint2);
		mDeleteGroup.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}


	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0x01A6:
			requestUserInfo();
			return true;

		// Sent by updateGroup, so the camera list loads only after a profile has been shown.
		case 0x0330:
			mCameraListAdapter.refresh();
			break;
		}

		return false;
	}

	@Override
	protected void refreshLists()
	{
		mCameraListAdapter.refresh();
	}

	@Override
	public void onClick(View v)
	{
		// Only the confirm button starts a request.
		if(v.getId() == R.id.btn_confirm_change)
		{
			confirmRequest();
		}
	}
	  
    /**
     * Builds the AllowShopUser payload; it returns null if any put throws JSONException.
     */
    private JSONObject getHttpdtParams()
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            params.put("sn", UserManager.getInstance().getCurrentUserSN());
            params.put("UserId", mUserId);
            params.put("ShopId", mShopId);
            // Carries whatever the adapter's getCamreas returns for the current selection.
            params.put("CameraIDs", mCameraListAdapter.getCamreas());
            
        } catch (JSONException e)
        {
            Log.e("YouTu", "MemberDetail::getHttpParams() -> " + e.getMessage());
            
            return null;
        }
        return params;
    }
    
    
    protected void confirmRequest()
    {
    	showLoader(true, false); 
    	// A -1 in either id stops here, before any request is built.
    	if ((mUserId == -1) || (mShopId == -1))
        {
            return;
        }
        FormBody httpRequest = new FormBody.Builder().add("data",getHttpdtParams().toString()).build();
        
        
        if(httpRequest != null)
        {
            // Cancelling first means a reply from an earlier request, including UserInfo, is never
            // handled.
            if (mHttpTask != null)
            {
                // 确保只有最后的一个Request有效
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance("AllowShopUser");
            
            mHttpTask.doRequest(this, httpRequest,new HttpCallListener ()
            {

                @Override
                public void onReceived(String result)
                {
                    try
                    {
                        JSONObject jsonObj = MiscUtils.checkValidHttpResponse(AYMyMemberDetail.this, result);
                        if (jsonObj != null)
                        {
                            String errMsg = jsonObj.getString("errMsg");
                            int errCode = jsonObj.getInt("errCode");
                            
                            // The server's message is shown for every valid reply; only errCode 0
                            // also closes the screen.
                            toShowToast(errMsg);
                            
                            if(errCode == 0)
                            {
                                AYMyMemberDetail.this.finish();
                            }
                        }
                        // The loader is hidden only when the reply parses without a JSONException.
                        showLoader(false);
                    } catch (JSONException e)
                    {
                        Log.e ("YouTu", "com.renletro.activity.myshop.AYMyMemberDetail::requestGetData() -> " + e.getMessage());
                    }
                }
                
            });
        }
    }
    
    
    
   // UserInfo
    
    private JSONObject get62HttpParams()
    {
        // Same identity fields as the AllowShopUser payload but without shop or camera data;
        // returns null on JSONException.
        JSONObject params = new JSONObject();
        try
        {
            params.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            params.put("sn", UserManager.getInstance().getCurrentUserSN());
            params.put("UserId", mUserId);
        } catch (JSONException e)
        {
            Log.e("YouTu", "Camera::getBaseHttpParams() -> " + e.getMessage());
            
            return null;
        }
        return params;
    }
    
    private void requestUserInfo()
    {
    	 FormBody httpRequest = new FormBody.Builder().add("data", get62HttpParams().toString()).build();
         
         if(httpRequest != null)
         {
             // Shares mHttpTask with confirmRequest, so a profile request also cancels a pending
             // confirm.
             if (mHttpTask != null)
             {
                 // 确保只有最后的一个Request有效
            	 mHttpTask.doCancel();
             }
             mHttpTask = OkHttpPostTask.newInstance("UserInfo");
             
             mHttpTask.doRequest(this, httpRequest, new HttpCallListener()
			{
				
				@Override
				public void onReceived(String result)
				{
                      try
                      {
          				JSONObject jsonObj = MiscUtils.checkValidHttpResponse(AYMyMemberDetail.this, result);
          				String errMsg;
          				if (jsonObj != null)
          				{
          					errMsg = jsonObj.getString("errMsg");
          					int errCode = jsonObj.getInt("errCode");
          					// errCode 0 parses the "data" object into a MyPrivateMemberItem; any
          					// other code only shows the message.
          					if (errCode == 0)
          					{
          						JSONObject dataObj = jsonObj.getJSONObject("data");
          						if (dataObj != null)
          						{
          							MyPrivateMemberItem item = new MyPrivateMemberItem();
          							item.parse(dataObj);
          							updateGroup(item);
          						}
          					} else
          					{
          						toShowToast(errMsg);
          					}

          				}
                     } catch (JSONException e)
                      {
                          Log.e ("YouTu", "com.renletro.activity.myshop.AYMyMemberDetail::requestChangeCamera() -> " + e.getMessage());
                      }
          			// Placed outside the try, so the loader is hidden even when parsing fails.
          			showLoader(false);
				}
				
				
			});
         }
    }
    
    private void updateGroup(MyPrivateMemberItem item)
    {
    	if(item == null)
    	{
    		return;
    	}
    	mName.setText(item.name);
    	mPhone.setText(item.phone);
    	mMail.setText(item.email);
    	mQQ.setText(item.qq);
    	// The numeric gender is turned into a string resource through EGender.
    	mGender.setText(getString(EGender.getSectionNameResource(item.gender)));
    	mBirthday.setText(item.birthDay);
    	mIcon.setImageUri(item.icon, R.drawable.default_nor_avatar);
    	// The 100 ms delay posts the message that refreshes the camera list after the profile
    	// views are filled.
    	mHandler.sendEmptyMessageDelayed(0x0330, 100);
    }
    /**
     * event
     */
    
    @Subscribe
    public void onFinishLoadMyShopCameraListEvent(FinishLoadMyShopCameraListEvent event)
    {
    	if (swipeRefreshLayout != null)
		{
			swipeRefreshLayout.setRefreshing(false);
		}
		// Shows the empty view when the camera list came back with no rows.
		showEmptyResults((mCameraListAdapter.getRealCount() == 0) ? true : false);
    }
}
