/*
 * Keeps the app's single shared state for the signed-in user, the login flow and assorted cached
 * screen and playback data. A login posts the stored account id and password to Login2. On a zero
 * errCode, disposeLoginResult parses the user, records purchase flags and calls onResponseLogin.
 * On success that posts a LoginStatusEvent, saves or clears the remembered account, signs in to
 * the chat server with the user's chat id and loads the full profile from MyInfo. Logout clears
 * the user and the stored flags and restarts MainActivity. Most other members are plain accessors
 * over the shared cache.
 */
package com.renletro.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.renletro.activity.MainActivity;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.audios.SingleAudioPlayer;
import com.renletro.events.AppBus;
import com.renletro.events.LoginStatusEvent;
import com.renletro.events.UpdateMyInfoEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.OnLoginListener;
import com.renletro.models.AlbumMusicItem;
import com.renletro.models.AuthorityNewsItem;
import com.renletro.models.TrafficGeneral;
import com.renletro.models.User;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.Const;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.utils.db.CurrentUserInfoDb;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.MyApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    private List<FeedItem> mAlbumItems;
    private List<FeedItem> mAlbumMusicItems;
    private TrafficGeneral mHomeTrafficItem;
    private int mNewMusicPlayTime;
    private boolean mNewMusicPlaying;
    private AlbumMusicItem mNewMusicItem;
    /**
     * Filled with the data object of a successful NameVerifyState response after a login; null
     * until then unless a caller sets it.
     */
    private JSONObject mUserIdState;

    public int getNewMusicPlayTime() {
        return mNewMusicPlayTime;
    }

    public void setNewMusicPlayTime(int newTime) {
        mNewMusicPlayTime = newTime;
    }

    public boolean getNewMusicPlaying() {
        return mNewMusicPlaying;
    }

    public void setNewMusicPlaying(boolean flag) {
        mNewMusicPlaying = flag;
    }

    public AlbumMusicItem getNewMusicItem() {
        return mNewMusicItem;
    }

    public void setNewMusicItem(AlbumMusicItem item) {
        mNewMusicItem = item;
    }

    public void setHomeTrafficItem(TrafficGeneral ti) {
        mHomeTrafficItem = ti;
    }

    public TrafficGeneral getHomeTrafficItem() {
        return mHomeTrafficItem;
    }

    static UserManager mInstance = null;
    /**
     * Creates the single instance on the first call and returns that same object afterwards, so
     * every caller shares the fields below.
     */
    public static UserManager getInstance() {
        if(mInstance == null) {
            mInstance = new UserManager();
        }

        return mInstance;
    }

    private String mRadioUrl;
    public String mCurrentOrderNumber;
    public String mTrafficImg;
    public JSONObject mFirstPageObj;
    public float mSpotFirstPos = 0;
    public ArrayList<FeedItem> mGonggaoCatItems;
    public int mWeatherCityId;
    public JSONObject mWeatherInfo;
    public AMapLocation mCurPos;
    public int curPlayCntNotBuy = 0;

    /**
     * Returns 0 whenever isLogined is false, so requests built before login, or after logout,
     * carry UserId 0.
     */
    public long getCurrentUserId() {
        User u = getCurrentUser();
        if(isLogined()) {
            return u.getId();
        }

        return 0;
    }

    /**
     * Uses the same guard as getCurrentUserId, so a user who is not logged in yields the empty
     * string rather than whatever SN the User object holds.
     */
    public String getCurrentUserSN() {
        User u = getCurrentUser();
        if(isLogined()) {
            return u.getSN();
        }

        return "";
    }

    /**
     * Unlike the id and SN getters, this reads the chat id without checking isLogined, so it
     * returns whatever the current User holds.
     */
    public String getCurrentChatId() {
        User u = getCurrentUser();
        return u.getChatId();
    }

    public void setCurrentChatId(String chatId) {
        User u = getCurrentUser();
        u.setChatId(chatId);
    }

    public String getNickName() {
        User u = getCurrentUser();
        if(isLogined()) {
            return u.getName();
        }

        return "";
    }

    public void setNickName(String nickname) {
        User u = getCurrentUser();
        u.setName(nickname);
    }

    public void setAccountId(String accountId) { mCurrentUserAccountId = accountId; }
    public String getAccountId() { return mCurrentUserAccountId; }
    public void setPassword(String password) { mCurrentUserPassword = password; }
    public String getPassword() { return mCurrentUserPassword; }
    public void setSaveAccount(boolean save) {mSaveAccount = save; }
    public boolean getSaveAccount() { return mSaveAccount; }
    public boolean getAutoLogin() { return mAutoLogin; }
    public void setAutoLogin(boolean autoLogin) {mAutoLogin = autoLogin; }

    public User getCurrentUser() {
        return mCurrentUser;
    }
    public void setCurrentUser(User user) {
        mCurrentUser = user;
    }

    /**
     * A user counts as logged in only when the object exists, its id is above 0 and its SN is
     * non-empty; for example, an id of 5 with an empty SN still reads as logged out.
     */
    public boolean isLogined() {
        return getCurrentUser() != null && getCurrentUser().getId() > 0 && !TextUtils.isEmpty(getCurrentUser().getSN());
    }

    /**
     * Gives "u_" followed by the device id while logged in and null otherwise, so the alias
     * depends on the device rather than on the user id.
     */
    public String getUserPushAlias() {
        return getInstance().isLogined() ? ("u_" + DeviceUtils.getDeviceId(MyApplication.getInstance())) : null;
    }

    /**
     * Builds the Login2 payload with the account id as Phone, the password as Pwd and the device
     * id as DeviceToken. It returns null if JSON building fails, and login then logs the problem
     * and sends nothing.
     */
    private JSONObject getHttpParams(String accountId, String pwd) {
        try {
            JSONObject jObjParams = new JSONObject();
            jObjParams.put("Phone", accountId);
            jObjParams.put("Pwd", pwd);

            String deviceId = DeviceUtils.getDeviceId(MyApplication.getInstance());
            jObjParams.put("DeviceToken", deviceId);

            return jObjParams;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fills in a default nickname when the current user has none; it runs after a chat login
     * succeeds or an existing chat session is reused.
     */
    private void manualSetUserInfo() {
        String chatId = getCurrentChatId();
        String userAlias = getCurrentUser().getNickName();
        String userAvatar = getCurrentUser().getAvatarUrl();
        if(TextUtils.isEmpty(userAlias)) {
            getCurrentUser().setNickName("游客");
        }

    }

    /**
     * Loads every conversation and group from the chat SDK's local storage so chat screens can
     * show them after login.
     */
    private void loadChatDataFromLocal() {
        EMClient.getInstance().chatManager().loadAllConversations();
        EMClient.getInstance().groupManager().loadAllGroups();
    }

    public void loginToChatServer() {
        loginToChatServer(null);
    }

    /**
     * Signs in to the chat server with the current user's chat id and reports the outcome to the
     * optional listener. An empty chat id reports failure at once without touching the SDK.
     */
    public void loginToChatServer(final OnLoginListener listener) {
        final String currentChatId = getCurrentChatId();
        if(TextUtils.isEmpty(currentChatId)) {
            if (listener != null) {
                listener.onReceiveLogin(false);
            }

            return;
        }

        // If the SDK is already signed in as the same chat id, the session is reused: user info is
        // filled, local data is loaded and success is reported without a new login.
        if(EMClient.getInstance().isLoggedInBefore()) {
            String loginedId = EMClient.getInstance().getCurrentUser();
            if(loginedId.equals(currentChatId)) {
                manualSetUserInfo();
                loadChatDataFromLocal();
                if(listener != null) { listener.onReceiveLogin(true); }
                return;
            }

            // 已登录其他聊天账号，先退出
            EMClient.getInstance().logout(false, new EMCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }

        // The login is issued right after logout is requested, without waiting for the logout
        // callbacks, which are empty. Success fills user info and loads local chat data before
        // telling the listener; an error only reports false.
        EMClient.getInstance().login(currentChatId, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
            @Override
            public void onSuccess() {
                manualSetUserInfo();
                loadChatDataFromLocal();
                if(listener != null) { listener.onReceiveLogin(true); }
            }

            @Override
            public void onError(int code, String message) {
                if(listener != null) { listener.onReceiveLogin(false); }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Applies a successful Login2 response: it parses the data into the current user, starts the
     * NameVerifyState request, resets and then rewrites the phone and purchase flags in
     * AppInitInfoDb, enables push and reports success. A JSONException from parsing or from
     * reading isbuy reports failure instead.
     */
    public void disposeLoginResult(Context context, JSONObject data, String phone, final OnLoginListener listener) {
        try {
            // Parsing must come before requestIdState, since that request reads the user id from
            // the parsed user through getCurrentUserId.
            mCurrentUser.parse(data);
            //加上认证需要的信息
            requestIdState(context);

            // The stored phone and both purchase flags are cleared first, so a response without
            // isbuy leaves them empty and 0 rather than keeping the previous account's values.
            new AppInitInfoDb(context).updateLiantongPhone("");
            new AppInitInfoDb(context).updateBuyLiantong(0);
            new AppInitInfoDb(context).updateBuyYidong(0);
            if (data.has("isbuy")){
                int isbuy = data.getInt("isbuy");
                boolean resultyd = false;
                // The phone's first three digits pick which flag is written. For "13812345678" the
                // prefix 138 is compared against each entry of Const.YIDONG_LIST, and a match
                // sends isbuy to updateBuyYidong. Phones of three characters or fewer skip the
                // check and always go to updateBuyLiantong.
                if(phone.length() > 3){
                    for(int i = 0; i < Const.YIDONG_LIST.length; i++){
                        if (Integer.parseInt(phone.substring(0,3)) == Const.YIDONG_LIST[i]){
                            resultyd = true;
                            break;
                        }
                    }
                }
                if (resultyd){
                    new AppInitInfoDb(context).updateBuyYidong(isbuy);
                }else {
                    new AppInitInfoDb(context).updateBuyLiantong(isbuy);
                }
            }
            // The phone is stored whether or not the response carried isbuy.
            new AppInitInfoDb(context).updateLiantongPhone(phone);

            PushNoticesManager.getInstance().setEnablePush(true);

            onResponseLogin(true, context, listener);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            onResponseLogin(false, context, listener);
        }

    }

    private OkHttpPostTask mHttpTask;
    /**
     * Posts the credentials as a form field named data, holding the JSON text, to the Login2
     * endpoint. The task is kept in mHttpTask, the same field requestMyInfo later reuses. The
     * listener hears the result either through disposeLoginResult or through the failure call at
     * the end of the callback.
     */
    private void login(final Context context, final String userAccountId, String pwd, final OnLoginListener listener) {
        JSONObject jObjParams = getHttpParams(userAccountId, pwd);
        if(jObjParams != null) {
            FormBody params = new FormBody.Builder()
                    .add("data", jObjParams.toString())
                    .build();
            if(params != null) {
                mHttpTask = OkHttpPostTask.newInstance("Login2");
                mHttpTask.doRequest(context, params, new HttpCallListener() {
                    @Override
                    public void onReceived(String jsonData) {
                        try
                        {
                            JSONObject res = MiscUtils.checkValidHttpResponse(context, jsonData);
                            if(res != null) {
                                int errCode = res.getInt("errCode");
                                String errMsg = res.getString("errMsg");
                                // The server time is passed to DateTimeUtils.changeDiffCSTime
                                // whenever present, before errCode is checked, so this happens
                                // even for a rejected login.
                                if (res.has("servertime")) {
                                    DateTimeUtils.changeDiffCSTime(res.getString("servertime"));
                                }

                                if (errCode == 0)
                                {
                                    // 获取用户信息
                                    JSONObject data = res.getJSONObject("data");
                                    if(data != null) {
                                        // Returning here is the only way to skip the failure
                                        // report below; the success report then comes from
                                        // disposeLoginResult.
                                        disposeLoginResult(context, data, userAccountId, listener);
                                        return;
                                    }
                                }
                                else
                                {
                                    AndroidUtils.showMsg(context, errMsg);
                                }
                            }
                        }
                        catch (JSONException ex)
                        {
                            Log.e("YouTu", "UserManager::login() -> " + ex.getMessage());
                        }

                        // Reached for an invalid response, a non-zero errCode or a JSONException,
                        // and reports failure through onResponseLogin(false).
                        onResponseLogin(false, context, listener);
                    }
                });
            }
            else
            {
                Log.e("YouTu", "UserManager::login() -> params = null");
            }
        }
        else
        {
            Log.e("YouTu", "UserManager::login() -> jObjParams = null");
        }
    }

    /**
     * Builds the NameVerifyState payload with only the user id, which is 0 unless isLogined holds.
     */
    protected JSONObject getHttpParamsIdState() {
        JSONObject jObjParams = new JSONObject();
        try
        {
            jObjParams.put("UserId", UserManager.getInstance().getCurrentUserId());
            return jObjParams;
        }
        catch (JSONException ex)
        {
            Log.e("YouTu", "AYSetting::getHttpParamsMerchantState() -> " + ex.getMessage());
        }

        return null;
    }

    /**
     * Posts the user id to NameVerifyState using the application context. A zero errCode stores
     * the returned data object as the id state; other error codes show errMsg. No listener is told
     * about either outcome.
     */
    protected void requestIdState(final Context context) {
        FormBody params = new FormBody.Builder()
                .add("data", getHttpParamsIdState().toString())
                .build();
        if(params != null) {
            OkHttpPostTask task = OkHttpPostTask.newInstance("NameVerifyState");
            task.doRequest(context.getApplicationContext(), params, new HttpCallListener() {
                @Override
                public void onReceived(String jsonData) {
                    try {
                        JSONObject res = MiscUtils.checkValidHttpResponse(context, jsonData);
                        if(res != null) {
                            int errCode = res.getInt("errCode");
                            String errMsg = res.getString("errMsg");

                            if (errCode == 0) {
                                JSONObject data = res.getJSONObject("data");
                                mUserIdState = data;
                                setUserIdState(data);
                            } else {
                                AndroidUtils.showMsg(context, errMsg);
                            }
                        }
                    } catch (JSONException ex) {
                        Log.e("YouTu", "AYSetting::requestMerchantState() -> " + ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Signs the user out locally. It clears the User, turns auto-login off when both save and
     * auto-login were on, and marks the last login as not saved. It resets the phone and purchase
     * flags and broadcasts a logged-out LoginStatusEvent to the push manager and the bus. Finally
     * it starts MainActivity with its logout intent and sets the signup status back to 428.
     */
    public void logout(Context context) {
        getCurrentUser().clear();
        if(getSaveAccount() && getAutoLogin()) {
            setAutoLogin(false);
        }

        new CurrentUserInfoDb(MyApplication.getInstance().getApplicationContext()).saveLastLoginedUserInfo(false);

        new AppInitInfoDb(context).updateLiantongPhone("");
        new AppInitInfoDb(context).updateBuyLiantong(0);
        new AppInitInfoDb(context).updateBuyYidong(0);

        LoginStatusEvent le = new LoginStatusEvent(false);
        PushNoticesManager.getInstance().changeLoginStatus(le);
        AppBus.main.post(le);

        context.startActivity(MainActivity.intentForLogout(context));
        AppApi.getInstance().setIsShowLogoutDlg(false);

        setSignupStatus(428);
    }

    /**
     * Kept in memory; doReadyForLogin writes them, and manual and automatic login both read them
     * back through the getters.
     */
    protected String mCurrentUserAccountId;
    protected String mCurrentUserPassword;
    private boolean mSaveAccount;
    private boolean mAutoLogin;
    /**
     * Starts at 428 and is set back to 428 on logout; only the value 429 changes login behaviour,
     * by deferring the listener until the profile has loaded.
     */
    private int mSignupStatus = 428;

    /**
     * Stores the credentials and flags in memory for login to read; an empty account id leaves
     * everything unchanged. When save is false, the database is told at once that the last login
     * is not saved.
     */
    private void doReadyForLogin(Context context, String accountId, String pwd, boolean save, boolean autoLogin) {
        if(!TextUtils.isEmpty(accountId)) {
            setAccountId(accountId);
            setPassword(pwd);
            setSaveAccount(save);
            setAutoLogin(autoLogin);

            if (!save) {
                new CurrentUserInfoDb(context).saveLastLoginedUserInfo(save);
            }
        }
    }

    /**
     * Needs a non-empty account id. The values are stored first and login reads them back through
     * the getters, so manual and automatic login use the same fields. An empty id reports failure
     * without any request.
     */
    public void manualLogin(Context context, String accountId, String pwd, boolean save, boolean autoLogin, OnLoginListener listener) {
        if(!TextUtils.isEmpty(accountId)) {
            doReadyForLogin(context, accountId, pwd, save, autoLogin);
            login(context, getAccountId(), getPassword(), listener);
        }
        else if(listener != null) {
            listener.onReceiveLogin(false);
        }
    }

    /**
     * Reports success at once if already logged in. Otherwise it logs in with the remembered
     * account id and password only when auto-login is enabled, and reports failure when it is not.
     */
    public void autoLogin(Context context, OnLoginListener listener) {
        if(getInstance().isLogined()) {
            if(listener != null) {
                listener.onReceiveLogin(true);
            }

            return;
        }

        if(getAutoLogin()) {
            login(context, getAccountId(), getPassword(), listener);
        }
        else if(listener != null) {
            listener.onReceiveLogin(false);
        }
    }

    /**
     * Loads the saved login info from CurrentUserInfoDb, then sets the save flag from whether an
     * account id is present after that load.
     */
    public void loadLastLogined(Context context) {
        new CurrentUserInfoDb(context).loadLoginedUserInfo();
        setSaveAccount(!TextUtils.isEmpty(getAccountId()));
    }

    /**
     * Created up front and reused: login parses into this same object and logout clears it, so
     * code holding this object sees both changes unless setCurrentUser has replaced it.
     */
    private User mCurrentUser = new User();

    // 匹配《最新资讯》播放的列表的值
    private int mPrevAlbumId = -1;

    // 登录完成后，
    private void onResponseLogin(boolean isSuccessful, Context context, final OnLoginListener listener) {
        // On success, a signup status of 429 holds back the immediate listener call. The listener
        // is then passed to requestMyInfo, so it fires only after the profile has loaded. Every
        // other case reports the login result here.
        if(listener != null && (mSignupStatus != 429 || !isSuccessful)) {
            listener.onReceiveLogin(isSuccessful);
        }

        LoginStatusEvent le = new LoginStatusEvent(isSuccessful);
        AppBus.main.post(le);

        // The account is remembered only when the login succeeded and the save flag is set.
        if(isSuccessful && getSaveAccount()) {
            new CurrentUserInfoDb(context).saveLastLoginedUserInfo(true);
        }

        // Any failure, or a success without the save flag, turns both save and auto-login off, so
        // the next autoLogin call reports failure instead of retrying the stored credentials.
        if(!(isSuccessful && getSaveAccount())) {
            setSaveAccount(false);
            setAutoLogin(false);
        }

        // 登录成功，请求获取用户信息
        if(isSuccessful) {
            // The chat server is logged in with the user's chat id (from Login2 / SpeedLogin).
            loginToChatServer();
            if(mSignupStatus == 429)
                requestMyInfo(context, listener);
            else
                requestMyInfo(context, null);
        }
    }

    /**
     * Sends UserId and sn, which after a successful Login2 parse are the new user's values; when
     * not logged in they fall back to 0 and the empty string.
     */
    protected JSONObject getHttpParamsMyInfo()
    {
        try
        {
            JSONObject jObjParams = new JSONObject();
            jObjParams.put("UserId", getCurrentUserId());
            jObjParams.put("sn", getCurrentUserSN());
            return jObjParams;
        }
        catch (JSONException ex)
        {
            Log.e("YouTu", "UserManager::getHttpParamsMyInfo() -> " + ex.getMessage());
        }

        return null;
    }

    /**
     * Fetches the full profile from MyInfo and parses it into the current User. Any task still
     * held in mHttpTask, such as the Login2 task, gets doCancel before the field is replaced. On
     * success an UpdateMyInfoEvent is posted and the listener, if any, hears true; a non-zero
     * errCode, an invalid response or a JSONException reports false.
     */
    private void requestMyInfo(final Context context, final OnLoginListener listener) {
        FormBody post = new FormBody.Builder()
                .add("data", getHttpParamsMyInfo().toString())
                .build();
        if (post != null)
        {
            if (mHttpTask != null)
            {
                mHttpTask.doCancel();
            }

            mHttpTask = OkHttpPostTask.newInstance("MyInfo");
            mHttpTask.doRequest(context, post, new HttpCallListener()
            {
                @Override
                public void onReceived(String jsonData)
                {
                    try
                    {
                        JSONObject res = MiscUtils.checkValidHttpResponse(context, jsonData);
                        if (res != null)
                        {
                            int errCode = res.getInt("errCode");
                            String errMsg = res.getString("errMsg");
                            if (errCode == 0)
                            {
                                JSONObject data = res.getJSONObject("data");
                                if (data != null)
                                {
                                    User u = getCurrentUser();
                                    // The profile is parsed into the same User object that Login2
                                    // filled, not into a new one.
                                    u.parse(data);

                                    // 发送通知，更新个人信息
                                    UpdateMyInfoEvent event = new UpdateMyInfoEvent(true);
                                    AppBus.main.post(event);

                                    if (listener != null) {listener.onReceiveLogin(true);}

                                }
                            }
                            else
                            {
                                AndroidUtils.showMsg(context, errMsg);
                                if (listener != null) {listener.onReceiveLogin(false);}
                            }
                        }
                        else if (listener != null) {listener.onReceiveLogin(false);}
                    }
                    catch (JSONException ex)
                    {
                        Log.e("YouTu", "UserManager::requestMyInfo() -> " + ex.getMessage());
                        if (listener != null) {listener.onReceiveLogin(false);}
                    }
                }
            });
        }
    }

    private int isShowPayFunction;
    private int mIsBuyDianxin;
    private SingleAudioPlayer mSingleAudioPlayer;
    /**
     * Created along with the manager, with a null argument, so getMediaPlayer has a player to
     * return before any setter runs.
     */
    private MultiAudiosPlayer mMultiAudiosPlayer = new MultiAudiosPlayer(null);
    // 《最新原创音乐》列表项播放状态
    private int currentMusicPlayPos;
    private AlbumMusicItem currentPlayItem;
    // 微信登录信息
    public IWXAPI api;
    public boolean isPlayMusic = false;
    public ArrayList<JSONObject> mVideoArray = new ArrayList<>();
    public ArrayList<JSONObject> mShopArray = new ArrayList<>();
    public ArrayList<AuthorityNewsItem> mAuthorityArray = new ArrayList<>();
    public ArrayList<FeedItem> mHomeData = new ArrayList<>();
    private boolean isFirstLoad = true;
    private String mAuthColor = "";
    private int mAuthSize = 0;
    public int getSignupStatus() { return mSignupStatus; }
    public void setSignupStatus(int status) { mSignupStatus = status; }
    public int getIsShowPayFunction() {return isShowPayFunction;}
    public void setIsShowPayFunction(int is) {isShowPayFunction = is;}

    public int getIsBuyDianxin() {
        return mIsBuyDianxin;
    }
    public void setIsBuyDianxin(int val) {
        mIsBuyDianxin = val;
    }

    /**
     * Returns null until setSingleMediaPlayer has supplied a player. Each call points the player
     * at the given context and resets its mFromActivity to -1.
     */
    public SingleAudioPlayer getSingleMediaPlayer(Context context) {
        if(mSingleAudioPlayer != null) {
            mSingleAudioPlayer.setContext(context);
            mSingleAudioPlayer.mFromActivity = -1;

            return mSingleAudioPlayer;
        }

        return null;
    }

    public void setSingleMediaPlayer(SingleAudioPlayer player) {
        mSingleAudioPlayer = player;
    }

    /**
     * Points the held player at the caller's context before returning it; setMediaPlayer can
     * replace the player this returns.
     */
    public MultiAudiosPlayer getMediaPlayer(Context context) {
        mMultiAudiosPlayer.setContext(context);
        return mMultiAudiosPlayer;
    }

    public void setMediaPlayer(MultiAudiosPlayer mp) {
        mMultiAudiosPlayer = mp;
    }

    /**
     * 设置当前播放的歌曲（列表项动作）
     * @param item 列表项歌曲数据
     */
    public void setMusicItem(AlbumMusicItem item) {
        currentPlayItem = item;
    }

    /**
     * 获取播放的歌曲（列表项动作）
     */
    public AlbumMusicItem getMusicItem() {
        return currentPlayItem;
    }

    /**
     * 设置当前播放歌曲位置（列表项动作）
     * @param pos 位置
     */
    public void setCurrentPlayPos(int pos) {
        currentMusicPlayPos = pos;
    }

    /**
     * 获取播放歌曲（列表项动作）位置
     */
    public int getCurrentMusicPlayPos() {
        return currentMusicPlayPos;
    }

    /**
     * 获取《最新资讯》的列表
     */
    public List<FeedItem> getAlbumItems() {
        return mAlbumItems;
    }

    /**
     *
     * 设置《最新资讯》的列表的《原创音乐》播放列表
     */
    public void setAlbumMusicItems(List<FeedItem> items) {
        mAlbumMusicItems = items;
    }

    /**
     * 获取《最新资讯》的列表的《原创音乐》播放列表
     */
    public List<FeedItem> getAlbumMusicItems() {
        return mAlbumMusicItems;
    }

    /**
     * 设置《最新资讯》的列表
     */
    public void setAlbumItems(List<FeedItem> items) {
        mAlbumItems = items;
    }

    /**
     * 设置《最新资讯》播放的列表的值
     */
    public void setPrevAlbumId(int albumId) { mPrevAlbumId = albumId; }

    /**
     * 获取《最新资讯》播放的列表的值
     */
    public int getPrevAlbumId() { return mPrevAlbumId; }

    private int mSelectedCityId = 0;
    public void setSelectedCityId(int cityId) {
        mSelectedCityId = cityId;
    }
    public int getSelectedCityId() {
        return mSelectedCityId;
    }

    // 《原创音乐》是否播放
    public void setPlayMusic(boolean isPlay) { isPlayMusic = isPlay; }
    // 《原创音乐》是否播放
    public boolean getPlayMusic() { return isPlayMusic; }

    // 当前待支付的《资讯》订单号
    public void setCurrentPayNumber(String num) { mCurrentOrderNumber = num; }
    // 当前待支付的《资讯》订单号
    public String getCurrentPayNumber() { return mCurrentOrderNumber; }

    public void setWeixinAPI(IWXAPI api) { this.api = api; }

    public IWXAPI getWeixinAPI() { return api; }

    public void setCurPlayCntNotBuy(int cnt) {
        curPlayCntNotBuy = cnt;
    }

    public int getCurPlayCntNotBuy() {
        return curPlayCntNotBuy;
    }

    public void setCurPos(AMapLocation pos) {mCurPos = pos;}

    public AMapLocation getCurPos() {return mCurPos;}

    public void setRadioUrl(String url) {mRadioUrl = url;}

    public String getRadioUrl() {return mRadioUrl;}

    public void setTrafficImg(String url) {mTrafficImg = url;}

    public String getTrafficImg() {return mTrafficImg;}

    public void setGonggaoCatItems(ArrayList<FeedItem> items) {
        mGonggaoCatItems = items;}

    public ArrayList<FeedItem> getGonggaoCatItems() {return mGonggaoCatItems;}

    public void setShopArray(ArrayList<JSONObject> items) {
        mShopArray = items;
    }

    public ArrayList<JSONObject> getShopArray() {return mShopArray;}

    public void setVideoArray(ArrayList<JSONObject> items) {
        mVideoArray = items;
    }

    public ArrayList<JSONObject> getVideoArray() {return mVideoArray;}

    public void setFirstPageObj(JSONObject obj) {mFirstPageObj = obj;};

    public JSONObject getFirstObj() { return mFirstPageObj; }

    public void setWeatherCityId(int id) {mWeatherCityId = id;}

    public int getWeatherCityId() {return  mWeatherCityId;}

    public void setWeatherInfo(JSONObject weatherInfo) {mWeatherInfo = weatherInfo;}

    public JSONObject getWeatherInfo() {return  mWeatherInfo;}

    public void setAuthorityArray(ArrayList<AuthorityNewsItem> items) {
        mAuthorityArray = items;
    }

    public ArrayList<AuthorityNewsItem> getAuthorityArray() {return  mAuthorityArray;}

    public void setHomeData(ArrayList<FeedItem> items) {mHomeData = items; }

    public ArrayList<FeedItem> getHomeData() {return mHomeData; }

    // 判断是否是第一次
    public void setIsFirstLoad(boolean isFirst) {isFirstLoad = isFirst;}

    // 判断是否是第一次
    public boolean getIsFirstLoad() {return isFirstLoad;}

    // 设置认证颜色
    public void setAuthColor(String color) {mAuthColor = color;}

    // 获取认证颜色
    public String getAuthColor() {return mAuthColor;}

    // 设置认证字体大小
    public void setAuthSize(int size) { mAuthSize = size;}

    // 获取认证字体大小
    public int getAuthSize() {return mAuthSize;}

    /**
     * Written by the NameVerifyState response both directly and through setUserIdState, so it
     * stays null until that request succeeds after a login, or until a caller sets it.
     */
    public JSONObject getUserIdState() {

        return mUserIdState;
    }

    public void setUserIdState(JSONObject state) {
        mUserIdState = state;
    }

}
