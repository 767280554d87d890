/*
 * Screen where the user writes a text comment for a video, optionally with a screenshot, and posts
 * it to the server. onCreate looks up the views in initLocalViews, then initDatas reads the video
 * id, type and screenshot path from the launching intent's extras and wires the buttons. Tapping
 * confirm runs addComment, which checks the input and calls requestGetData. That method sends the
 * JSON from getHttpParams through an OkHttpPostTask. On a successful reply, the parsed comment
 * goes back to the caller as the "result" extra with RESULT_OK, and the screen closes.
 */
package com.renletro.activity.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renletro.activity.base.BaseActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.OnInitDerivedClass;
import com.renletro.manager.UserManager;
import com.renletro.models.VideoCommentItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.base64.Base64;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import java.io.File;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the outer content group, the close button and the send button.
 */
public class AYAddComment extends BaseActivity implements OnInitDerivedClass, View.OnClickListener
{     
    // 请求服务器数据
    private OkHttpPostTask mHttpTask;

    // 视频id
    private int mVideoId;

    // 视频类型
    private int mVideoType;

    // 顶层分组布局
    private View mContentGroup;

    // 输入框布局
    private RelativeLayout edittext_layout;

    // 表情列表容器
    private FrameLayout emojiconMenuContainer;

    // 键盘管理器
    private InputMethodManager inputManager;

    // 布局
    private LayoutInflater layoutInflater;

    // 输入框
    private EditText mEditTextContent;

    //评论截图路径
    private String uploadFileName = null;

    /**
     * 关闭按钮
     */
    private ImageButton ib_close;

    /**
     * 发送按钮
     */
    private ImageButton ib_send;

    // //////////////////////////////////////////////////////////////////////////

    // 初始化(每次打开Activity都会调用)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set ahead of super.onCreate, so the value is in place before the base class's own
        // onCreate runs.
        setFloatingActivity(false);
        super.onCreate(savedInstanceState);
        
        // A non-null bundle means the system is recreating this screen. finish() only schedules
        // the close, so the view and data setup below still runs.
        if (savedInstanceState != null)
        {
            // 表示Activity被回收
            finish();
        }

