/*
 * Shows one video thumbnail and title and starts a player when tapped. In a group cell, attributes
 * set its index and group id, and each click looks the video up in LocalInfoManager; an individual
 * cell gets its data from the setters. A click with a missing type, id or name shows an offline
 * toast; type 3 opens AYYouKuPlayer, and type 1 opens AYQBPlayer if the QB server login is done,
 * or else broadcasts a login request.
 */
package com.renletro.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletro.activity.player.AYQBPlayer;
import com.renletro.activity.player.AYYouKuPlayer;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.LocalInfoManager;
import com.renletro.models.VideoListItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.ToastFactory;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class VideoSummaryCellView extends LinearLayout {
	protected LinearLayout mRootView;
	private BaseImageView mCover;
	private TextView mTitle;

	private int mId;
	private int mGroupId;
	private Context mContext;

	/**
	 * Set by the individual constructor or setIndividual; inflating with attributes clears it.
	 */
	private boolean mIndividual;
	private String mVideoId;
	private String mVerifyCode = "";
	private int mVideoType;
	private String mVideoName;
	private String mCoverUrl;
	private int mCameraId;

	public VideoSummaryCellView(Context c, AttributeSet attrs) {
		super(c, attrs);

		// -1 marks index, group id and type as unset; a type of -1 makes a click show the offline
		// toast.
		mId = -1;
		mGroupId = -1;
		mVideoId = null;
		mVideoType = -1;
		mVideoName = null;
		mCoverUrl = null;
		mContext = c;

		setupViews(attrs);
	}

	public VideoSummaryCellView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);

		mId = -1;
		mGroupId = -1;
		mVideoId = null;
		mVideoType = -1;
		mVideoName = null;
		mCoverUrl = null;
		mContext = c;

		setupViews(attrs);

	}

	public VideoSummaryCellView(Context c, boolean individual) {
		super(c);
		mId = -1;
		mGroupId = -1;
		mVideoId = null;
		mVideoType = -1;
		mVideoName = null;
		mCoverUrl = null;

		mContext = c;
		mIndividual = individual;

		setupViews(null);
	}

	private void setupViews(AttributeSet attrs) {
		mRootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.item_video_list, this);

		mCover = (BaseImageView) mRootView.findViewById(R.id.img_cover);
		mTitle = (TextView) mRootView.findViewById(R.id.camera_title);

		if (attrs != null) {
			mIndividual = false;
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.VideoSummaryCellView, 0, 0);
			// styleable indices: 0 cover, 1 group id, 2 index, 3 title
			a.getString(0);
			String title = a.getString(3);
			// These default to 0 when the attributes are absent, not to the -1 the constructors
			// set.
			int id = a.getInteger(2, 0);
			int groupId = a.getInteger(1, 0);
			a.recycle();

			mTitle.setText(title);

			mId = id;
			mGroupId = groupId;
		}

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// The grid size comes from the list interval dimension; a 300x200 cell gives an individual
		// cover of 180x120, truncated to int.
		Point p = MiscUtils.getGridSize((int) getResources().getDimension(
				R.dimen.video_list_interval));

		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mCover
				.getLayoutParams();
		if (mIndividual) {
			para.width = (int) (p.x * 0.6f);
			para.height = (int) (p.y * 0.6f);
		} else {
			para.width = p.x;
			para.height = p.y;
		}
		mCover.setLayoutParams(para);

		mRootView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Group cells reload their fields from the shared group list on every click; an
				// index at or beyond the list size keeps the previous values.
				if (!mIndividual) {
					ArrayList<FeedItem> items = LocalInfoManager.getInstance()
							.getGroup(mGroupId);

					if (mId < items.size()) {
						VideoListItem item = (VideoListItem) items.get(mId);

						if (item != null) {
							mVideoType = item.getVideoType();
							mVideoId = item.getSerial();
							mVideoName = item.getTitle();
							mCameraId = item.getVideoId();
							mCoverUrl = item.getImgUrl();
						}
					}
				}

				// Runs after the lookup, so an individual cell whose setters were never called
				// also shows the offline toast.
				if (mVideoType == -1 || TextUtils.isEmpty(mVideoId)
						|| TextUtils.isEmpty(mVideoName)) {
					ToastFactory.getInstance().showToast(mContext,
							mContext.getString(R.string.video_offline));
				} else {
					Intent intent = null;
					// Only types 3 and 1 build an intent; any other type leaves it null, and the
					// click does nothing more.
					if (mVideoType == 3) {
						intent = new Intent(mContext, AYYouKuPlayer.class);
						intent.putExtra("e_id", mCameraId);
						intent.putExtra("e_video_id", mVideoId);
						intent.putExtra("e_video_name", mVideoName);
					} else if (mVideoType == 1) {
						if (AppApi.getInstance().isLoginedQBServer()) {
							intent = new Intent(mContext, AYQBPlayer.class);
							intent.putExtra("e_id", mCameraId);
							intent.putExtra("e_video_id", mVideoId);
							intent.putExtra("e_video_name", mVideoName);
						} else {
							// No player starts here; the broadcast and wait message mean the user
							// has to tap again after logging in.
							Intent login = new Intent();
							login.setAction("com.renletro.ServiceEventReceiver");
							mContext.sendBroadcast(login);
							AndroidUtils.showMsg(mContext, R.string.yt_common_wait);
						}
					}

					if (intent != null) {
						// The bare cover image name, without the server prefix, goes to the player
						// under e_localefile.
						intent.putExtra("e_localefile", mCoverUrl);

						mContext.startActivity(intent);
					}
				}
			}
		});
	}

	public int getIndex() {
		return mId;
	}

	public void setIndex(int index) {
		mId = index;
	}

	public void setGroupId(int id) {
		mGroupId = id;
	}

	public BaseImageView getCover() {
		return mCover;
	}

	public TextView getTitle() {
		return mTitle;
	}

	public String getVideoId() {
		return mVideoId;
	}

	public void setVideoId(String id) {
		mVideoId = id;
	}

	public String getVideoName() {
		return mVideoName;
	}

	public void setVideoName(String name) {
		mVideoName = name;
		mTitle.setText(mVideoName);
	}
	
	public void setVerifyCode(String code)
	{
		mVerifyCode = code;
	}

	public int getVideoType() {
		return mVideoType;
	}

	public void setVideoType(int type) {
		mVideoType = type;
	}

	public void setIndividual(boolean individual) {
		mIndividual = individual;
	}

	public int getCameraId() {
		return mCameraId;
	}

	public void setCameraId(int id) {
		mCameraId = id;
	}

	public String getCoverUrl() {
		return mCoverUrl;
	}

	/**
	 * Stores the bare name but loads the cover from the media path prefix plus that name, with
	 * ys_default as placeholder.
	 */
	public void setCoverUrl(String url) {
		mCoverUrl = url;

		mCover.setImageUri("http://media.example:9005/app/images/video/" + url,
				R.drawable.ys_default);
	}
}
