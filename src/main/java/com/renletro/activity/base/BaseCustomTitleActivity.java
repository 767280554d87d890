/*
 * Base activity that replaces the window title with a custom action bar. onCreate installs the
 * layout from getCustomTitleBarLayoutId through setupFakeActionBar, and then initView looks up the
 * left, centre, right, search and news views. A click on the left or right area goes to the
 * listener set by the caller if there is one, otherwise to the overridable onClickActionBarLeft or
 * onClickActionBarRight. The setters toggle parts of the bar, and showing a text or image also
 * makes that whole side visible. Toasts are posted through AndroidUtils.postSafety on a fresh
 * Handler, not shown directly.
 */
package com.renletro.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.utils.AndroidUtils;
import com.renletro.youtu.R;

public abstract class BaseCustomTitleActivity extends BaseLoadInstanceActivity {
    // Action Bar Properties : LHS --------------------------------//
    private LinearLayout llLeft;
    private View left;
    private ImageView leftImage;
    private TextView leftText;
    private View.OnClickListener leftClickListener;
    // Action Bar Properties : Center --------------------------------//
    private LinearLayout llCenter;
    protected TextView tvTitle;

    // Action Bar Properties : RHS --------------------------------//
    private LinearLayout llRight;
    protected View right;
    private ImageView rightImage;
    private TextView rightText;
    private View.OnClickListener rightClickListener;