        // Views must be looked up first, because initDatas sets listeners and visibility on them.
        initLocalViews();
        initDatas();
    }

    /**
     * Builds a bare intent. Callers must add the e_video_id, e_video_type and e_localefile extras,
     * because initDatas reads them through getExtras().
     */
    public static Intent intentForDefault(Context context) {
        Intent intent = new Intent(context, AYAddComment.class);
        return intent;
    }

    /**
     * 对数据进行初始化
     * 
     */
    @Override
    public void initDatas()
    {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing int extra reads as 0. A missing e_localefile leaves uploadFileName null,
            // which the rest of the class treats the same as no screenshot.
            mVideoId = intent.getExtras().getInt("e_video_id");
            mVideoType = intent.getExtras().getInt("e_video_type");
            uploadFileName = intent.getExtras().getString("e_localefile");
        }
        // The emoji panel starts hidden. onBackPressed uses its visibility to decide whether Back
        // closes the panel or the screen.
        emojiconMenuContainer.setVisibility(View.GONE);

        // 点击顶层分组布局事件监听
        mContentGroup.setOnClickListener(this);

        // 取消按钮
        ib_close.setOnClickListener(this);
        
        // 发布按钮
        ib_send.setOnClickListener(this);

        layoutInflater = LayoutInflater.from(this);
        BaseImageView ivCapture = (BaseImageView) findViewById(R.id.img_capture);
        if (!TextUtils.isEmpty(uploadFileName)) {
            ivCapture.setImageUri("file://" + uploadFileName, R.drawable.yt_common_bg);
            ivCapture.setVisibility(View.VISIBLE);
        } else {
            ivCapture.setVisibility(View.GONE);
        }
    }

    @Override
    public void initLocalViews()
    {
        mContentGroup = findViewById(R.id.ll_content_group);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        ib_close = (ImageButton) findViewById(R.id.ib_comment_cancel);
        ib_send = (ImageButton) findViewById(R.id.ib_comment_confirm);
        emojiconMenuContainer = (FrameLayout) findViewById(R.id.emojicon_menu_container);
    }

    @Override
    public void onBackPressed()
    {
        // Back first collapses the emoji panel if it is open; only a second Back leaves the
        // screen.
        if (emojiconMenuContainer.getVisibility() == View.VISIBLE)
        {
            emojiconMenuContainer.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatch goes by view id. Tapping the outer group discards the comment by finishing,
        // just as the cancel button does.
        int id = v.getId();

        if (id == R.id.ll_content_group)
        {
            finish();
        }
        else if (id == R.id.iv_emoticons_normal)
        {
            hideKeyboard();
        }
        else if (id == R.id.iv_emoticons_checked)
        {

        }
        else if (id == R.id.ib_comment_cancel)
        {
            finish();
        }
        else if (id == R.id.ib_comment_confirm)
        {
            addComment();
        }
    }

    /**
     * 添加评论
     * 
     */
    private void addComment()
    {
        // A comment passes when it has text or a screenshot; only when both are empty does it
        // return silently, with no message. The text is tested untrimmed here, so whitespace alone
        // counts as content.
        boolean valid = true;
        if (TextUtils.isEmpty(mEditTextContent.getText().toString()))
        {
            if (TextUtils.isEmpty(uploadFileName))
            {
                valid = false;
            }
        }

        if (!valid)
        {
            return;
        }
        // The cap counts UTF-16 chars of the raw text. For example, 301 chars shows the
        // comment_limit message with 300 filled into its format, and nothing is sent.
        if (mEditTextContent.getText().toString().length() > 300)
        {
            AndroidUtils.showMsg(this, String.format(getString(R.string.comment_limit), 300));
            return;
        }
        // false is passed as bFirst; getHttpParams does not read it.
        requestGetData(false);
    }

    private void hideKeyboard()
    {
        // Hiding needs a focused view's window token, so nothing happens when no view has focus,
        // or when the window's softInputMode equals SOFT_INPUT_STATE_HIDDEN.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        {
            if (getCurrentFocus() != null)
            {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 获取http请求的请求参数
     * 
     * @param bFirst
     *            是否是第一次，true:第一次，false:不是第一次
     * @return 请求参数，出错时为null
     */
    @Override
    public JSONObject getHttpParams(boolean bFirst)
    {
        // Builds the payload that requestGetData sends as the single form field data.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("UserId", UserManager.getInstance().getCurrentUserId());
            jsonObject.put("VideoId", mVideoId);
            // The trimmed text is Base64-encoded before sending. When only a screenshot is
            // attached, this encodes an empty string.
            jsonObject.put("Comment", Base64.encode(mEditTextContent.getText().toString().trim()));
            // Only the name after the last separator is sent; for example, /sdcard/shots/c1.jpg
            // gives c1.jpg. Without a screenshot the field is an empty string.
            jsonObject.put(
                    "Images",
                    !TextUtils.isEmpty(uploadFileName) ? uploadFileName.substring(uploadFileName
                            .lastIndexOf(File.separator) + 1) : "");
            jsonObject.put("sn", UserManager.getInstance().getCurrentUserSN());
            return jsonObject;
        }
        catch (JSONException e)
        {
            Log.e("YouTu", "AYAddComment::getHttpParams() -> " + e.getMessage());
            return null;
        }
    }

    /**
     * 向服务器请求获取数据
     * 
     * @param bFirst
     *            是否是第一次，true:第一次，false:不是第一次
     */
    @Override
    public void requestGetData(boolean bFirst)
    {
        // The whole JSON object travels as its string form in one form field named data.
        FormBody requestBody = new FormBody.Builder()
                .add("data", getHttpParams(bFirst).toString())
                .build();
        if (requestBody != null)
        {
            // 取消上一次的请求
            if (mHttpTask != null)
            {
                // Only the newest task is kept in mHttpTask, so the earlier one is cancelled
                // before the reference is overwritten.
                mHttpTask.doCancel();
            }
            // 创建一个新的请求
            mHttpTask = OkHttpPostTask.newInstance("AddVideoComment");
            // 执行请求
            mHttpTask.doRequest(this, requestBody, new HttpCallListener()
            {
                @Override
                public void onReceived(String response)
                {
                    try
                    {
                        // A null result from checkValidHttpResponse takes the else branch below,
                        // which closes the screen with RESULT_CANCELED.
                        JSONObject data = MiscUtils.checkValidHttpResponse(AYAddComment.this, response);
                        if(data != null)
                        {
                            int errcode = data.getInt("errCode");
                            String errmsg = data.getString("errMsg");

                            // errCode 0 means success: the data object is parsed into a
                            // VideoCommentItem and returned to the caller.
                            if (errcode == 0)
                            {
                                JSONObject rst = data.getJSONObject("data");
                                if (rst != null)
                                {
                                    VideoCommentItem videoCommentItem = new VideoCommentItem();
                                    videoCommentItem.parse(rst);
                                    // The avatar comes from the current user, not from the reply.
                                    videoCommentItem.icon = UserManager.getInstance().getCurrentUser().getAvatarUrl();
                                    Intent itent = new Intent();
                                    itent.putExtra("result", videoCommentItem);
                                    // The result is set before finish, so the caller's
                                    // onActivityResult receives the new comment under the result
                                    // key.
                                    setResult(RESULT_OK, itent);
                                    AYAddComment.this.finish();
                                    AndroidUtils.showMsg(AYAddComment.this, "评论成功");
                                }
                            }
                            else
                            {
                                // A nonzero errCode shows the server's errMsg and keeps the screen
                                // open, so the user can send again.
                                AndroidUtils.showMsg(AYAddComment.this, errmsg);
                            }                            
                        }
                        else
                        {
                            setResult(RESULT_CANCELED);
                            AYAddComment.this.finish();
                        }
                    }
                    catch (JSONException e)
                    {
                        // A reply without errCode, errMsg or data ends up here. It is only logged,
                        // and the screen stays open.
                        Log.e("YouTu", e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.ay_add_comment;
    }
}
