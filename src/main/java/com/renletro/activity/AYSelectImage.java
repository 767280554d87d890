/*
 * Lets the user pick up to a given number of photos from the device's image store and preview any
 * one of them full screen. onCreate queries the media store, reads file paths on a worker thread,
 * then posts message 5. handleCustomMessage turns that message into updateList, which fills the
 * grid adapter. The adapter reports selection changes through onRefreshViewer, which updates the
 * title. The right action-bar button returns the selected ids to the caller. While the preview
 * group is visible, the back key and both action-bar buttons close the preview instead of leaving
 * the screen.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.adapters.ImageListAdapter;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnUpdateUI;
import com.renletro.models.PhotoItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.views.EmptyResults;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import java.util.ArrayList;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class AYSelectImage extends BaseCustomLoaderActivity implements IOnUpdateUI {
    private GridView mGrid;
    /**
     * Selection limit passed to the adapter and shown in the title; it defaults to 5 when the
     * "e_data" extra is absent.
     */
    private int mMaxCount;
    private ImageListAdapter mAdapter;
    private View mImageGroup;
    TouchImageView imageView;
    ProgressBar spinner;
    EmptyResults emptyView;

    /**
     * Filled only by the worker thread in onCreate, and read by updateList only after message 5
     * arrives, so the list is complete before the adapter sees it.
     */
    private ArrayList<FeedItem> imageUrls;

    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, AYSelectImage.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.make_photo_gallery);
        setActionBarRightText("确认");

        // A fresh launch reads the limit from the intent; a recreated activity reads the value
        // that onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            mMaxCount = getIntent().getIntExtra("e_data", 5);
        } else {
            mMaxCount = savedInstanceState.getInt("e_data", 5);
        }

        mGrid = (GridView) findViewById(R.id.grid_content);
        mImageGroup = findViewById(R.id.image_group);
        // The preview starts hidden, so the grid is what the user sees first.
        mImageGroup.setVisibility(View.INVISIBLE);

        imageView = (TouchImageView) mImageGroup.findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(true);
            }
        });
        spinner = (ProgressBar) mImageGroup.findViewById(R.id.loading);
        emptyView = (EmptyResults) mImageGroup.findViewById(R.id.empty_results);
        emptyView.setTitleColor(getResources().getColor(R.color.white));
        emptyView.setTitleSize(getResources().getDimensionPixelSize(R.dimen.normal_text_size) / 2);

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // Newest photos come first because rows are sorted by DATE_TAKEN descending; only the DATA
        // column (file path) is used later.
        final Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        imageUrls = new ArrayList<FeedItem>();

        // Read image paths off the UI thread, then notify the handler to build the grid
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int index = 0; index < imageCursor.getCount(); index++) {
                    imageCursor.moveToPosition(index);
                    int dataColumnIndex = imageCursor.getColumnIndex(
                            MediaStore.Images.Media.DATA);

                    PhotoItem item = new PhotoItem();
                    // The id is the row's position in the sorted cursor, starting at 0, not the
                    // media store _ID, so ids match grid order.
                    item.setID(index);
                    item.setName(imageCursor.getString(dataColumnIndex));
                    imageUrls.add(item);
                }
                imageCursor.close();
                // The cursor is closed before the message is sent, so the UI thread never touches
                // it.
                mHandler.sendEmptyMessage(5);
            }
        }).start();

        // The loader stays up until updateList hides it after the worker thread finishes.
        showLoader(true, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("e_data", mMaxCount);
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        // Message 5 is handled here only when the base class has not already consumed it.
        if (!super.handleCustomMessage(msg)) {
            int id = msg.what;
            switch (id) {
                case 5:
                    updateList();
                    return true;
            }

            return false;
        }
        return false;
    }

    /**
     * show=true returns to the grid and re-enables the confirm button; show=false opens the
     * preview and disables that button, so nothing can be confirmed while previewing.
     */
    private void showList(boolean show) {
        if (show) {
            enableActionBarRightButton();
            mImageGroup.setVisibility(View.INVISIBLE);
        } else {
            disableActionBarRightButton(false);
            mImageGroup.setVisibility(View.VISIBLE);
        }
    }

    public void onClickItem(String path) {
        showList(false);
        MyApplication.imageLoader.displayImage("file://" + path, imageView, MyApplication.blankImgOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageView.setFailed(true);
                imageView.invalidate();
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                spinner.setVisibility(View.GONE);
                // When loading fails, the message depends on whether the network is usable.
                if (!AndroidUtils.isNetworkValid(AYSelectImage.this)) {
                    emptyView.setTitle(R.string.network_invalid);
                } else {
                    emptyView.setTitle(R.string.refresh_empty_hint2);
                }
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setFailed(false);
                spinner.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    private void updateList() {
        showLoader(false);

        mAdapter = new ImageListAdapter(this, this, mMaxCount);
        mGrid.setAdapter(mAdapter);
        mAdapter.addFeedItems(imageUrls, false);
    }

    @Override
    public void onRefreshViewer() {
        // For example, 2 selected out of a limit of 5 gives a title ending in "(2/5)"; with none
        // selected the plain title returns.
        int count = mAdapter.getSelectedIds().size();
        if (count == 0) {
            setTitle(R.string.make_photo_gallery);
        } else {
            setTitle(String.format("选择图片(%d/%d)", count, mMaxCount));
        }
    }

    @Override
    public void onClickActionBarLeft(View rightButton) {
        if (mImageGroup != null && mImageGroup.getVisibility() == View.VISIBLE) {
            showList(true);
        } else {
            super.onClickActionBarLeft(rightButton);
        }
    }

    @Override
    public void onClickActionBarRight(View rightButton) {
        // Confirming while the preview is open only closes the preview.
        if (mImageGroup != null && mImageGroup.getVisibility() == View.VISIBLE) {
            showList(true);
        } else {
            super.onClickActionBarRight(rightButton);

            // The result is set only when at least one item is selected. With none selected the
            // activity still finishes, and the caller gets Android's default canceled result.
            if (mAdapter.getSelectedIds().size() > 0) {
                Intent intent = new Intent();
                ArrayList<String> ids = mAdapter.getSelectedIds();
                intent.putStringArrayListExtra("e_data", ids);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_select_image;
    }

    @Override
    public void onBackPressed() {
        if (mImageGroup != null && mImageGroup.getVisibility() == View.VISIBLE) {
            showList(true);
        } else {
            super.onBackPressed();
        }
    }
}