    private LinearLayout mSearchGroup;
    private ImageView mSearchClear;
    /**
     * Root of the title bar layout, taken from the action bar's custom view.
     */
    protected View headerRoot;//标题布局的主容器
    private View mNews;
    protected EditText mSearchView;
    /**
     * Shows the search clear icon only while the search text is non-empty.
     */
    private TextWatcher mTxtWatcherTitle = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                mSearchClear.setVisibility(View.GONE);
            } else {
                mSearchClear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs after the bar is installed, so its lookups can find the bar's views.
        super.onCreate(savedInstanceState);
        setupFakeActionBar(getCustomTitleBarLayoutId());
        initView();
    }

    @Override
    public void setupFakeActionBar(int customLayoutId) {
        super.setupFakeActionBar(customLayoutId);
        // Requires getActionBar() to be non-null and to carry a custom view; otherwise this
        // dereference fails.
        headerRoot = getActionBar().getCustomView().findViewById(R.id.title_tag);
    }

    private void initView() {
        // Action Bar Properties : LHS --------------------------------//
        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        left = findViewById(R.id.left);
        // left and right are used without null checks, so every bar layout must have them; the
        // search views below are optional.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                } else {
                    onClickActionBarLeft(v);
                }
            }
        });
        leftImage = (ImageView) findViewById(R.id.left_image);
        leftText = (TextView) findViewById(R.id.left_text);
        // Action Bar Properties : Center --------------------------------//
        llCenter = (LinearLayout) findViewById(R.id.llCenter);
        tvTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        // Action Bar Properties : RHS --------------------------------//
        llRight = (LinearLayout) findViewById(R.id.llRight);
        right = findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                } else {
                    onClickActionBarRight(v);
                }
            }
        });
        rightImage = (ImageView) findViewById(R.id.right_image);
        rightText = (TextView) findViewById(R.id.right_text);

        mSearchGroup = (LinearLayout) findViewById(R.id.search_layout);
        mSearchView = (EditText) findViewById(R.id.et_search);

        if (mSearchView != null) {
            mSearchView.addTextChangedListener(mTxtWatcherTitle);
            mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Fires on the keyboard's search action or a hardware search key. Other
                    // actions return false, so the default editor handling continues.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                        onClickSearch();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        mSearchClear = (ImageView) findViewById(R.id.title_img_close);
        if (mSearchClear != null) {
            mSearchClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text triggers mTxtWatcherTitle, which hides this icon again.
                    mSearchView.setText(null);
                }
            });
        }

        mNews = findViewById(R.id.news);
    }

    // Action Bar Properties : LHS --------------------------------//

    public void onClickActionBarLeft(View v) {
        // Default left action when no listener was set with setLeftButtonClickListener.
        onHomeActionPressed();
    }

    public void setActionBarLeftText(CharSequence text) {
        // A null text hides only the text view and leaves the visibility of the left area
        // unchanged.
        if (text != null) {
            left.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.VISIBLE);
            leftText.setText(text);
        } else {
            leftText.setVisibility(View.GONE);
        }
    }

    public void setActionBarLeftText(int text) {
        // A resource id of 0 or less means no text.
        if (text > 0) {
            setActionBarLeftText(getString(text));
        } else {
            leftText.setVisibility(View.GONE);
        }
    }

    public void setActionBarLeftImage(int res) {
        if (res > 0) {
            left.setVisibility(View.VISIBLE);
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setImageResource(res);
        } else {
            leftImage.setVisibility(View.GONE);
        }
    }

    public void setActionBarLeftButton(CharSequence text, int res) {
        // Both halves are applied independently; for example, (null, R.drawable.x) hides the text
        // and shows the image.
        setActionBarLeftText(text);
        setActionBarLeftImage(res);
    }

    public void setActionBarLeftButton(int text, int res) {
        setActionBarLeftText(text);
        setActionBarLeftImage(res);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
    }

    // Action Bar Properties : RHS --------------------------------//

    public void setActionBarRightText(CharSequence text) {
        if (text != null) {
            right.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    public void setActionBarRightText(int text) {
        if (text > 0) {
            setActionBarRightText(getString(text));
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    public void setActionBarRightImage(int res) {
        if (res > 0) {
            right.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(res);
        } else {
            rightImage.setVisibility(View.GONE);
        }
    }

    public void setActionBarRightNews(boolean flag) {
        if (flag) {
            // mNews is used without a null check, so this needs the news view in the bar layout.
            mNews.setVisibility(View.VISIBLE);
        } else {
            mNews.setVisibility(View.GONE);
        }
    }

    public void setActionBarRightButton(CharSequence text, int res) {
        setActionBarRightText(text);
        setActionBarRightImage(res);
    }

    /**
     * Same as the two-argument form, but also toggles the news marker.
     */
    public void setActionBarRightButton(int text, int res, boolean flag) {
        setActionBarRightText(text);
        setActionBarRightImage(res);
        setActionBarRightNews(flag);
    }

    public void setActionBarRightButton(int text, int res) {
        setActionBarRightText(text);
        setActionBarRightImage(res);
    }

    /**
     * Empty default; subclasses override it or set a right listener.
     */
    public void onClickActionBarRight(View v) {
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
    }

    // Action Bar Properties : Center --------------------------------//
    public void setTitle(CharSequence title) {
        // Writes into the custom bar's title view instead of the window title.
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        tvTitle.setText(getString(resId));
    }

    public void enableActionBarLeftButton() {
        left.setVisibility(View.VISIBLE);
    }

    public void disableActionBarLeftButton(boolean hideOut) {
        // true uses GONE, which frees the space; false uses INVISIBLE, which keeps the space.
        if (hideOut) {
            left.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.INVISIBLE);
        }
    }

    public void enableActionBarRightButton() {
        right.setVisibility(View.VISIBLE);
    }

    public void disableActionBarRightButton(boolean hideOut) {
        if (hideOut) {
            right.setVisibility(View.GONE);
        } else {
            right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes a View visibility constant. The title is shown the opposite way: VISIBLE search makes
     * the title INVISIBLE, and GONE or INVISIBLE shows it.
     */
    public void enableActionBarSearchLayout(int visible) {
        mSearchGroup.setVisibility(visible);
        if (visible == View.VISIBLE) {
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    public boolean isEnabledRightButton() {
        // "Enabled" here means only that the right area is VISIBLE.
        return right.getVisibility() == View.VISIBLE;
    }

    /**
     * Override this method to apply click on SearchView
     */
    public void onClickSearch() {
        //          Do nothing
    }

    protected void postSafety(final Runnable r) {
        // A new Handler is created on each call, bound to the calling thread's looper.
        AndroidUtils.postSafety(new Handler(), r);
    }

    protected void toShowToast(int resId) {
        toShowToast(getString(resId));
    }

    protected void toShowToast(String str) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final String message = str;
        postSafety(new Runnable() {

            @Override
            public void run() {
                AndroidUtils.showMsg(BaseCustomTitleActivity.this, message);
            }
        });
    }

    protected int getCustomTitleBarLayoutId() {
        // Default bar layout; subclasses override it. Any replacement must still provide
        // title_tag, left and right.
        return R.layout.actbar_centered_title;
    }
}
