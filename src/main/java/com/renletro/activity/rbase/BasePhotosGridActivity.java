/*
 * Base for screens that show a grid of photo file paths, where a photo can be zoomed or a new one
 * added. The grid is set up in onCompleteLoadInstance, after the shared load, so the fields
 * created there stay null until then. Tapping a photo opens PhotosZoomActivity, whose returned
 * list replaces the current one. Tapping any other cell opens the photo popup, whose result
 * PhotosUtils handles with this activity as listener, and onFinishCompressUpload adds the returned
 * path.
 */
package com.renletro.activity.rbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renletro.activity.PhotosZoomActivity;
import com.renletro.adapters.PhotosGridAdapter;
import com.renletro.interfaces.ICompressUploadListener;
import com.renletro.utils.FileNameUtils;
import com.renletro.utils.PhotosUtils;
import com.renletro.views.LinearGridView;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotosGridActivity extends BaseCustomLoaderActivity implements ICompressUploadListener {
    protected PhotosUtils mPhotoUtils;
    protected LinearGridView mGridPhotos;
    protected List<String> mPhotoFilePaths;
    protected String mPhotoFromCameraFilePath;
    protected PhotosGridAdapter mPhotosAdapter;

    /**
     * Passed to the adapter and the zoom screen. It must be set through setEditable before
     * onCompleteLoadInstance to affect the adapter built there.
     */
    protected boolean mEditable;

    /**
     * Request code that separates zoom results from photo-picking results in onActivityResult.
     */
    public static final int PHOTOS_ZOOM_REQUEST_CODE = 950;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCompleteLoadInstance(boolean isLoadInstance) {
        super.onCompleteLoadInstance(isLoadInstance);

        mPhotoUtils = new PhotosUtils(this);

        mPhotoFilePaths = new ArrayList<String>();
        mGridPhotos = (LinearGridView) findViewById(R.id.grid_photos);
        // The adapter gets the same list object as mPhotoFilePaths until a zoom result or
        // setPhotoFilePaths replaces the field.
        mPhotosAdapter = new PhotosGridAdapter(this, mPhotoFilePaths, mEditable);
        mGridPhotos.setAdapter(mPhotosAdapter);

        mGridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                PhotosGridAdapter photosGridAdapter = null;
                if (parent.getAdapter() instanceof PhotosGridAdapter) {
                    photosGridAdapter = (PhotosGridAdapter) parent.getAdapter();
                }

                if (photosGridAdapter != null) {
                    if (photosGridAdapter.isPhoto(position)) {
                        // The cast needs mPhotoFilePaths to be an ArrayList, which holds for the
                        // list created here and for the list a zoom result returns.
                        Intent startingIntent = PhotosZoomActivity.intentWithPhotos(BasePhotosGridActivity.this, (ArrayList<String>) mPhotoFilePaths, position, mEditable);
                        startActivityForResult(startingIntent, PHOTOS_ZOOM_REQUEST_CODE);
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

    protected void setEditable(boolean isEdit) {
        this.mEditable = isEdit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PhotosUtils is asked first. When it takes the result, the loader stays shown until
        // onFinishCompressUpload hides it.
        if (mPhotoUtils.onReturnObtainedPhoto(requestCode, data, mPhotoFromCameraFilePath, this)) {
            showLoader(true, false);
        } else if (requestCode == PHOTOS_ZOOM_REQUEST_CODE && data != null) {
            // The list returned under "listing" replaces the current one; with no data the current
            // list is kept.
            mPhotoFilePaths = data.getStringArrayListExtra("listing");
            mPhotosAdapter.setPhotos((ArrayList<String>) mPhotoFilePaths);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinishCompressUpload(Object object) {
        showLoader(false);
        if (object != null && object instanceof String) {
            String result = (String) object;
            // Only a String result is added. Null or any other type just hides the loader.
            mPhotosAdapter.addPhoto(result);
        }
    }

    protected void popupDialogObtainPhoto() {
        // A new file name is made on each popup and kept in a field so onActivityResult can hand
        // the camera output path back to PhotosUtils.
        mPhotoFromCameraFilePath = FileNameUtils.newPhotoFileName();

        mPhotoUtils.popupWindowMakePhoto(this, mPhotoFromCameraFilePath);
    }

    protected List<String> getPhotoFilePaths() {
        return mPhotoFilePaths;
    }

    protected PhotosGridAdapter getPhotosAdapter() {
        return mPhotosAdapter;
    }

    protected void setPhotoFilePaths(List<String> photoFilePaths) {
        this.mPhotoFilePaths = photoFilePaths;
        // Unlike the zoom path, this also reapplies the editable flag to the adapter.
        mPhotosAdapter.setPhotos(mPhotoFilePaths, mEditable);
    }

    protected void setEditablePhotos(boolean isEdit){
        // Changes only the adapter and leaves mEditable as it was, so later zoom screens still get
        // the earlier flag.
        mPhotosAdapter.setEditable(isEdit);
    }
}
