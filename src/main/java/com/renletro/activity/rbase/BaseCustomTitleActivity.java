/*
 * Builds a custom action bar with a centered title, left and right buttons made of text plus
 * image, an optional search field with a clear icon, and a news marker. onCreate installs the bar
 * layout through setupFakeActionBar, and initView then looks up the parts and wires their click
 * handlers. The setters below work on the views found there, so they need onCreate to have run. A
 * button click goes to the listener registered for it, or else to the overridable
 * onClickActionBarLeft or onClickActionBarRight. Toasts are posted through a Handler instead of
 * being shown directly.
 */
package com.renletro.activity.rbase;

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

    private LinearLayout mSearchGroup;
    /**
     * Protected so subclasses can read the query; it is null when the bar layout has no search
     * field.
     */
    protected EditText mSearchView;
    private ImageView mSearchClear;
    private View mNews;

    /**
     * Shows the clear icon only while the search field holds text: typing "a" makes it visible,
     * and deleting that character hides it again.
     */
    private TextWatcher mTxtWatcherTitle = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                mSearchClear.setVisibility(View.GONE);
            } else {
                mSearchClear.setVisibility(View.VISIBLE);
            }
        }
    };

    protected View headerRoot;
    private ImageView leftImage;
    private ImageView rightImage;
    private View left;
    protected View right;
    private LinearLayout llLeft;
    private LinearLayout llCenter;
    private LinearLayout llRight;
    private TextView tvTitle;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private TextView leftText;
    private TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id comes from an overridable hook. initView runs after setupFakeActionBar so
        // the bar layout is in place before its views are looked up.
        int layoutId = getCustomTitleBarLayoutId();
        setupFakeActionBar(layoutId);
        initView();
    }

    @Override
    public void setupFakeActionBar(int customLayoutId) {
        super.setupFakeActionBar(customLayoutId);
        // headerRoot is taken from the custom view that the superclass placed on the action bar.
        View view = getActionBar().getCustomView();
        headerRoot = view.findViewById(R.id.title_tag);
    }

    /**
     * Default bar layout; an override must supply a layout with the same view ids.
     */
    protected int getCustomTitleBarLayoutId() {
        return R.layout.actbar_centered_title;
    }

    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        left = findViewById(R.id.left);
        // A registered left listener replaces the default handler instead of running alongside it,
        // so finish is no longer called on tap.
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

        llCenter = (LinearLayout) findViewById(R.id.llCenter);
        tvTitle = (TextView) findViewById(R.id.tvActionBarTitle);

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
                    // Reacts to both the keyboard's search action and a hardware search key.
                    // Returning true consumes the event, and other actions fall through to the
                    // editor's default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                        onClickSearch();
                        return true;
                    }
                    return false;
                }
            });
        }

        mSearchClear = (ImageView) findViewById(R.id.title_img_close);
        if (mSearchClear != null) {
            mSearchClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text also fires the text watcher, which hides the clear icon
                    // again.
                    mSearchView.setText(null);
                }
            });
        }

        mNews = findViewById(R.id.news);
    }

    /**
     * Default back behaviour. While the shared load in BaseLoadInstanceActivity is running, that
     * class's finish drops this call.
     */
    public void onClickActionBarLeft(View v) {
        finish();
    }

    /**
     * Set text button action bar left
     *
     * @param text
     */
    public void setActionBarLeftText(CharSequence text) {
        // A null text hides only the label. The left container keeps its state, so an image set
        // separately keeps the button shown.
        if (text != null) {
            left.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.VISIBLE);
            leftText.setText(text);
        } else {
            leftText.setVisibility(View.GONE);
        }
    }

    public void setActionBarLeftText(int stringResId) {
        // Ids of zero or below are treated as no text; this is how callers clear the label by id.
        if (stringResId > 0) {
            setActionBarLeftText(getString(stringResId));
        } else {
            leftText.setVisibility(View.GONE);
        }
    }

    /**
     * Set background left button
     *
     * @param drawableId
     */
    public void setActionBarLeftImage(int drawableId) {
        // A non-positive drawable id hides only the image, leaving the label and container as they
        // are.
        if (drawableId > 0) {
            left.setVisibility(View.VISIBLE);
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setImageResource(drawableId);
        } else {
            leftImage.setVisibility(View.GONE);
        }
    }

    /**
     * Set displaying action bar left
     *
     * @param buttonText
     * @param buttonBgResId
     */
    public void setActionBarLeftButton(CharSequence buttonText, int buttonBgResId) {
        // Text and image are applied independently, so passing null with a drawable id gives an
        // image-only button.
        setActionBarLeftText(buttonText);
        setActionBarLeftImage(buttonBgResId);
    }

    public void setActionBarLeftButton(int buttonNameResId, int buttonBgResId) {
        setActionBarLeftText(buttonNameResId);
        setActionBarLeftImage(buttonBgResId);
    }

    /**
     * Set onclick action bar left
     *
     * @param clickListener
     */
    public void setLeftButtonClickListener(View.OnClickListener clickListener) {
        this.leftClickListener = clickListener;
    }

    /**
     * Set text button action bar
     *
     * @param text
     */
    public void setActionBarRightText(CharSequence text) {
        if (text != null) {
            right.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    public void setActionBarRightText(int stringResId) {
        if (stringResId > 0) {
            setActionBarRightText(getString(stringResId));
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Set background button
     *
     * @param drawableId
     */
    public void setActionBarRightImage(int drawableId) {
        if (drawableId > 0) {
            right.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(drawableId);
        } else {
            rightImage.setVisibility(View.GONE);
        }
    }

    /**
     * Despite the parameter name, true shows the news marker and false hides it.
     */
    public void setActionBarRightNews(boolean disable) {
        if (disable) {
            mNews.setVisibility(View.VISIBLE);
        } else {
            mNews.setVisibility(View.GONE);
        }
    }

    /**
     * Set displaying action bar
     *
     * @param buttonText
     * @param buttonBgResId
     */
    public void setActionBarRightButton(CharSequence buttonText, int buttonBgResId) {
        setActionBarRightText(buttonText);
        setActionBarRightImage(buttonBgResId);
    }

    /**
     * Same as the two-argument form, plus the news marker, which is shown when the third argument
     * is true.
     */
    public void setActionBarRightButton(int buttonNameResId, int buttonBgResId, boolean disableNew) {
        setActionBarRightText(buttonNameResId);
        setActionBarRightImage(buttonBgResId);
        setActionBarRightNews(disableNew);
    }

    public void setActionBarRightButton(int buttonNameResId, int buttonBgResId) {
        setActionBarRightText(buttonNameResId);
        setActionBarRightImage(buttonBgResId);
    }

    /**
     * Set onclick action bar right
     *
     * @param clickListener
     */
    public void setRightButtonClickListener(View.OnClickListener clickListener) {
        this.rightClickListener = clickListener;
    }

    /**
     * Set title text
     *
     * @param title
     */
    @Override
    public void setTitle(CharSequence title) {
        // Overrides Activity's title handling: the text goes to the bar's centered TextView
        // instead of the window title.
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleResId) {
        // Unlike the button setters, this makes no check for non-positive ids before resolving the
        // string.
        tvTitle.setText(getString(titleResId));
    }

    /**
     * Set enable actionbar left
     */
    public void enableActionBarLeftButton() {
        left.setVisibility(View.VISIBLE);
    }

    /**
     * Set disable actionbar left
     */
    public void disableActionBarLeftButton(boolean visible) {
        // True removes the button from the layout (GONE). False hides it but keeps its space
        // (INVISIBLE).
        if (visible) {
            left.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set enable actionbar right
     */
    public void enableActionBarRightButton() {
        right.setVisibility(View.VISIBLE);
    }

    /**
     * Set disable actionbar right
     */
    public void disableActionBarRightButton(boolean visible) {
        if (visible) {
            right.setVisibility(View.GONE);
        } else {
            right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set search view in title
     *
     * @param visible
     */
    public void enableActionBarSearchLayout(int visible) {
        // The argument is a View visibility constant. The title is hidden, keeping its space, only
        // while the search layout is VISIBLE, and it is shown again for GONE or INVISIBLE.
        mSearchGroup.setVisibility(visible);
        if (visible == View.VISIBLE) {
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Event click search
     *
     * @see {@link #enableActionBarSearchLayout(int)}
     */
    public void onClickSearch() {
    }

    /**
     * Event click for action bar right button (title)
     */
    public void onClickActionBarRight(View v) {
    }

    public boolean isEnabledRightButton() {
        // Only VISIBLE counts as enabled; INVISIBLE and GONE both report false.
        return right.getVisibility() == View.VISIBLE;
    }

    protected void postSafety(Runnable action) {
        // A new Handler is made on each call, bound to the calling thread's Looper, so this needs
        // a thread that has one, normally the main thread.
        Handler myHandler = new Handler();
        AndroidUtils.postSafety(myHandler, action);
    }

    protected void toShowToast(int messageResId) {
        toShowToast(getString(messageResId));
    }

    /**
     * The message is final so the posted Runnable can show it later through AndroidUtils.showMsg.
     */
    protected void toShowToast(final String message) {
        postSafety(new Runnable() {
            @Override
            public void run() {
                AndroidUtils.showMsg(BaseCustomTitleActivity.this, message);
            }
        });
    }
}
