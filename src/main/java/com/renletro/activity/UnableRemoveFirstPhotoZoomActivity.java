/*
 * Runs a photo zoom screen in which the first photo can never be removed. The remove button is
 * visible only when removal is enabled and the current page is past index 0. It is re-evaluated
 * after the parent class handles each page change.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public class UnableRemoveFirstPhotoZoomActivity extends PhotosZoomActivity {

    /**
     * Packs the photo list, the starting index and the removal flag into extras for the zoom
     * screen.
     */
    public static Intent intentWithPhotos(Context context, ArrayList<String> photos, int currentIndex, boolean enableRemovePhoto) {
        Intent intent = new Intent(context, UnableRemoveFirstPhotoZoomActivity.class);

        intent.putStringArrayListExtra("listing", photos);
        intent.putExtra("which_picture", currentIndex);
        intent.putExtra("enable_remove_photo", enableRemovePhoto);

        return intent;
    }

    @Override
    protected void updateViewRemoveBtn() {
        // With removal enabled, position 0 hides the button and position 1 shows it.
        if (mEnableRemovePhoto && mCurrentPosition > 0) {
            mVBtnRemovePhoto.setVisibility(View.VISIBLE);
        } else {
            mVBtnRemovePhoto.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateViewRemoveBtn();
    }

}
