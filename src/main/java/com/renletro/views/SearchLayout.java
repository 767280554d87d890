/*
 * Turns the yt_search_bar layout into a search field whose hint, icon and IME action come from
 * SearchLayout attributes. A text watcher shows the clear button while the trimmed text is
 * non-empty, and the clear button empties the field. Callers read the trimmed query with
 * getSearchText and handle the IME action through setLinstener.
 */
package com.renletro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletro.youtu.R;

public class SearchLayout extends RelativeLayout {
	protected RelativeLayout mRootView;
	private BaseImageView mIcon;
	private EditText mSearchText;
	private ImageButton mSearchClear;

	private Context mContext;

	public SearchLayout(Context c) {
		super(c);

		mContext = c;
		setupViews(null);
	}

	public SearchLayout(Context c, AttributeSet attrs) {
		super(c, attrs);

		mContext = c;
		setupViews(attrs);
	}

	public SearchLayout(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);

		mContext = c;
		setupViews(attrs);
	}

	private void setupViews(AttributeSet attrs) {
		mRootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.yt_search_bar, this);

		mIcon = (BaseImageView) mRootView.findViewById(R.id.icon);
		mSearchText = (EditText) mRootView.findViewById(R.id.search_input);
		mSearchClear = (ImageButton) mRootView.findViewById(R.id.search_clear);

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.SearchLayout, 0, 0);
			// styleable indices: 0 hint text, 1 ime option, 2 icon
			String des = a.getString(0);
			int icon = a.getResourceId(2, 0);
			// Falls back to IME_ACTION_SEARCH when the attribute is absent; with no attributes at
			// all, the EditText keeps its own IME options.
			int imeOption = a.getInt(1, EditorInfo.IME_ACTION_SEARCH);
			a.recycle();

			if (!TextUtils.isEmpty(des)) {
				mSearchText.setHint(des);
			}

			if (icon != 0) {
				mIcon.setImageResource(icon);
			}

			mSearchText.setImeOptions(imeOption);
		}

		// Runs on both paths, so the clear button works even without attributes.
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				enableSearchIfNecessary();
			}

		});

		mSearchClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText fires the watcher, which hides the button for empty text as well;
				// setting GONE here gives the same result.
				mSearchText.setText("");
				mSearchClear.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 当EDIT头部内容改变，则触发搜索清除按钮的显示
	 */
	private void enableSearchIfNecessary() {
		// Whitespace-only text counts as empty, so typing spaces does not show the clear button.
		if (fieldNotEmpty(mSearchText)) {
			mSearchClear.setVisibility(View.VISIBLE);
		} else {
			mSearchClear.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断EDIT内容是否为空
	 * 
	 * @param editText
	 *            要判断的EDIT
	 * @return boolean true-不为空，false-为空
	 */
	private boolean fieldNotEmpty(TextView editText) {
		return !TextUtils.isEmpty(editText.getText().toString().trim());
	}

	public void setSearchText(String text) {
		mSearchText.setText(text);
	}

	public void setSearchHintText(String text) {
		mSearchText.setHint(text);
	}

	public EditText getEditText() {
		return mSearchText;
	}

	/**
	 * Whitespace-only input yields an empty string.
	 */
	public String getSearchText() {
		String text = mSearchText.getText().toString().trim();

		return text;
	}

	/**
	 * Receives editor actions such as the IME action configured above; a new listener replaces the
	 * earlier one.
	 */
	public void setLinstener(TextView.OnEditorActionListener l) {
		mSearchText.setOnEditorActionListener(l);
	}

}
