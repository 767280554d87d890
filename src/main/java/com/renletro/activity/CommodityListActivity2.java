/*
 * Lists commodities below a keyword search box. Searching, pulling to refresh and the first load
 * each refresh the adapter, and the first two feed it the trimmed text of the box first. The
 * adapter's completion arrives as a FinishLoadCommoditiesEvent on the Otto bus, which stops the
 * loader and spinner and shows an empty-results message only when no real items came back. A close
 * button clears the box and is visible only while the box holds text.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.CommodityListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadCommoditiesEvent;
import com.renletro.models.Commodity;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.R;

public class CommodityListActivity2 extends BaseListWithStickyActivity {

	protected EditText mEvKeyword;

	protected View mVBtnSearch, mVBtnClose;


	protected CommodityListAdapter mListAdapter;
	
	public static Intent intentWithParams(Context context) {
		return new Intent(context, CommodityListActivity2.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppBus.main.register(this);
		
		// init ViewControls 
		setTitle(R.string.commodity_list);
		showStickyButton(false);
		
		// listView
		ListView listView = getListView();

		listView.setDividerHeight(0);
		listView.setPadding(listView.getPaddingLeft(),
				DensityHelper.dip2px(this, 5), listView.getPaddingRight(),
				listView.getPaddingBottom());

		mListAdapter = new CommodityListAdapter(this, false);
		// Pages hold 10 items here.
		mListAdapter.setPageListCount(10);
		listView.setAdapter(mListAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Reading through parent.getAdapter() and checking instanceof lets rows that are
				// not a Commodity pass without action.
				Object obj = parent.getAdapter().getItem(pos);
				if (obj != null && obj instanceof Commodity) {
					Commodity commodity = (Commodity) obj;
					Intent intent = WebViewActivity.intentForUrlAndTitle(
							CommodityListActivity2.this, commodity.getUrl(),
							commodity.getName());
					startActivity(intent);
				}
			}
		});
		
		mEvKeyword = (EditText) findViewById(R.id.ev_search);
		mVBtnSearch = findViewById(R.id.btn_search);
		mVBtnClose = findViewById(R.id.img_close);
		
		// mTxtWatcher is set by a field initializer, so it already exists when onCreate runs.
		mEvKeyword.addTextChangedListener(mTxtWatcher);
		mEvKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME actions often arrive with a null event, so the key code is read only when an
				// event is present. Either a search action or the hardware search key starts a
				// search and consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
					doSearchCommodity();
					return true;
				}
				return false;
			}
		});
		
		mVBtnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides this close button again.
				mEvKeyword.setText(null);
			}
		});
		
		mVBtnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearchCommodity();
			}
		});
	}
	
	private TextWatcher mTxtWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// if empty, hide close button
			if (TextUtils.isEmpty(s.toString())) {
				mVBtnClose.setVisibility(View.GONE);
			} else {
				mVBtnClose.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private void doSearchCommodity() {
		MiscUtils.hideKeyboard(this);
		// Surrounding spaces are dropped, so "  tea " is searched as "tea"; an empty box passes an
		// empty keyword.
		String keyword = mEvKeyword.getText().toString().trim();
		// try to reset the mListAdapter data here.
		mListAdapter.setKeyword(keyword);
		mListAdapter.refresh();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.ay_commodity2;
	}

	@Override
	protected void onCompleteLoadInstance(boolean newInstance) {
		super.onCompleteLoadInstance(newInstance);
		
		showLoader(true, false);
		
		// The first load refreshes the adapter without setting a keyword from the box.
		mListAdapter.refresh();
	}

	@Override
	protected void onDestroy() {
		AppBus.main.unregister(this);
		super.onDestroy();
	}

	@Override
	protected void refreshLists() {
		String keyword = mEvKeyword.getText().toString().trim();
		// try to reset the mListAdapter data here.
		mListAdapter.setKeyword(keyword);
		mListAdapter.refresh();
	}
	
	@Subscribe
	public void onFinishLoadCommodites(FinishLoadCommoditiesEvent event) {
		showLoader(false);
		swipeRefreshLayout.setRefreshing(false);
		if (NetworkUtils.isOnline(this)) {
			setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
		} else {
			setEmptyResultText(R.string.search_no_title, R.string.network_failed);
		}
		// The message is chosen first and shown only when getRealCount() is 0. Online with zero
		// items gives the no-results subtitle, offline with zero items gives the network failure
		// text, and any items hide it.
		showEmptyResults(mListAdapter.getRealCount() == 0);
	}
}
