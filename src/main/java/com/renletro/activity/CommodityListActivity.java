/*
 * Shows a shop-and-commodity landing screen: a header with a grid of recommended shops and two
 * shortcut rows sits above a list of commodities. A selector decides whether the search row opens
 * the shop screen or the commodity search screen. Loading runs through the Otto bus: the shop grid
 * adapter is reset on first load and on refresh, a FinishLoadShopListEvent then resets the
 * commodity adapter, and a FinishLoadCommoditiesEvent hides the loader and refresh spinner.
 * Returning from a shop detail screen with success raises that shop's view count in the grid
 * adapter.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.CommodityListAdapter;
import com.renletro.adapters.ShopListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadCommoditiesEvent;
import com.renletro.events.FinishLoadShopListEvent;
import com.renletro.models.Commodity;
import com.renletro.models.ShopListItem;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.NetworkUtils;
import com.renletro.views.LinearGridView;
import com.renletro.youtu.R;

public class CommodityListActivity extends BaseListWithStickyActivity {

	private View mvHeader;
	
	protected CommodityListAdapter mListAdapter;

	private LinearLayout mGotoGoodList = null;
	
	private LinearGridView mShopList = null;
	
	private ShopListAdapter mShopListAdapter;

	private static final int SORT_SHOP = 0;
	
	private static final int SORT_GOOD = 1;
	
	private View mVSelSort, mVGotoGroup;

	private TextView mSortContent;

	/**
	 * Labels shown in the selector dialog. The dialog's item index is stored directly as
	 * mCurrentSort, so index 0 must stay SORT_SHOP and index 1 must stay SORT_GOOD.
	 */
	private String[] mSorts = new String[] {
			"商家", "商品",
	};
	
	/**
	 * Holds SORT_SHOP or SORT_GOOD and decides where the search row leads; it starts as SORT_SHOP.
	 */
	private int mCurrentSort;

	private LinearLayout mGotoShopList;

	public static Intent intentWithParams(Context context) {
		return new Intent(context, CommodityListActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
		// bus events only during that span.
		AppBus.main.register(this);

		// init ViewControls 
		setTitle(R.string.shop);
		showStickyButton(false);
		
		// listView
		ListView listView = getListView();

		// header
		Point shopImgSize = MiscUtils.getGridSize(2);
		// Grid cells are sized from MiscUtils.getGridSize(2), whose x and y are passed to the shop
		// adapter as width and height.
		mvHeader = LayoutInflater.from(this).inflate(R.layout.ay_commodity_head, null);
		mShopList = (LinearGridView) mvHeader.findViewById(R.id.shop_recommended_content);
		mShopListAdapter = new ShopListAdapter(this, false, shopImgSize.x, shopImgSize
				.y);
		mShopList.setAdapter(mShopListAdapter);
		mShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ShopListItem shopItem = (ShopListItem) mShopListAdapter.getItem(position);
				if (shopItem != null) {
					Intent intent = new Intent(CommodityListActivity.this,
							AYShopDetail.class);
					intent.putExtra("e_id", shopItem.shopId);
					intent.putExtra("e_name", shopItem.shopName);
					// Request code 0 is what onActivityResult checks for before it updates the
					// shop's view count.
					startActivityForResult(intent, 0);
				}
			}
		});

		mSortContent = (TextView) findViewById(R.id.tv_sort);
		mCurrentSort = SORT_SHOP;
		// Sets the label to match the initial sort. mSortContent must be found first, since
		// selectCurrentSort writes to it.
		selectCurrentSort(SORT_SHOP);
		
		mVSelSort = findViewById(R.id.ll_select_group);
		mVSelSort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDlgSelCurrentSort();
			}
		});
		
		mVGotoGroup = findViewById(R.id.ll_goto_search);
		mVGotoGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any value other than the two constants starts nothing.
				if (mCurrentSort == SORT_SHOP) {
					Intent myActivityIntent = new Intent(CommodityListActivity.this, AYShop.class);
					startActivity(myActivityIntent);
				} else if (mCurrentSort == SORT_GOOD) {
					Intent myActivityIntent = new Intent(CommodityListActivity.this, CommodityListActivity2.class);
					startActivity(myActivityIntent);
				}
			}
		});
		
		mGotoShopList = (LinearLayout) mvHeader.findViewById(R.id.ll_go_shop_list);
		
		mGotoShopList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myActivityIntent = new Intent(CommodityListActivity.this, AYShop.class);
				startActivity(myActivityIntent);
			}
		});

		mGotoGoodList = (LinearLayout) mvHeader.findViewById(R.id.ll_go_good_list);
		
		mGotoGoodList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myActivityIntent = new Intent(CommodityListActivity.this, CommodityListActivity2.class);
				startActivity(myActivityIntent);
			}
		});
		
		// The header is added before setAdapter, which older ListView versions require for headers
		// to appear.
		listView.addHeaderView(mvHeader);
		listView.setDividerHeight(0);
		// Only the top padding changes, to 5dp converted to pixels; the other sides keep their
		// current values.
		listView.setPadding(listView.getPaddingLeft(),
				DensityHelper.dip2px(this, 5), listView.getPaddingRight(),
				listView.getPaddingBottom());

		mListAdapter = new CommodityListAdapter(this, false);
		// The page count here is 3, fewer than the 10 used on the full commodity search screen.
		mListAdapter.setPageListCount(3);
		listView.setAdapter(mListAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Positions count the header, so the item comes from the parent's adapter, which
				// wraps mListAdapter. The header row yields no Commodity, and the instanceof check
				// skips it.
				Object obj = parent.getAdapter().getItem(pos);
				if (obj != null && obj instanceof Commodity) {
					Commodity commodity = (Commodity) obj;
					Intent intent = WebViewActivity.intentForUrlAndTitle(
							CommodityListActivity.this, commodity.getUrl(),
							commodity.getName());
					startActivity(intent);
				}
			}
		});
	}
	
	private void openDlgSelCurrentSort() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setItems(mSorts, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectCurrentSort(which);
			}
		});

		builder.show();
	}

	/**
	 * Stores which and shows the matching label; for which 1 the text becomes mSorts[1]. Any other
	 * value is stored but leaves the label unchanged.
	 */
	private void selectCurrentSort(int which) {
		mCurrentSort = which;

		if (mCurrentSort == SORT_SHOP) {
			mSortContent.setText(mSorts[0]);
		} else if (mCurrentSort == SORT_GOOD) {
			mSortContent.setText(mSorts[1]);
		}
	}

	
	@Override
	protected int getLayoutId() {
		return R.layout.ay_commodity;
	}

	@Override
	protected void onCompleteLoadInstance(boolean newInstance) {
		super.onCompleteLoadInstance(newInstance);

		showLoader(true, true);
		
		// The same reset follows refresh in refreshLists. Both the first load and a
		// pull-to-refresh therefore leave the shop adapter marked as having data remaining, with
		// continued loading off.
		mShopListAdapter.setRemainingData(true);
		mShopListAdapter.setContinueLoading(false);
	}

	@Override
	protected void onDestroy() {
		AppBus.main.unregister(this);
		super.onDestroy();
	}

	@Override
	protected void refreshLists() {
		mShopListAdapter.refresh();
		
		mShopListAdapter.setRemainingData(true);
		mShopListAdapter.setContinueLoading(false);
	}
	
	@Subscribe
	public void onFinishLoadCommodites(FinishLoadCommoditiesEvent event) {
		// Online, the empty view is hidden however many commodities arrived; offline, it shows the
		// network failure text.
		showLoader(false);
		swipeRefreshLayout.setRefreshing(false);
		if (NetworkUtils.isOnline(this)) {
			showEmptyResults(false);
		} else {
			setEmptyResultText(R.string.search_no_title, R.string.network_failed);
			showEmptyResults(true);
		}
	}

	@Subscribe
	public void onFinishLoadShopMain(FinishLoadShopListEvent event) {
		// Commodity loading restarts only after the shop list reports it is done, so the two lists
		// load one after the other rather than together.
		mListAdapter.refresh();
		mListAdapter.setPageListCount(3);
		mListAdapter.setContinueLoading(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Acts only on RESULT_OK for request code 0. The shop id falls back to 0 when the extra is
		// absent.
		if (resultCode == RESULT_OK && requestCode == 0) {
			if (mShopListAdapter != null) {
				int shopId = data.getIntExtra("e_id", 0);
				
				if (mShopListAdapter != null) {
					mShopListAdapter.increaseViewCount(shopId);
				}
			}
		}
	}
}
