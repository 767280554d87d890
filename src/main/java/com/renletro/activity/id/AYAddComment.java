/*
 * Shows a screen for writing a comment, posts it to the server and returns the created comment to
 * the calling screen as the activity result. onCreate finds the views, then wires the click
 * listeners and reads the request id from the "e_id" extra. Pressing the confirm button checks the
 * input in addComment, and requestGetData then posts the JSON from getHttpParams through
 * OkHttpPostTask. The response callback turns the reply into an IndividualCommentItem, sets
 * RESULT_OK and closes the screen. The request id, the edit text, uploadFileName and the current
 * task are shared across these steps.
 */
package com.renletro.activity.id;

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
import com.renletro.models.IndividualCommentItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.base64.Base64;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AYAddComment extends BaseActivity implements OnInitDerivedClass, View.OnClickListener {
    private View mContentGroup;
    private EditText mEditTextContent;
    private InputMethodManager inputManager;
    private ImageButton ib_close, ib_send;

    private FrameLayout emojiconMenuContainer;
    private LayoutInflater layoutInflater;
    private RelativeLayout edittext_layout;

    /**
     * A local file path for an attached picture; when it is empty the capture image is hidden and
     * a comment needs text to be sent.
     */
    private String uploadFileName = null;
    // 请求ID
    private int mReqId;

    // http
    private OkHttpPostTask mHttpTask;

    @Override
    protected int getLayoutId() {
        return R.layout.ay_add_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs.
        setFloatingActivity(false);
        super.onCreate(savedInstanceState);
        // A recreated instance is closed rather than restored, but the view setup below still runs
        // because finish() does not return from this method.
        if (null != savedInstanceState) {
            finish();
        }

        // Views must be looked up first, since initDatas uses these fields.
        initLocalViews();
        initDatas();
    }

    public static Intent intentForDefault(Context context) {
        return new Intent(context, AYAddComment.class);
    }

    @Override
    public void initDatas() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent data = getIntent();
        if (null != data) {
            mReqId = data.getExtras().getInt("e_id");
        }

        emojiconMenuContainer.setVisibility(View.GONE);
        mContentGroup.setOnClickListener(this);
        ib_close.setOnClickListener(this);
        ib_send.setOnClickListener(this);

        layoutInflater = LayoutInflater.from(this);

        BaseImageView imgCapture = (BaseImageView) findViewById(R.id.img_capture);
        if (!TextUtils.isEmpty(uploadFileName)) {
            final String finalUri = "file://" + uploadFileName;
            imgCapture.setImageUri(finalUri, R.drawable.yt_common_bg);
            imgCapture.setVisibility(View.VISIBLE);
        } else {
            imgCapture.setVisibility(View.GONE);
        }
    }

    @Override
    public void initLocalViews() {
        mContentGroup = findViewById(R.id.ll_content_group);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        ib_close = (ImageButton) findViewById(R.id.ib_comment_cancel);
        ib_send = (ImageButton) findViewById(R.id.ib_comment_confirm);
        emojiconMenuContainer = (FrameLayout) findViewById(R.id.emojicon_menu_container);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open emoji menu, and a later press leaves the
        // screen.
        if (emojiconMenuContainer.getVisibility() == View.VISIBLE) {
            emojiconMenuContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int ID = view.getId();
        // Tapping the surrounding content group closes the screen just like the cancel button.
        if (ID == R.id.ll_content_group) {
            finish();
        } else if (ID == R.id.iv_emoticons_normal) {
            hideKeyboard();
        } else if (ID == R.id.iv_emoticons_checked) {
        } else if (ID == R.id.ib_comment_cancel) {
            finish();
        } else if (ID == R.id.ib_comment_confirm) {
            addComment();
        }
    }

    /**
     * 添加评论
     */
    private void addComment() {
        //检测是否输入文字或是添加了图片
        boolean isNotEmpty = !TextUtils.isEmpty(mEditTextContent.getText().toString());
        // The ternary binds after &&, so the result is false only when the text and the file name
        // are both empty. For example, empty text with no file returns at once, while text "hi"
        // goes on.
        isNotEmpty = !isNotEmpty && TextUtils.isEmpty(uploadFileName) ? false : true;

        if (!isNotEmpty) {
            return;
        }

        // The limit is checked on the untrimmed text, although the trimmed text is what gets sent.
        // A 301-character entry shows the limit message formatted with 300 and is not sent.
        if (mEditTextContent.getText().toString().length() > 300) {
            AndroidUtils.showMsg(this, String.format(getString(R.string.comment_limit), 300));
            return;
        }

        requestGetData(false);
    }

    /**
     * 隐藏软件盘
     */
    private void hideKeyboard() {
        // The keyboard is hidden only when the window does not already ask for a hidden keyboard
        // and some view holds focus, because the window token comes from that focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public JSONObject getHttpParams(boolean isLoadMore) {
        // 用户ID
        // 请求ID
        // 评论内容
        JSONObject postJSONData = new JSONObject();
        try {
            postJSONData.put("UserId", UserManager.getInstance().getCurrentUserId());
            postJSONData.put("ReqId", mReqId);
            // The comment is trimmed and Base64-encoded before sending, and the success path
            // stores it in the same form.
            postJSONData.put("Comment", Base64.encode(mEditTextContent.getText().toString().trim()));
            postJSONData.put("sn", UserManager.getInstance().getCurrentUserSN());
        } catch (JSONException e) {
            Log.e("YouTu", AYAddComment.class.getSimpleName() + "::getHttpParams() -> " + e.getMessage());
            // Returns null when any put fails, so the caller gets no partial payload.
            return null;
        }

        return postJSONData;
    }

    @Override
    public void requestGetData(boolean isLoadMore) {
        // 加入请求参数
        FormBody form = new FormBody.Builder().add("data", getHttpParams(isLoadMore).toString()).build();

        if (null != form) {
            if (null != mHttpTask) {
                mHttpTask.doCancel();
            }
            // The endpoint name passed to the task selects the add-comment call.
            mHttpTask = OkHttpPostTask.newInstance("AddIndividualComment");
            mHttpTask.doRequest(this, form, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    try {
                        // A null response means the reply failed the shared validity check, and
                        // the screen then closes with RESULT_CANCELED.
                        JSONObject response = MiscUtils.checkValidHttpResponse(AYAddComment.this, result);
                        if (null != response) {

                            int code = response.getInt("errCode");
                            String msg = response.getString("errMsg");
                            // errCode 0 means success, and any other code shows the server's
                            // errMsg and keeps the screen open so the user can retry.
                            if (code == 0) {
                                JSONObject data = response.getJSONObject("data");
                                if (null != data) {
                                    IndividualCommentItem item = new IndividualCommentItem();
                                    item.parse(data);
                                    // The comment and icon in the parsed item are replaced with
                                    // the current text and the current user's avatar. The text is
                                    // read again at this point, so it reflects the field when the
                                    // reply arrives.
                                    item.setComment(Base64.encode(mEditTextContent.getText().toString().trim()));
                                    item.setIcon(UserManager.getInstance().getCurrentUser().getAvatarUrl());

                                    Intent intent = new Intent();
                                    // The caller reads the new item from the "result" extra.
                                    intent.putExtra("result", item);
                                    setResult(RESULT_OK, intent);
                                    finish();

                                    AndroidUtils.showMsg(AYAddComment.this, "评论成功");
                                }
                            } else {
                                AndroidUtils.showMsg(AYAddComment.this, msg);
                            }
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", e.getMessage());
                    }
                }
            });
        }
    }
}
