/*
 * Shows a grid of photo file paths and lets subclasses add, view and replace photos through three
 * routes: a picker result under request code 10004, a camera or gallery result that PhotosUtils2
 * compresses and uploads in the background before reporting back through onFinishCompressUpload,
 * and the zoom screen, whose returned list replaces the grid's contents. The path list is created
 * in onCreate and handed to the adapter in onCompleteLoadInstance, so mEditable must be set before
 * that call to reach the adapter. The adapter-based helpers near the end only work after
 * onCompleteLoadInstance has built the adapter.
 */
package com.renletro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.adapters.PhotosGridAdapter;
import com.renletro.interfaces.ICompressUploadListener;
import com.renletro.utils.FileNameUtils;
import com.renletro.utils.PhotosUtils2;
import com.renletro.views.LinearGridView;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity for showing photos in grid view covered with compress & upload method in Async.
 */
public abstract class BasePhotosGridActivity2 extends BaseCustomLoaderActivity implements ICompressUploadListener {
    /**
     * Request code for the zoom screen; its result carries a "listing" extra that replaces the
     * current paths in onActivityResult.
     */
    public static final int PHOTOS_ZOOM_REQUEST_CODE = 950;

    protected PhotosUtils2 mPhotoUtils;
    protected PhotosGridAdapter mPhotosAdapter;
    protected LinearGridView  mGridPhotos;
    protected String mPhotoFromCameraFilePath;
    /**
     * Passed to the adapter once when it is built, to every zoom intent, and again by
     * setPhotoFilePaths; setEditable alone does not update an adapter that already exists.
     */
    protected boolean mEditable;

    /**
     * photo file paths compress done.
     */
    protected List<String> mPhotoFilePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPhotoUtils = new PhotosUtils2(this);
        // Starts as an ArrayList, which the cast in the click handler relies on when passing the
        // list to the zoom screen.
        mPhotoFilePaths = new ArrayList<>();
    }

    @Override
    public void onCompleteLoadInstance(boolean hasValidInstance) {
        super.onCompleteLoadInstance(hasValidInstance);

        mGridPhotos = (LinearGridView)findViewById(R.id.grid_photos);
        mPhotosAdapter = new PhotosGridAdapter(this, mPhotoFilePaths, mEditable);
        mGridPhotos.setAdapter(mPhotosAdapter);
        mGridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotosGridAdapter adapter = null;
                // If the grid's adapter is not a PhotosGridAdapter, adapter stays null and the tap
                // is ignored.
                if (parent.getAdapter() instanceof PhotosGridAdapter) {
                    adapter = (PhotosGridAdapter) parent.getAdapter();
                }

                if (adapter != null) {
                    // A photo cell opens the zoom screen at that position; any other cell opens
                    // the dialog for obtaining a new photo.
                    if (adapter.isPhoto(position)) {
                        Intent intent = PhotosZoomActivity.intentWithPhotos(BasePhotosGridActivity2.this, (ArrayList<String>) mPhotoFilePaths, position, mEditable);
                        startActivityForResult(intent, PHOTOS_ZOOM_REQUEST_CODE);
                    } else {
                        popupDialogObtainPhoto();
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void setEditable(boolean editable) {
        mEditable = editable;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker result: every path in the "e_data" extra is added with the flag false, then the
        // grid is refreshed once instead of once per photo.
        if (requestCode == 10004 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> selectedObjects = data.getStringArrayListExtra("e_data");
                for (int i=0; i<selectedObjects.size(); i++) {
                    mPhotosAdapter.addPhoto(selectedObjects.get(i), false);
                }

                mPhotosAdapter.notifyDataSetChanged();
            }
        } else {
            // The camera file path chosen in popupDialogObtainPhoto is passed back, and this
            // activity is the listener; a true return means background work has started, which
            // ends in onFinishCompressUpload.
            if (mPhotoUtils != null && mPhotoUtils.onReturnObtainedPhoto(requestCode, data, mPhotoFromCameraFilePath, this)) {
                showLoader(true, false); // compress & upload in background thread.
            } else if (requestCode == PHOTOS_ZOOM_REQUEST_CODE && data != null) {
                mPhotoFilePaths = data.getStringArrayListExtra("listing");
                if (mPhotosAdapter != null) {
                    mPhotosAdapter.setPhotos((List<String>) mPhotoFilePaths);
                }
            }
        }

        // Super runs after this class's handling, for every request code, including the ones
        // handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinishCompressUpload(Object object) {
        // Hides the loader shown in onActivityResult; a null or non-String result only hides it
        // and adds nothing.
        showLoader(false);

        if (object != null && object instanceof String) {
            String filePath = (String) object;
            mPhotosAdapter.addPhoto(filePath);
        }
    }

    /**
     * Popup DIALOG window to obtain photo.
     */
    protected void popupDialogObtainPhoto() {
        // A new file name is generated for each dialog and kept in the field so that
        // onActivityResult can hand it to PhotosUtils2 when the camera returns.
        mPhotoFromCameraFilePath = FileNameUtils.newPhotoFileName();
        mPhotoUtils.popupWindowMakePhoto(this, mPhotoFromCameraFilePath);
    }

    protected List<String> getPhotoFilePaths() {
        return mPhotoFilePaths;
    }

    protected PhotosGridAdapter getPhotosAdapter() {
        return mPhotosAdapter;
    }

    /**
     * Uses the adapter, so it must not run before onCompleteLoadInstance; the current mEditable
     * value is re-applied with the new paths.
     */
    protected void setPhotoFilePaths(List<String> photoFilePaths) {
        mPhotoFilePaths = photoFilePaths;
        mPhotosAdapter.setPhotos(mPhotoFilePaths, mEditable);
    }

    protected void setEditablePhotos(boolean editable) {
        mPhotosAdapter.setEditable(editable);
    }

}
