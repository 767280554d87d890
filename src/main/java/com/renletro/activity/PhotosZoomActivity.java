/*
 * Reads the photo list, the start index and the removal flag from the intent, and feeds the list
 * to a ViewPager through an inner adapter that builds one zoomable view per page. onPageSelected
 * keeps mCurrentPosition, the title and the remove button in step with the pager. A removal edits
 * the same list the adapter reads and then forces every page to be rebuilt. finish is overridden,
 * so whichever way the screen closes, the caller receives the current list.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.views.UrlOrFileTouchImageView;
import com.renletro.youtu.R;

import java.util.ArrayList;

/**
 * Shows photos (web urls or file paths) one per page, zoomable, starting at the chosen one; the
 * title tells which one of how many. When removing is enabled, the bar's right button removes the
 * photo shown. The remaining list goes back to the caller as "listing".
 */
public class PhotosZoomActivity extends BaseCustomLoaderActivity implements ViewPager.OnPageChangeListener {

    protected static final String EXTRA_PHOTOS = "listing";
    protected static final String EXTRA_INDEX = "which_picture";
    protected static final String EXTRA_ENABLE_REMOVE = "enable_remove_photo";

    protected ArrayList<String> mPhotos;
    protected int mCurrentPosition;
    protected boolean mEnableRemovePhoto;
    protected View mVBtnRemovePhoto;
    private ViewPager mViewPager;

    public static Intent intentWithPhotos(Context context, ArrayList<String> photos, int currentIndex, boolean enableRemovePhoto) {
        Intent intent = new Intent(context, PhotosZoomActivity.class);
        intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
        intent.putExtra(EXTRA_INDEX, currentIndex);
        intent.putExtra(EXTRA_ENABLE_REMOVE, enableRemovePhoto);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photos_zoom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives an empty list, so the size checks and the adapter never see null.
        mPhotos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (mPhotos == null) {
            mPhotos = new ArrayList<String>();
        }
        mEnableRemovePhoto = getIntent().getBooleanExtra(EXTRA_ENABLE_REMOVE, false);
        mCurrentPosition = getIntent().getIntExtra(EXTRA_INDEX, 0);

        setActionBarRightText(R.string.common_delete);
        // The base class's right bar view becomes the remove button that updateViewRemoveBtn shows
        // or hides.
        mVBtnRemovePhoto = right;
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCurrentPhoto();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new PhotosAdapter());
        mViewPager.addOnPageChangeListener(this);
        // ViewPager clamps the index to the list, so an index of 5 with three photos opens the
        // third.
        mViewPager.setCurrentItem(mCurrentPosition);
        // Called by hand because setCurrentItem need not fire the listener for the first page.
        // getCurrentItem gives the clamped index, so in that example the title reads "3/3".
        onPageSelected(mViewPager.getCurrentItem());
    }

    protected void updateViewRemoveBtn() {
        mVBtnRemovePhoto.setVisibility(mEnableRemovePhoto ? View.VISIBLE : View.GONE);
    }

    private void removeCurrentPhoto() {
        // Guards against an index outside the list, such as a press when no photos remain.
        if (mCurrentPosition < 0 || mCurrentPosition >= mPhotos.size()) {
            return;
        }
        mPhotos.remove(mCurrentPosition);
        if (mPhotos.isEmpty()) {
            // Removing the last photo closes the screen, and finish then returns the empty list.
            finish();
            return;
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        // After the change the pager keeps its index if it still exists, otherwise it moves to the
        // last page. For example, removing index 2 of three leaves index 1 and the title "2/2".
        // The title is refreshed here because the pager need not report a selection when the index
        // stays the same.
        onPageSelected(mViewPager.getCurrentItem());
    }

    @Override
    public void finish() {
        // Every close, including the back key, returns RESULT_OK with the list as it now stands,
        // whether or not anything was removed.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PHOTOS, mPhotos));
        super.finish();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        setTitle((position + 1) + "/" + mPhotos.size());
        updateViewRemoveBtn();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PhotosAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            UrlOrFileTouchImageView page = new UrlOrFileTouchImageView(container.getContext());
            page.setUrl(mPhotos.get(position));
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a removal.
            return POSITION_NONE;
        }
    }
}
