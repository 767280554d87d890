/*
 * Shows one shop's cameras in a list backed by MyShopCameraAdapter and keeps that list in step
 * with the AYAddCamera screen. onCreate reads the shop id into the static ShopId, which initDatas
 * hands to the adapter. Once the base class reports loading complete, a delayed handler message
 * calls refreshLists to reload the adapter. The FinishLoadMemberListEvent bus event then stops the
 * swipe spinner and toggles the empty view. Intents delivered later to onNewIntent carry
 * ACTION_TYPE, which reloads the list, removes one row, or renames one row.
 */
package com.renletro.activity.myshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.MyShopCameraAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMemberListEvent;
import com.renletro.models.MyShopCameraItem;
import com.renletro.models.VideoListItem;
import com.renletro.youtu.R;

public class AYMyCamera extends BaseListWithStickyActivity implements Handler.Callback
{
	private static final String TAG = "AYMyCamera";

	private Handler mHandler = null;
	/**
	 * Static, so any code reading AYMyCamera.ShopId sees the id from the most recent onCreate, not
	 * from a particular instance.
	 */
	public static int ShopId; //商店ID
	private MyShopCameraAdapter mAdapter;
	private String mShopName;
	
	/**
	 * Extra key read in onNewIntent; the values below pick the branch there, and ACTION_ADD and
	 * ACTION_REPAIR are also sent to AYAddCamera from this screen.
	 */
	public static final String ACTION_TYPE = "action_type";
	public static final int ACTION_ADD = 1;
	public static final int ACTION_REPAIR = 2;
	public static final int ACTION_DELETE = 3;

	public static Intent intentForDefault(final Context context)
	{
		return new Intent(context, AYMyCamera.class);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// A restored instance finishes at once, before the bus registration and handler setup
		// below, so mHandler stays null for the later lifecycle checks.
		if (savedInstanceState != null)
		{
			super.onCreate(savedInstanceState);
			finish();

			return;
		}
		super.onCreate(savedInstanceState);
		AppBus.main.register(this);
		mHandler = new Handler(this);
		
		if(savedInstanceState == null)
		{
			ShopId = getIntent().getExtras().getInt("e_id");
			mShopName = getIntent().getExtras().getString("e_name");
		}
		// With no shop name passed, the title falls back to the string resource.
		if(TextUtils.isEmpty(mShopName))
		{
			setTitle(R.string.sm_my_shop_detail_cameras);
		}else
		{
			new StringBuilder(mShopName).append("'").append("摄像头");
			this.setTitle(mShopName+"");
		}
		// 显示ProgressDialog
		showLoader(true, true);
		initDatas();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Defaulting to 0 matches no branch, so an intent without ACTION_TYPE changes nothing.
		int type = intent.getIntExtra(ACTION_TYPE, 0);

		if (type == ACTION_ADD)
		{
			refreshLists();
		} else if (type == ACTION_DELETE)
		{
			// A missing id reads as 0 and is skipped; otherwise the first row whose video id
			// matches is removed and the scan stops.
			int id = intent.getIntExtra("e_id", 0);
			if (id != 0)
			{
				for (int i = 0; i < mAdapter.getRealCount(); i++)
				{
					VideoListItem item = (VideoListItem) mAdapter.getItem(i);
					if (item.getVideoId() == id)
					{
						mAdapter.removeFeedItem(item);
						break;
					}
				}
			}
		} else if (type == ACTION_REPAIR)
		{
			// The renamed camera is patched in place and the adapter notified, rather than
			// reloading the whole list.
			MyShopCameraItem item = (MyShopCameraItem) intent.getSerializableExtra("e_data");
			for (int i = 0; i < mAdapter.getRealCount(); i++)
			{
				VideoListItem temp = (VideoListItem) mAdapter.getItem(i);
				if (temp.getVideoId() == item.cameraId)
				{
						temp.setTitle(item.name);
						mAdapter.notifyDataSetChanged();
					break;
				}
			}

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("e_id",ShopId);
		outState.putString("e_name",mShopName);
	}

	@Override
	protected void onDestroy()
	{
		// A restored instance closed before registering.
		if (mHandler != null)
			AppBus.main.unregister(this);
		super.onDestroy();
	}

	@Override
	public void onCompleteLoadInstance(boolean bSuccess)
	{
		super.onCompleteLoadInstance(bSuccess);
		// A restored instance closes without setting up, so it has nothing to load.
		if (mHandler == null)
			return;

		// The first refresh waits for the long transition duration; handleMessage matches the same
		// message code.
		mHandler.sendEmptyMessageDelayed(0x01A6, getResources().getInteger(R.integer.activity_transition_duration_long_ms));

		showLoader(false);
	}

	protected void initDatas()
	{
		showStickyButton(false);
		mListView.setDividerHeight(0);
		// Transparent selector and zero divider height leave row spacing to the padding set below.
		mListView.setSelector(R.color.transparent);
		int topP = (int) getResources().getDimension(R.dimen.AMapNavTheme);
		int leftRight = (int) getResources().getDimension(R.dimen.space_middle);
		mListView.setPadding(leftRight, topP, leftRight, 0);
		mAdapter = new MyShopCameraAdapter(this, false,ShopId);
		mAdapter.setHasSticky(false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A tapped row opens AYAddCamera in repair mode with that row's video id; its
				// result comes back through onNewIntent.
				VideoListItem item = (VideoListItem) mAdapter.getItem(position);
				if (item != null)
				{
					Intent intent = new Intent(AYMyCamera.this, AYAddCamera.class);
					intent.putExtra(AYMyCamera.ACTION_TYPE, AYMyCamera.ACTION_REPAIR);
					intent.putExtra("e_id", item.getVideoId());
					startActivity(intent);
				}
			}
		});
		// 右上角添加按钮
		setActionBarRightButton(R.string.sm_info_add, 0);
	}

	@Override
	public void onClickActionBarRight(View view)
	{
		super.onClickActionBarRight(view);
		startActivity(new Intent(this, AYAddCamera.class).putExtra(ACTION_TYPE, ACTION_ADD));
	}

	@Override
	protected void refreshLists()
	{
		super.refreshLists();
		mAdapter.refresh();
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0x01A6:
				refreshLists();
				return true;
		}

		return false;
	}

	@Subscribe
	public void onFinishLoadList(FinishLoadMemberListEvent event)
	{
		if (swipeRefreshLayout != null)
		{
			swipeRefreshLayout.setRefreshing(false);
		}
		// The empty view appears only when the adapter holds no real rows after a load.
		showEmptyResults((mAdapter.getRealCount() == 0) ? true : false);
	}

}
