/*
 * Shows the current user's favourite videos in a pull-to-refresh grid and lets the user select and
 * remove them. Loading starts when onCompleteLoadInstance calls initDatas, which posts a delayed
 * message; handleMessage then calls setRefreshing, the refresh listener calls requestGetData, and
 * the response is parsed into mTempItems and appended to the adapter. The right action-bar button
 * enters selection mode, onRefreshViewer keeps the delete label's count current, and the delete
 * button calls requestDelete. Both requests share mHttpTask, so starting one cancels whichever
 * request is still pending, and onDestroy cancels the last one.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomTitleActivity;
import com.renletro.adapters.VideoListAdapter;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnUpdateUI;
import com.renletro.interfaces.OnInitDerivedClass;
import com.renletro.manager.UserManager;
import com.renletro.models.GridFakeItem;
import com.renletro.models.VideoListItem;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.views.EmptyResults;
import com.renletro.views.pulltorefresh.IPullToRefresh;
import com.renletro.views.pulltorefresh.LoadingLayout;
import com.renletro.views.pulltorefresh.PullToRefreshBase;
import com.renletro.views.pulltorefresh.PullToRefreshFooter;
import com.renletro.views.pulltorefresh.PullToRefreshGridView;
import com.renletro.views.pulltorefresh.PullToRefreshHeader;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AYFavoriteVideoList extends BaseCustomTitleActivity
		implements OnInitDerivedClass, IOnUpdateUI, View.OnClickListener, Handler.Callback {
	private static String TAG = "AYFavoriteVideoList";

	/**
	 * Builds a plain explicit intent for this screen, with no extras.
	 */
	public static Intent intentDefault(Context context) {
		Intent intent = new Intent(context, AYFavoriteVideoList.class);
		return intent;
	}

	private PullToRefreshGridView mRefreshGridView;

	private GridView mGridView;

	private EmptyResults emptyView;

	private VideoListAdapter mAdapter;

	private TextView mGoSearch;

	private OkHttpPostTask mHttpTask;

	/**
	 * Reused buffer for one parsed page, filled in each successful response and then handed to the
	 * adapter.
	 */
	ArrayList<FeedItem> mTempItems;

	/**
	 * mControlGroup holds the cancel and delete buttons and is visible only while selection mode
	 * is on.
	 */
	private View mControlGroup, mVCancel;

	private TextView mTvDelete;

	@Override
	protected int getLayoutId() {
		return R.layout.ay_video_grid_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTempItems = new ArrayList<FeedItem>();

		initLocalViews();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending request so its callback does not run against this finished screen.
		if (mHttpTask != null)
			mHttpTask.doCancel();
		super.onDestroy();

	}

	@Override
	public void onCompleteLoadInstance(boolean savedInstanceEmpty) {
		initDatas();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_cancel:
			// Cancel and delete both leave selection mode and hide the bar; only delete then sends
			// the removal request.
			mAdapter.setEnableDelete(false);
			mControlGroup.setVisibility(View.GONE);
			break;
		case R.id.v_delete:
			mAdapter.setEnableDelete(false);
			mControlGroup.setVisibility(View.GONE);
			requestDelete();
			break;
		default:
			break;
		}
	}

	@Override
	public void initDatas() {
		// Waits 300 ms, then handleMessage switches on refreshing, which fires the refresh
		// listener and loads the first page.
		mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_DATA, 300);
	}

	@Override
	public void initLocalViews() {
		setTitle(R.string.my_favourite_video);
		setActionBarRightButton("", R.drawable.ease_mm_title_remove);
		enableActionBarRightButton();

		mControlGroup = findViewById(R.id.g_controls);
		mControlGroup.setVisibility(View.GONE);

		mVCancel = findViewById(R.id.v_cancel);
		mTvDelete = (TextView) findViewById(R.id.v_delete);
		// The label starts with a count of 0; onRefreshViewer rewrites it as items are selected.
		mTvDelete.setText(String.format(getString(R.string.delete_format), 0));

		mVCancel.setOnClickListener(this);
		mTvDelete.setOnClickListener(this);

		mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_video);
		mGridView = mRefreshGridView.getRefreshableView();
		mGridView.setFocusable(true);
		mGridView.setFocusableInTouchMode(true);

		mGoSearch = (TextView) findViewById(R.id.tv_goto_search_ui);
		// mHandler stays null until this line, so initDatas and onClickActionBarRight depend on
		// this method having run from onCreate.
		mHandler = new Handler(this);

		emptyView = new EmptyResults(this);
		emptyView.setTitle(R.string.refresh_empty_hint_title);
		emptyView.setSubTitle(R.string.refresh_empty_hint);

		mGridView.setId(0);
		mRefreshGridView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {

			@Override
			public LoadingLayout create(Context context, boolean headerOrFooter,
					PullToRefreshBase.Orientation orientation) {
				// requestGetData casts each header layout to PullToRefreshHeader, which holds
				// because this creator builds every header as that type.
				if (headerOrFooter)
					return new PullToRefreshHeader(context);
				else {
					return new PullToRefreshFooter(context, PullToRefreshFooter.Style.MORE);
				}
			}
		});

		mRefreshGridView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView, boolean headerOrFooter) {
				// true comes from the header, meaning reload from the first item; false comes from
				// the footer and loads the next page.
				requestGetData(headerOrFooter);
			}
		});

		mRefreshGridView.setMode(IPullToRefresh.Mode.BOTH);

		Point point = MiscUtils.getGridSize(DensityHelper.dip2px(this, 2));

		mAdapter = new VideoListAdapter(this, point.x, point.y, this);
		mAdapter.setEnableLocalClick(true);
		mGridView.setAdapter(mAdapter);

		mGridView.setPadding(0, DensityHelper.dip2px(this, 10), 0, DensityHelper.dip2px(this, 5));

		mGoSearch.setVisibility(View.GONE);
	}

	@Override
	public void onClickActionBarRight(View v) {
		// Does nothing when the grid is empty or selection mode is already showing.
		if (mAdapter.getCount() == 0)
			return;

		if (mControlGroup.getVisibility() == View.GONE) {
			// Message 423 resets the label and shows the bar, then posts 424, so the adapter's
			// delete mode is switched on in a later handler pass.
			mHandler.sendEmptyMessage(423);
		}
	}

	private final int MSG_DOWNLOAD_DATA = 400;
	private Handler mHandler = null;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_DOWNLOAD_DATA:
			mRefreshGridView.setMode(IPullToRefresh.Mode.BOTH);
			mRefreshGridView.setRefreshing();
			return true;
		case 423:
			mTvDelete.setText(String.format(getString(R.string.delete_format), 0));
			mControlGroup.setVisibility(View.VISIBLE);

			mHandler.sendEmptyMessage(424);

			return true;
		case 424:
			mAdapter.setEnableDelete(true);

			return true;
		}
		return false;
	}

	@Override
	public JSONObject getHttpParams(boolean up) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserId", UserManager.getInstance().getCurrentUserId());
			jsonObject.put("sn", UserManager.getInstance().getCurrentUserSN());

			// A header refresh asks from 0; a footer load starts at the current count, so 10 items
			// shown gives From 10. A filler item only follows an odd batch, which is under 10 and
			// turns footer loading off, so this count normally holds only real items.
			if (up)
				jsonObject.put("From", 0);
			else
				jsonObject.put("From", mAdapter.getCount());

			// Page size 10; the response handler compares each batch against the same number.
			jsonObject.put("Num", 10);
			return jsonObject;
		} catch (JSONException e) {
			Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
		}

		// Returns null only when a put fails.
		return null;
	}

	@Override
	public void requestGetData(final boolean up) {
		JSONObject jsonObject = getHttpParams(up);

		FormBody body = new FormBody.Builder().add("data", jsonObject.toString()).build();
		if (body == null)
			return;

		if (mHttpTask != null)
			mHttpTask.doCancel();

		// Replaces any request still in flight, including a pending delete.
		mHttpTask = OkHttpPostTask.newInstance("MyFavoriteVideo");
		mHttpTask.doRequest(this, body, new HttpCallListener() {

			@Override
			public void onReceived(String response) {
				try {
					// Stops the refresh indicator first, so it ends even when the response is
					// invalid or has an error code.
					mRefreshGridView.onRefreshComplete();

					JSONObject object = MiscUtils.checkValidHttpResponse(AYFavoriteVideoList.this, response);
					if (object != null) {
						final int errCode = object.getInt("errCode");
						final String errMsg = object.getString("errMsg");

						if (errCode == 0) {

							// A header refresh stamps the time on every header layout, re-enables
							// footer loading and calls mAdapter.refresh() before the new page is
							// added.
							if (up) {
								CharSequence current = DateFormat.format("yyyy-MM-dd kk:mm:ss",
										new Date());
								for (LoadingLayout layout : mRefreshGridView
										.getLoadingLayoutProxy(true, false).getLayouts()) {
									((PullToRefreshHeader) layout).setLastRefreshTime(":" + current);
								}

								mRefreshGridView.setFooterRefreshEnabled(true);

								mAdapter.refresh();
							}

							JSONArray array = object.getJSONArray("data");
							if (array != null) {
								// getJSONArray throws rather than return null when "data" is
								// missing, so a page that reaches here always replaces the
								// previous buffer contents.
								mTempItems.clear();
								final int length = array.length();
								for (int index = 0; index < length; ++index) {
									JSONObject json = array.getJSONObject(index);
									VideoListItem item = new VideoListItem();
									item.parse(json);

									mTempItems.add(item);
								}
							}

							// {{用来判断是否还有更多数据
							if (mTempItems.size() < 10) {
								// A batch of 7 switches footer loading off; a full batch of 10
								// keeps it on, and if the server has nothing more, the next pull
								// returns 0 items and switches it off.
								mRefreshGridView.setFooterRefreshEnabled(false);
							} else {
								mRefreshGridView.setFooterRefreshEnabled(true);
							}
							// }}

							// {{删除上一次的假数据
							if (mAdapter.getCount() > 0) {
								// The filler is taken off the end before new items are appended,
								// so it never sits between real items.
								FeedItem feedItem = (FeedItem) mAdapter.getItem(mAdapter.getCount() - 1);
								if (feedItem instanceof GridFakeItem) {
									boolean removeResult = mAdapter.getItems().remove(feedItem);
									Log.i(TAG, "Remove fake item result is" + String.valueOf(removeResult));
								}
							}
							// }}

							// {{插入新的假数据（如果需要）
							if (mTempItems.size() % 2 != 0) {
								// An odd batch is padded to even, so 7 items become 8 with the
								// filler last.
								GridFakeItem fakeItem = new GridFakeItem();
								mTempItems.add(fakeItem);
							}
							// }}

							mAdapter.addFeedItems(mTempItems, false);
						} else {
							// A non-zero errCode leaves the grid as it was and shows the server's
							// message.
							toShowToast(errMsg);
						}
					}
				} catch (JSONException e) {
					Log.e("YouTu", TAG + "::requestTraffics() -> " + e.getMessage());
				}

				// Runs after every response, including invalid ones, so an empty grid always gets
				// the hint view.
				if (mAdapter.getCount() == 0) {
					mRefreshGridView.setEmptyView(emptyView);
				}
			}
		});
	}

	public JSONObject getHttpParams73(String removeIDs) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserId", UserManager.getInstance().getCurrentUserId());
			jsonObject.put("sn", UserManager.getInstance().getCurrentUserSN());
			jsonObject.put("RemoveIDs", removeIDs);

			return jsonObject;
		} catch (JSONException e) {
			Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
		}

		return null;
	}

	private void requestDelete() {
		if (mAdapter.getSelectedIds().size() == 0) {
			toShowToast("请选择项目");
			return;
		}
		// Drops the first and last characters of the list's text form, so ids printing as [3, 8]
		// are sent as "3, 8".
		String string = mAdapter.getSelectedIds().toString();
		String removeIDs = string.substring(1, string.length() - 1);

		JSONObject jsonObject = getHttpParams73(removeIDs);

		FormBody body = new FormBody.Builder().add("data", jsonObject.toString()).build();
		if (body == null)
			return;

		if (mHttpTask != null)
			mHttpTask.doCancel();

		mHttpTask = OkHttpPostTask.newInstance("RemoveVideoFavorite");
		mHttpTask.doRequest(this, body, new HttpCallListener() {

			@Override
			public void onReceived(String result) {
				try {
					mRefreshGridView.onRefreshComplete();

					JSONObject object = MiscUtils.checkValidHttpResponse(AYFavoriteVideoList.this, result);
					if (object == null)
						return;

					final String errMsg = object.getString("errMsg");
					if (object.getInt("errCode") == 0) {
						// On success the adapter drops the removed items; the server's errMsg is
						// shown as a toast whether the removal worked or not.
						mAdapter.refreshAfterDelete();

						if (mAdapter.getCount() == 0) {
							mRefreshGridView.setEmptyView(emptyView);
						}
					}

					toShowToast(errMsg);
				} catch (JSONException e) {
					Log.e("YouTu", TAG + "::requestTraffics() -> " + e.getMessage());
				}
			}
		});
	}

	@Override
	public void onRefreshViewer() {
		// Called through IOnUpdateUI, since this activity was passed to the adapter when it was
		// built, so the label tracks the number of selected ids.
		mTvDelete.setText(String.format(getString(R.string.delete_format), mAdapter.getSelectedIds().size()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && requestCode == 0) {
			int id = intent.getIntExtra("e_id", 0);
			String data = intent.getStringExtra("e_data");
			if (mAdapter != null) {
				if (TextUtils.isEmpty(data))
					mAdapter.increaseViewCount(id);
				else
					mAdapter.increaseViewCount(id, "file://" + data);
			}
		}
	}
}
