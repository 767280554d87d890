/*
 * Shows one individual request with an author header and a list of comments and photos, and offers
 * chat, comment, complaint or delete actions. onCreate reads the request id and a from-my-info
 * flag, adds the header to the list and wires the buttons. onCompleteLoadInstance posts message 2
 * after a transition delay, which runs requestIndividualDetail. That call parses the reply into
 * the shared mDetailInfo, and responseDetailRequest fills the header, installs the adapter and
 * posts message 3 to refresh the comments. One mHttpTask serves the detail, add-friend and delete
 * requests, and each new one cancels the previous. The id returned to the caller travels under
 * "e_id".
 */
package com.renletro.activity.id;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.squareup.otto.Subscribe;
import com.renletro.activity.AYLoginPage;
import com.renletro.activity.PhotosZoomActivity;
import com.renletro.activity.SearchNaviActivity;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.IndividualCommentAdapter;
import com.renletro.enums.EGender;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadIndividualCommentListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.HttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.IndividualCommentItem;
import com.renletro.models.IndividualDetailItem;
import com.renletro.models.ease.EaseHelper;
import com.renletro.models.ease.ui.ChatActivity;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.PhotosUtils;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @DESCRIPTION: 查看单个个人需求信息
 */
public class AYIndividualDetail extends BaseListWithStickyActivity {

    /** 请求参数: 请求ID (必须值) **/
    public static String REQUEST_ID = "REQUEST_ID";
    /**
     * Intent and bundle key for the flag saying the screen was opened from the user's own
     * listings; it decides whether the header button deletes the request or is hidden.
     */
    private static final String FROM_MY_INFO = "from_my_info";

    protected IndividualCommentAdapter mListAdapter = null;
    /**
     * Shared by the detail, add-friend and delete requests. Each of them cancels whatever task is
     * still stored here before starting its own.
     */
    private HttpPostTask mHttpTask;
    /**
     * Assigned only once, in onCreate, and later filled in place by parse(). Taps made before the
     * detail response arrives therefore see an unparsed item, not null.
     */
    private IndividualDetailItem mDetailInfo;
    protected List<String> mPhotoFilePaths;
    protected PhotosUtils mPhotoUtils;

    // 标题部分
    private View mvHeader;
    private BaseImageView mvIcon;
    private TextView mvName;
    private ImageView mvGenderIcon;
    private TextView mvGender;
    private TextView mvRequestTitle;
    private TextView mvRequestContent;
    private TextView mvDistance;
    private Button mGoCompliant;

    // 数据参数
    private int mRequestId;
    private boolean mIsFromMe;

    // 按钮部分
    private Button mGoChatting;
    private Button mGoComment;
    private Button mDoFavorite;

