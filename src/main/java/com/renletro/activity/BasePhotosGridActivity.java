/*
 * Base for screens that show a grid of photo file paths, where the user can open a photo in the
 * zoom screen or add one. Setup happens in onCompleteLoadInstance, which creates the path list,
 * the PhotosGridAdapter and the grid's click handling. An added photo comes back through
 * onActivityResult and goes to PhotosUtils for compression and upload with this activity as
 * listener. onFinishCompressUpload then adds the resulting path to the adapter, and a loader
 * covers the wait. The zoom screen returns an edited path list, which replaces the current one.
 */
package com.renletro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.adapters.PhotosGridAdapter;
import com.renletro.interfaces.ICompressUploadListener;
import com.renletro.utils.FileNameUtils;
import com.renletro.utils.PhotosUtils;
import com.renletro.views.LinearGridView;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotosGridActivity extends BaseCustomLoaderActivity
        implements ICompressUploadListener {
    /**
     * Request code for the zoom screen, checked in onActivityResult.
     */
    public final static int PHOTOS_ZOOM_REQUEST_CODE = 0x3B6;
    protected LinearGridView mGridPhotos;
    protected PhotosGridAdapter mPhotosAdapter;
    protected PhotosUtils mPhotoUtils;
    /**
     * Read when the adapter is built and when the zoom screen opens, so setEditable must be called
     * before onCompleteLoadInstance; after that, setEditablePhotos changes only the adapter.
     */
    protected boolean mEditable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setEditable(boolean editable) {
        mEditable = editable;
    }

    protected List<String> mPhotoFilePaths;
    /**
     * Target file for a camera shot, set in popupDialogObtainPhoto and passed back to PhotosUtils
     * when the result arrives.
     */
    protected String mPhotoFromCameraFilePath;

    @Override
    public void onCompleteLoadInstance(boolean bIsRestoring) {
        super.onCompleteLoadInstance(bIsRestoring);

        mPhotoUtils = new PhotosUtils(this);

        mPhotoFilePaths = new ArrayList<>();
        mGridPhotos = (LinearGridView) findViewById(R.id.grid_photos);
        // The adapter starts with the same list object the activity holds.
        mPhotosAdapter = new PhotosGridAdapter(this, mPhotoFilePaths, mEditable);
        mGridPhotos.setAdapter(mPhotosAdapter);
        mGridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotosGridAdapter adapter =
                        parent.getAdapter() instanceof PhotosGridAdapter ?
                        (PhotosGridAdapter) parent.getAdapter() : null;
                if (adapter != null) {
                    // Any position the adapter does not report as a photo opens the photo source
                    // popup instead of the zoom screen.
                    boolean isPhoto = adapter.isPhoto(position);
                    if (isPhoto) {
                        // The cast needs mPhotoFilePaths to be an ArrayList, which holds for the
                        // list created here and for the one returned by the zoom screen.
                        Intent intent = PhotosZoomActivity.intentWithPhotos(
                                BasePhotosGridActivity.this,
                                (ArrayList<String>)mPhotoFilePaths,
                                position,
                                mEditable);
                        startActivityForResult(intent, PHOTOS_ZOOM_REQUEST_CODE);
                    }
                    else {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PhotosUtils checks every result first; when it takes a result it starts
        // compress-and-upload, and the loader shown here is hidden in onFinishCompressUpload.
        if (mPhotoUtils.onReturnObtainedPhoto(requestCode, data, mPhotoFromCameraFilePath, this)) {
            showLoader(true, false);
        }
        else if (requestCode == PHOTOS_ZOOM_REQUEST_CODE && data != null) {
            // The zoom screen's returned list replaces the held list; any result that carries data
            // counts, whatever the result code.
            mPhotoFilePaths = data.getStringArrayListExtra("listing");
            mPhotosAdapter.setPhotos(mPhotoFilePaths);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinishCompressUpload(Object object) {
        showLoader(false);

        // Only a String result is treated as a new photo path; any other result just hides the
        // loader.
        if (object != null && object instanceof String) {
            String path = (String) object;
            mPhotosAdapter.addPhoto(path);
        }
    }

    protected void popupDialogObtainPhoto() {
        // A new file name is generated on every popup and kept so that onActivityResult can pass
        // it to PhotosUtils.
        mPhotoFromCameraFilePath = FileNameUtils.newPhotoFileName();
        mPhotoUtils.popupWindowMakePhoto(this, mPhotoFromCameraFilePath);
    }

    protected List<String> getPhotoFilePaths() {
        return mPhotoFilePaths;
    }

    protected PhotosGridAdapter getPhotosAdapter() {
        return mPhotosAdapter;
    }

    protected void setPhotoFilePaths(List<String> photos) {
        mPhotoFilePaths = photos;
        // This also reapplies mEditable to the adapter, which the zoom result path does not do.
        mPhotosAdapter.setPhotos(mPhotoFilePaths, mEditable);
    }

    protected void setEditablePhotos(boolean editable) {
        mPhotosAdapter.setEditable(editable);
    }
}
