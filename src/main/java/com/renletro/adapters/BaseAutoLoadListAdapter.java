/*
 * Loads a list page by page: each load posts the subclass's JSON parameters as a form field named
 * data to the protocol the subclass names, turns the reply's data array into items made by
 * newFeedItem, and either appends them or replaces the list while a refresh is under way.
 * loadMoreListings and refresh share the single mHttpTask, so either one cancels a request that is
 * still running. After each reply the remaining-data flag is set from the page size, errors and
 * isOnce. onFinishLoadingList then posts the optional bus event with the outcome.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;

import com.renletro.events.AppBus;
import com.renletro.events.BaseLoadBusEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 说明: 开启自动加载功能的数据适配器基类
 * 
 *
 */
public abstract class BaseAutoLoadListAdapter extends BaseRepeatListAdapter {
	/**
	 * Default number of items asked for per request; setPageListCount can change it per adapter.
	 */
	public static final int PAGE_LIST_COUNT = 10;
	protected int mPageListCount = PAGE_LIST_COUNT;
	/**
	 * When true, remaining data is switched off after every reply, so only one page is ever
	 * loaded.
	 */
	public boolean isOnce = false;
	public boolean isHomeVideo = false;
	/**
	 * Latest request, kept so a later load or refresh can cancel it and so isMoreLoadingEnabled
	 * can refuse while it runs.
	 */
	protected OkHttpPostTask mHttpTask = null;
	/**
	 * Optional event; when null, finishing a load posts nothing to the bus.
	 */
	protected BaseLoadBusEvent mBusEvent;

	public BaseAutoLoadListAdapter(Context context, boolean exec) {
		super(context, exec);
		isOnce = false;
	}

	/**
	 * 每次加载的条数
	 * 
	 * @return
	 */
	public int getPageListCount() {
		return mPageListCount;
	}

	/**
	 * 设置每次加载的条数
	 * 
	 * @param mPageListCount
	 */
	public void setPageListCount(int mPageListCount) {
		this.mPageListCount = mPageListCount;
	}

	/**
	 * 加载的开始点
	 * 
	 * @return
	 */
	public int getLoadingStartIndex() {
		// A refresh replaces the list, so it starts at 0; otherwise it starts after the loaded
		// items, e.g. 20 loaded with page size 10 gives From 20, Num 10.
		if (isOnRefresing()) {
			return 0;
		} else {
			return getRealCount();
		}
	}

	@Override
	protected boolean isMoreLoadingEnabled() {
		final boolean can_loading = (super.isMoreLoadingEnabled());
		// A running request blocks further loads whatever the base class allows.
		if (null != mHttpTask && mHttpTask.isRunning())
			return false;
		else
			return can_loading;
	}

	@Override
	protected void loadMoreListings() {
		if (isMoreLoadingEnabled()) {
			// 得到post传递参数
			final FormBody body = new FormBody.Builder()
					.add("data", getHttpParams().toString()).build();
			if (body == null)
				return;
			// 开始请求
			if (null != mHttpTask && mHttpTask.isRunning()) {
				// Cancels an older request still in flight before starting the new one.
				mHttpTask.doCancel();
			}
			mHttpTask = OkHttpPostTask.newInstance(getHttpProtocolID());
			// 监听返回数据
			mHttpTask.doRequest(mContext, body, new HttpCallListener() {
				@Override
				public void onReceived(String httpResult) {
					boolean is_request_ok = true;
					try {
						// 解析返回数据
						JSONObject jsonObj = new JSONObject(httpResult);
						// Both keys are required; a missing key throws JSONException, which is
						// handled as a failed request.
						int errCode = jsonObj.getInt("errCode");
						String errMsg = jsonObj.getString("errMsg");
						if (errCode == 0) {
							JSONArray jsonArray = jsonObj.getJSONArray("data");
							if (null != jsonArray) {
								// 解析得到的数据
								List<FeedItem> dataList = new ArrayList<FeedItem>();
								// 此次请求返回的数量
								int reqCount = jsonArray.length();
								for (int i = 0; i < reqCount; i++) {
									JSONObject tObj = jsonArray.getJSONObject(i);
									FeedItem vItem = newFeedItem();
									vItem.parse(tObj);
									dataList.add(vItem);
								}
								// 是否清空列表
								if (isOnRefresing()) {
									addFeedItems(dataList, true);
								} else {
									addFeedItems(dataList, false);
								}
								setOnRefresing(false);
								// 首页数据始终允许继续加载
								if (getHttpProtocolID() == "GetHomeDataList") {
									setRemainingData(true);
								} else if (!mContinueLoading
										|| reqCount < getPageListCount()) {
									setRemainingData(false);
								}
							} else {
								is_request_ok = false;
							}
						} else {
							is_request_ok = false;
							AndroidUtils.showMsg(mContext, errMsg);
						}
					} catch (JSONException e) {
						is_request_ok = false;
						Log.e("YouTu",
								"BaseAutoReqRepeatListAdapter::loadMoreListings() -> "
										+ e.getMessage());
					} catch (Exception e) {
						is_request_ok = false;
						Log.e("YouTu",
								"BaseAutoReqRepeatListAdapter::loadMoreListings() -> "
										+ e.getMessage());
					}
					// Any parse error, non-zero errCode or missing data array stops further
					// loading.
					if (!is_request_ok) {
						setRemainingData(false);
					}
					if (isOnce) {
						setRemainingData(false);
					}
					// Runs on every reply path, success or failure, so listeners always learn the
					// outcome.
					onFinishLoadingList(is_request_ok);
				}
			});
		}
	}

	/**
	 * 请求生成的实例
	 * 
	 * @return
	 */
	protected abstract FeedItem newFeedItem();

	/**
	 * 请求的协议
	 * 
	 * @return
	 */
	protected abstract String getHttpProtocolID();

	/**
	 * 请求的参数
	 * 
	 * @return
	 */
	protected abstract JSONObject getHttpParams();

	@Override
	public void refresh() {
		// Cancels a request started before the refresh before the base refresh runs.
		if (null != mHttpTask && mHttpTask.isRunning()) {
			mHttpTask.doCancel();
		}
		super.refresh();
	}

	public void setBusEvent(BaseLoadBusEvent vEvent) {
		mBusEvent = vEvent;
	}

	/**
	 * Sets the success flag on the shared event object and posts it on the main bus.
	 */
	protected void onFinishLoadingList(boolean is_request_ok) {
		if (null != mBusEvent) {
			mBusEvent.setSuccess(is_request_ok);
			AppBus.main.post(mBusEvent);
		}
	}
}