    public static Intent intentWithParams(Context from, int reqId, boolean myInfo) {
        Intent intent = new Intent(from, AYIndividualDetail.class);
        intent.putExtra(REQUEST_ID, reqId);
        intent.putExtra(FROM_MY_INFO, myInfo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_individual_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onFinishLoadingList receive bus events. It is undone in onDestroy,
        // before super.onDestroy().
        AppBus.main.register(this);

        // 加载参数
        if (savedInstanceState == null) {
            // Defaults are -1 for the id and false for the flag when the intent lacks the extras.
            mRequestId = getIntent().getIntExtra(REQUEST_ID, -1);
            mIsFromMe = getIntent().getBooleanExtra(FROM_MY_INFO, false);
        } else {
            mRequestId = savedInstanceState.getInt(REQUEST_ID, -1);
            mIsFromMe = savedInstanceState.getBoolean(FROM_MY_INFO);
        }

        showStickyButton(false);

        // Views inflated from the header layout are looked up on mvHeader, not the activity; the
        // chat, comment and favorite buttons further down live in the activity layout.
        mvHeader = LayoutInflater.from(this).inflate(R.layout.ay_individual_detail_head, null);
        mvIcon = (BaseImageView) mvHeader.findViewById(R.id.iv_avatar);
        mvName = (TextView) mvHeader.findViewById(R.id.tv_name);
        mvGenderIcon = (ImageView) mvHeader.findViewById(R.id.icon_gender);
        mvGender = (TextView) mvHeader.findViewById(R.id.tv_gender);
        mvRequestTitle = (TextView) mvHeader.findViewById(R.id.tv_req_title);
        mvRequestContent = (TextView) mvHeader.findViewById(R.id.tv_req_content);
        mGoCompliant = (Button) mvHeader.findViewById(R.id.btn_compliant);
        mGoCompliant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goCompliant();
            }
        });
        // Because of this header, list position 0 is the header, and the item click handler
        // subtracts 1 to reach adapter rows.
        getListView().addHeaderView(mvHeader);

        mPhotoUtils = new PhotosUtils(this);
        mPhotoFilePaths = new ArrayList<String>();

        // 其他信息
        mvDistance = (TextView) mvHeader.findViewById(R.id.tv_distance);

        mGoChatting = (Button) findViewById(R.id.btn_chatting);
        mGoChatting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in is sent to the login page instead of chatting.
                if (UserManager.getInstance().isLogined()) {
                    doChat();
                } else {
                    Intent goIntent = AYLoginPage.intentNewTask(AYIndividualDetail.this);
                    startActivity(goIntent);
                }
            }
        });
        mGoComment = (Button) findViewById(R.id.btn_comment);
        mGoComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doComment();
            }
        });
        mDoFavorite = (Button) findViewById(R.id.btn_favorite);
        mDoFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFavorite();
            }
        });

        // 普通信息
        mDetailInfo = new IndividualDetailItem();
    }

    @Override
    protected void onCompleteLoadInstance(boolean savedInstance) {
        super.onCompleteLoadInstance(savedInstance);
        // 消息 2: 延迟加载需求详情
        mHandler.sendEmptyMessageDelayed(2, getResources().getInteger(R.integer.activity_transition_duration_long_ms));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(REQUEST_ID, mRequestId);
        outState.putBoolean(FROM_MY_INFO, mIsFromMe);
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches doComment. The returned comment is inserted at index
        // getImageSize() of the adapter. A result that arrives before the detail has loaded is
        // dropped, because the adapter is still null then.
        if(requestCode == 0 && resultCode == RESULT_OK && mListAdapter != null){
            IndividualCommentItem addItem = (IndividualCommentItem) data
                    .getExtras().getSerializable("result");
            mListAdapter.addFeedItem(mListAdapter.getImageSize(),addItem);
        }
    }

    /**
     * 投诉
     * **/
    private void goCompliant() {
        // For a logged-in user, opening one's own request from my-info deletes it; any other
        // request opens the complaint page with the loaded request and author ids. Logged-out
        // users go to login.
        if (mDetailInfo == null) {
            toShowToast(R.string.xlistview_header_hint_loading);
        } else if (UserManager.getInstance().isLogined()) {
            if (mIsFromMe) {
                requestDeleteIndividual();
            } else {
                Intent goIntent = AYIndividualCompliant.intentWithParams(this, mDetailInfo.getReqId(), mDetailInfo.getUserId());
                startActivity(goIntent);
            }
        } else {
            Intent goIntent = AYLoginPage.intentNewTask(this);
            startActivity(goIntent);
        }
    }

    /**
     * 关注
     * **/
    private void doFavorite() {
    }

    /**
     * 评论
     * **/
    private void doComment() {
        // The request id travels as "e_id", and request code 0 routes the new comment back through
        // onActivityResult.
        Intent newIntent = AYAddComment.intentForDefault(this);
        newIntent.putExtra("e_id", mRequestId);
        startActivityForResult(newIntent, 0);
    }

    public JSONObject getHttpAddFriendsParams() {
        JSONObject jObjParams = new JSONObject();
        try {
            // Owner is the current user's chat id and Friend is the request author's chat id, so
            // the server links the two before chatting.
            jObjParams.put("Owner", UserManager.getInstance().getCurrentChatId());
            jObjParams.put("Friend", mDetailInfo.getChattingId());
        } catch (JSONException ex) {
            Log.e("YouTu", "AYIndividualDetail::getHttpParams() -> " + ex.getMessage());
            jObjParams = null;
        }
        return jObjParams;
    }

    private void requestAddFriends() {
        ArrayList<NameValuePair> params = MiscUtils.getHttpParams(getHttpAddFriendsParams());
        if (params == null)	return;

        showLoader(true, false);
        // Any detail or delete request still running is cancelled, because all of them share
        // mHttpTask.
        if (mHttpTask != null)  mHttpTask.doCancel();
        mHttpTask = HttpPostTask.newInstance("AutoAddFriend");
        mHttpTask.doRequest(this, params, new HttpCallListener() {
            @Override
            public void onReceived(String receivedInfo) {
                try {
                    showLoader(false);
                    // 解析返回信息
                    JSONObject objRes = MiscUtils.checkValidHttpResponse(AYIndividualDetail.this, receivedInfo);
                    // The loader was already hidden above, so an invalid response just ends here
                    // with no further feedback.
                    if (objRes == null)	return;
                    String resMsg = objRes.getString("errMsg");
                    int resCode = objRes.getInt("errCode");
                    if (resCode == 0) {
                        // Once the server has added the friend, the same one-to-one chat screen as
                        // in doChat is opened, with chatType 1 and no notice.
                        Intent newIntent = new Intent(AYIndividualDetail.this, ChatActivity.class);
                        newIntent.putExtra("userId", mDetailInfo.getChattingId());
                        newIntent.putExtra("chatType", 1);
                        newIntent.putExtra("showNotice", false);
                        startActivity(newIntent);
                    } else {
                        toShowToast(resMsg);
                    }
                } catch (JSONException ex) {
                    Log.e("YouTu", "AYIndividualDetail::requestSetFavorite() -> " + ex.getMessage());
                }
            }
        });
    }

    private void doChat() {
        // The user cannot chat with themselves when the author's chat id equals their own.
        if (mDetailInfo.getChattingId().equals(UserManager.getInstance().getCurrentChatId())) {
            toShowToast(R.string.chat_target_error);
            return;
        }
        // Before the membership check, the contact entry for the author is refreshed, or created
        // when absent. It gets the current nickname, avatar and initial letter and is then pushed
        // back through updateContactList.
        if (EaseHelper.getInstance().getContactList() != null) {
            // 更新这个聊天对象
            EaseUser newUser = EaseHelper.getInstance().getContactList().get(mDetailInfo.getChattingId());
            if (newUser == null) {
                newUser = new EaseUser(mDetailInfo.getChattingId());
            }
            newUser.setNick(mDetailInfo.getNickName());
            newUser.setAvatar(mDetailInfo.getIcon());
            EaseCommonUtils.setUserInitialLetter(newUser);
            // 更新数据
            List<EaseUser> mList = new ArrayList<EaseUser>();
            mList.add(newUser);
            EaseHelper.getInstance().updateContactList(mList);
        }
        // A known contact is checked against the chat SDK's blacklist and then opened directly. If
        // the contact list is null or lacks the id, the server add-friend call runs first, and it
        // opens the chat on success.
        if (EaseHelper.getInstance().getContactList() != null && EaseHelper.getInstance().getContactList().containsKey(mDetailInfo.getChattingId())) {
            // 黑名单列表里不能聊天
            List<String> blackList = EMContactManager.getInstance().getBlackListUsernames();
            if (blackList.contains(mDetailInfo.getChattingId())) {
                toShowToast(R.string.user_already_in_contactlist);
                return;
            }
            // 进入聊天页面
            Intent newIntent = new Intent(this, ChatActivity.class);
            newIntent.putExtra("userId", mDetailInfo.getChattingId());
            newIntent.putExtra("chatType", 1);
            newIntent.putExtra("showNotice", false);
            startActivity(newIntent);
        } else {
            requestAddFriends();
        }
    }

    @Override
    public void refreshLists() {
        // Reached through message 3, which responseDetailRequest posts only after it has created
        // mListAdapter.
        mListAdapter.refresh();
    }

    @Subscribe
    public void onFinishLoadingList(FinishLoadIndividualCommentListEvent flmnle) {
        // The adapter's load-finished event stops the pull-to-refresh spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected boolean handleCustomMessage(Message message) {
        // A message that the base class reports as handled is not processed here again.
        if (super.handleCustomMessage(message))	return false;

        boolean result = true;
        switch (message.what) {
            // Message 2 is posted from onCompleteLoadInstance and message 3 from
            // responseDetailRequest; any other what-value reports false.
            case 2:
                // 延迟加载需求详情
                requestIndividualDetail();
                break;
            case 3:
                // 刷新评论列表
                refreshLists();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private JSONObject getHttpParams() {
        JSONObject jObjParams = new JSONObject();
        try {
            // Fetching the detail sends only the request id, without the user id or sn that the
            // delete call adds.
            jObjParams.put("ReqId", mRequestId);
        } catch (JSONException ex) {
            Log.e("YouTu", "AYIndividualDetail::getHttpParams() -> " + ex.getMessage());
            jObjParams = null;
        }
        return jObjParams;
    }

    private void requestIndividualDetail() {
        ArrayList<NameValuePair> params = MiscUtils.getHttpParams(getHttpParams());
        if (params == null)	return;

        if (mHttpTask != null)  mHttpTask.doCancel();
        mHttpTask = HttpPostTask.newInstance("IndividualReqDetail");
        mHttpTask.doRequest(this, params, new HttpCallListener() {
            @Override
            public void onReceived(String receivedInfo) {
                showLoader(false);
                // A reply that arrives while the activity is finishing is ignored, so no views are
                // updated on a closing screen.
                if (isFinishing())	return;
                try {
                    // 解析返回信息
                    JSONObject objRes = MiscUtils.checkValidHttpResponse(AYIndividualDetail.this, receivedInfo);
                    if (objRes == null)	return;
                    int resCode = objRes.getInt("errCode");
                    String resMsg = objRes.getString("errMsg");

                    if (resCode == 0) {
                        // 读取data字段
                        JSONObject jsonData = objRes.getJSONObject("data");
                        if (jsonData == null)	return;
                        // Parsing fills the single shared item in place, so goCompliant, doChat
                        // and the click listeners all see the new values without reassignment.
                        mDetailInfo.parse(jsonData);
                        // Posting to the UI thread keeps the view updates on the main thread,
                        // whichever thread delivered the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                responseDetailRequest();
                            }
                        });
                    } else {
                        toShowToast(resMsg);
                    }
                } catch (JSONException ex) {
                    Log.e("YouTu", "AYIndividualDetail::requestGetData() -> " + ex.getMessage());
                }
            }
        });
    }

    private void responseDetailRequest() {
        if (mDetailInfo != null) {
            // 图像部分
            mvIcon.setImageUri(mDetailInfo.getIcon(), R.drawable.default_nor_avatar);
            mvName.setText(mDetailInfo.getNickName());
            setTitle(mDetailInfo.getNickName());
            mvGender.setText(EGender.getSection(mDetailInfo.getGender()).getNameResource());
            // 文本信息
            mvRequestTitle.setText(mDetailInfo.getTitle());
            mvRequestContent.setText(mDetailInfo.getContents());
            // 其他信息
            mvDistance.setText(mDetailInfo.getAddress());
            mvDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDetailInfo == null) {
                        // ignore
                    } else if (mDetailInfo.getLongitude() != 0d && mDetailInfo.getLatitude() != 0d) {
                        Intent goIntent = SearchNaviActivity.intentWithParams(AYIndividualDetail.this, mDetailInfo.getLatitude(), mDetailInfo.getLongitude());
                        startActivity(goIntent);
                    } else if (mDetailInfo != null && !TextUtils.isEmpty(mDetailInfo.getAddress())) {
                        Intent goIntent = SearchNaviActivity.intentWithParams(AYIndividualDetail.this, mDetailInfo.getAddress());
                        startActivity(goIntent);
                    }
                }
            });
            // 列表
            mListAdapter = new IndividualCommentAdapter(this, false, mRequestId,mDetailInfo.getImages());
            getListView().setAdapter(mListAdapter);
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the header, so a tap at i maps to adapter row i-1. A tap at
                    // i=3, for example, reads adapter item 2, and if it is a photo row it opens
                    // the zoom view at index 2 of getImageNames().
                    if (i > 0) {
                        FeedItem lItem = mListAdapter.getItem(i - 1);
                        if (lItem.getType() == RowType.INDIVIDUAL_PHOTO) {
                            Intent intent = PhotosZoomActivity.intentWithPhotos(
                                AYIndividualDetail.this,
                                mDetailInfo.getImageNames(), i-1, false);
                            startActivity(intent);
                        }
                    }
                }
            });
            // 判断是不是自己发的需求
            if (mDetailInfo.getUserId() == UserManager.getInstance().getCurrentUserId()) {
                if (mIsFromMe) {
                    mGoCompliant.setText(R.string.common_delete);
                } else {
                    mGoCompliant.setVisibility(View.GONE);
                }
                mGoChatting.setVisibility(View.GONE);
            } else {
                mGoCompliant.setVisibility(View.VISIBLE);
                mGoChatting.setVisibility(View.VISIBLE);
            }
            // Message 3 makes handleCustomMessage call refreshLists, which loads the comments into
            // the new adapter.
            mHandler.obtainMessage(3).sendToTarget();
        }
    }

    /**
     * Deletion sends the current user id and sn together with the request id, unlike the detail
     * request, which sends only ReqId.
     */
    private JSONObject getHttpParams1610() {
        JSONObject jObjParams = new JSONObject();
        try {
            jObjParams.put("UserId", UserManager.getInstance().getCurrentUserId());
            jObjParams.put("sn", UserManager.getInstance().getCurrentUserSN());
            jObjParams.put("ReqId", mRequestId);
        } catch (JSONException ex) {
            Log.e("YouTu", "AYIndividualDetail::getHttpParams() -> " + ex.getMessage());
            jObjParams = null;
        }
        return jObjParams;
    }

    private void requestDeleteIndividual() {
        // The loader is shown before the parameters are built, and it is hidden at the start of
        // the callback.
        showLoader(true, false);
        ArrayList<NameValuePair> params = MiscUtils.getHttpParams(getHttpParams1610());
        if (params == null)	return;

        if (mHttpTask != null)  mHttpTask.doCancel();
        mHttpTask = HttpPostTask.newInstance("DeleteIndividualRequest");
        mHttpTask.doRequest(this, params, new HttpCallListener() {
            @Override
            public void onReceived(String receivedInfo) {
                showLoader(false);
                if (isFinishing())	return;
                try {
                    // 解析返回信息
                    JSONObject objRes = MiscUtils.checkValidHttpResponse(AYIndividualDetail.this, receivedInfo);
                    if (objRes == null)	return;
                    int resCode = objRes.getInt("errCode");
                    String resMsg = objRes.getString("errMsg");

                    if (resCode == 0) {
                        // Only errCode 0 closes the page with RESULT_OK; any other code shows the
                        // server message and stays.
                        responseDeleteRequest();
                    } else {
                        toShowToast(resMsg);
                    }
                } catch (JSONException ex) {
                    Log.e("YouTu", "AYIndividualDetail::requestGetData() -> " + ex.getMessage());
                }
            }
        });
    }

    private void responseDeleteRequest() {
        // The deleted request's id is returned as "e_id" with RESULT_OK, which lets the caller
        // tell a deletion apart from a plain back press.
        Intent newIntent = new Intent();
        newIntent.putExtra("e_id", mRequestId);
        setResult(RESULT_OK, newIntent);
        finish();
    }
    @Override
    public void onClickActionBarLeft(View v) {
        // The action bar's left button goes through onBackPressed, so it returns the same cancel
        // result as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so the caller gets
        // RESULT_CANCELED along with the request id.
        Intent newIntent = new Intent();
        newIntent.putExtra("e_id", mRequestId);
        setResult(RESULT_CANCELED, newIntent);
        super.onBackPressed();
    }

}
