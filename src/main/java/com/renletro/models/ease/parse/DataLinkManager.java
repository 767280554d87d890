/*
 * Singleton that gives chat users the nicknames and avatars stored on the app server. onInit must
 * run before any request, because every post and response check uses the stored application
 * context. getContactInfos and asyncGetUserInfo both wrap the IDs as a "ChatIds" JSON parameter
 * and post to "ChatList". They turn each returned item into an EaseUser, reusing the EaseHelper
 * contact-list entry when one exists, and report through the EMValueCallBack. Batch lookups share
 * one HttpPostTask field, so a new batch cancels the one still running. Single lookups each get
 * their own task. The current user's details come from UserManager, not from the server.
 */
package com.renletro.models.ease.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.google.gson.Gson;
import com.renletro.https.HttpCallListener;
import com.renletro.https.HttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.ChatListItem;
import com.renletro.models.ease.EaseHelper;
import com.renletro.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLinkManager {
    private static final String TAG = DataLinkManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static DataLinkManager instance = new DataLinkManager();

    /**
     * Keeping the application context rather than the caller's avoids holding on to an activity
     * across the asynchronous requests.
     */
    private Context appContext;

    /** Http协议对象实例 */
    private HttpPostTask mHttpTask;

    private DataLinkManager() {
    }

    public static DataLinkManager getInstance() {
        return instance;
    }

    /**
     * init helper
     */
    public void onInit(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * nickname update; always reports success
     */
    public boolean updateParseNickName(String nick) {
        return true;
    }

    /**
     * get contact list with nick name and avatar
     * 
     * @param usernames
     * @param callback
     */
    public void getContactInfos(final List<String> usernames, final EMValueCallBack<List<EaseUser>> callback) {
        // 去掉列表字符串两端的方括号
        String userName = usernames.toString();
        // List.toString gives "[a, b]", and cutting the first and last characters leaves "a, b",
        // so IDs are sent separated by a comma and a space; an empty list gives "".
        String subUserName = userName.substring(1, userName.length() - 1);

        // If the parameters cannot be built, no request is sent and the callback is never called.
        ArrayList<NameValuePair> params = MiscUtils.getHttpParams(getHttpParams(subUserName));

        if (null != params) {
            // Starting a new batch cancels the one in flight; per HttpPostTask, its listener then
            // receives null.
            if (null != mHttpTask) {
                mHttpTask.doCancel();
            }

            mHttpTask = HttpPostTask.newInstance("ChatList");
            mHttpTask.doRequest(appContext, params, new HttpCallListener() {

                @Override
                public void onReceived(String receivedInfo) {
                    try {
                        // When the checker returns null, no callback is made at all, so callers
                        // can wait without an answer.
                        JSONObject objRes = MiscUtils.checkValidHttpResponse(appContext, receivedInfo);
                        // 检测是否有效JSON对象
                        if (null != objRes) {
                            String resMsg = objRes.getString("errMsg");
                            int resCode = objRes.getInt("errCode");
                            // An errCode of 0 means success; any other code goes to onError with
                            // the server's errMsg.
                            if (0 == resCode) {
                                // A missing "data" key throws JSONException, which is caught below
                                // and only logged, so the callback is not called.
                                JSONArray jData = objRes.getJSONArray("data");

                                // 检测Data数据是否存在
                                if (null != jData) {
                                    List<EaseUser> mList = new ArrayList<EaseUser>();

                                    for (int i = 0; i < jData.length(); i++) {
                                        // Each array element is written back to a string and
                                        // parsed by Gson into a ChatListItem.
                                        ChatListItem newItem = new Gson().fromJson(jData.get(i).toString(), ChatListItem.class);

                                        // Reusing the cached contact means the nickname and avatar
                                        // are set on the same object the contact list holds.
                                        EaseUser newUser = EaseHelper.getInstance().getContactList().get(newItem.chattingId);
                                        if (null == newUser) {
                                            newUser = new EaseUser(newItem.chattingId);
                                        }
                                        newUser.setNick(newItem.nickName);

                                        if (TextUtils.isEmpty(newItem.icon)) {
                                            // An empty icon gives an empty avatar string;
                                            // otherwise the icon name is added to the server's
                                            // character image path.
                                            newUser.setAvatar("");
                                        } else {
                                            newUser.setAvatar("http://www.app-server.example:9005/app/images/character/" + newItem.icon);
                                        }

                                        // Runs after setNick, so it works on the user as just
                                        // updated.
                                        EaseCommonUtils.setUserInitialLetter(newUser);

                                        mList.add(newUser);
                                    }

                                    // 结果返回
                                    callback.onSuccess(mList);
                                }
                            } else {
                                callback.onError(resCode, resMsg);
                            }
                        }
                    } catch (JSONException ex) {
                        // Parse failures end here, with no call to the callback.
                        Log.e("YouTu", TAG + "::requestSetFavorite() -> " + ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * get current user's info
     * 
     * @param callback
     *            callback
     */
    public void asyncGetCurrentUserInfo(final EMValueCallBack<EaseUser> callback) {
        // The current chat login name keys the lookup in the contact list.
        String username = EMChatManager.getInstance().getCurrentUser();

        // The callback runs only when a contact list exists; otherwise the caller gets no answer.
        if (EaseHelper.getInstance().getContactList() != null) {
            EaseUser me = EaseHelper.getInstance().getContactList().get(username);
            if (me == null) {
                me = new EaseUser(username);
            }

            // Nickname and avatar come from the local current user, not from a server request.
            me.setNick(UserManager.getInstance().getCurrentUser().getNickName());
            me.setAvatar(UserManager.getInstance().getCurrentUser().getAvatarUrl());

            callback.onSuccess(me);
        }
    }

    /**
     * 封装聊天ID的Http请求参数信息
     */
    public JSONObject getHttpParams(String chatIds) {
        // Builds {"ChatIds": chatIds}. It returns null on JSONException, and both callers treat
        // that as "send nothing".
        JSONObject jObjParams = new JSONObject();
        try {
            jObjParams.put("ChatIds", chatIds);

        } catch (JSONException ex) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + ex.getMessage());

            jObjParams = null;
        }

        return jObjParams;
    }

    /**
     * get user info by username
     * 
     * @param username
     * @param callback
     */
    public void asyncGetUserInfo(String username, final EMValueCallBack<EaseUser> callback) {
        // A single username goes into the same "ChatIds" field as a batch would.
        ArrayList<NameValuePair> params = MiscUtils.getHttpParams(getHttpParams(username));

        if (null != params) {
            // A fresh task per call keeps concurrent single lookups from cancelling each other or
            // the shared batch task.
            HttpPostTask userInfoTask = HttpPostTask.newInstance("ChatList");
            userInfoTask.doRequest(appContext, params, new HttpCallListener() {

                @Override
                public void onReceived(String receivedInfo) {
                    try {
                        JSONObject objRes = MiscUtils.checkValidHttpResponse(appContext, receivedInfo);
                        // 检测是否有效JSON对象
                        if (null != objRes) {
                            String resMsg = objRes.getString("errMsg");
                            int resCode = objRes.getInt("errCode");
                            if (0 == resCode) {
                                JSONArray jData = objRes.getJSONArray("data");

                                // 检测Data数据是否存在
                                if ((null != jData) && (jData.length() == 1)) {
                                    ChatListItem newItem = new Gson().fromJson(jData.get(0).toString(), ChatListItem.class);

                                    EaseUser newUser = EaseHelper.getInstance().getContactList().get(newItem.chattingId);
                                    if (null == newUser) {
                                        newUser = new EaseUser(newItem.chattingId);
                                    }

                                    // 判断昵称是否为空
                                    if (TextUtils.isEmpty(newItem.nickName)) {
                                        // An empty nickname is replaced by a fixed fallback
                                        // string, which getContactInfos does not do.
                                        newUser.setNick("\u6e38\u5ba2");
                                    } else {
                                        newUser.setNick(newItem.nickName);
                                    }

                                    // Avatar rule is the same as in getContactInfos, but the
                                    // initial letter is not set here.
                                    if (TextUtils.isEmpty(newItem.icon)) {
                                        newUser.setAvatar("");
                                    } else {
                                        newUser.setAvatar("http://www.app-server.example:9005/app/images/character/" + newItem.icon);
                                    }

                                    // 结果返回
                                    callback.onSuccess(newUser);
                                }
                            } else {
                                callback.onError(resCode, resMsg);
                            }
                        }
                    } catch (JSONException ex) {
                        // A parse failure is only logged; the callback is not called.
                        Log.e("YouTu", TAG + "::requestSetFavorite() -> " + ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * upload picture
     * 
     * @param data
     * @return always null
     */
    public String uploadParseAvatar(byte[] data) {
        return null;
    }
}
