package com.renletro.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import java.util.List;

public class PhotosGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mPhotoPaths;
	private boolean mEditable;
	/**
	 * Maximum number of photos, effectively unlimited by default; it hides the add cell and blocks
	 * the two-argument addPhoto.
	 */
	private int mLimitCount = Integer.MAX_VALUE;
	class ViewHolder {
		BaseImageView mImgPhoto;
	}

	public PhotosGridAdapter(Context ctx, List<String> photoPaths, boolean editable) {
		mContext    = ctx;
		mPhotoPaths = photoPaths;
		mEditable   = editable;
	}

    public PhotosGridAdapter(Context ctx, List<String> photoPaths, boolean edit, int imgW, int imgH) {
        mContext    = ctx;
        mPhotoPaths = photoPaths;
        mEditable   = edit;
    }

	@Override
	public int getCount() {
		// With 3 photos, editable and a limit of 9 there are 4 cells; at 9 photos the add cell
		// disappears and there are 9.
		return mPhotoPaths.size() + (mEditable && mPhotoPaths.size() < mLimitCount ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// The add cell's position lies past the list, so it gives null.
		if (position < mPhotoPaths.size()) {
			return mPhotoPaths.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public boolean isPhoto(int position) {
		return position < mPhotoPaths.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a null check is needed because every view this adapter inflates is tagged with its
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_photo, parent, false);
			holder = new ViewHolder();
			holder.mImgPhoto = (BaseImageView) convertView.findViewById(R.id.img_photo);
			convertView.setTag(holder);

		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
        String picUrl = null;
		if (isPhoto(position)) {
	        picUrl = (String) getItem(position);
            // An empty entry leaves the image view unchanged, so a recycled cell keeps its
            // previous picture.
            if (!TextUtils.isEmpty(picUrl)) {
                holder.mImgPhoto.setImageUrl(getFullUrlOrFilePhotoUrl(picUrl));
            }
		} 
		else {
            holder.mImgPhoto.setImageUrl("drawable://" + R.drawable.icon_add_info);
		}

		return convertView;
	}
	
	public void setPhotos(List<String> photoPaths) {
		mPhotoPaths = photoPaths;
		notifyDataSetChanged();
	}
	
	public void setPhotos(List<String> photoPaths, boolean editable) {
		mPhotoPaths = photoPaths;
		mEditable   = editable;
		notifyDataSetChanged();
	}
	
	public void addPhoto(String photoPath) {
	    // Unlike the two-argument overload, this one does not check mLimitCount; a duplicate path
	    // is ignored.
	    if (!mPhotoPaths.contains(photoPath)) {
	        mPhotoPaths.add(photoPath);
	        notifyDataSetChanged();
	    }
	}

    public void setPhoto(int index, String photoPath) {
        // Inside the list, a non-empty path replaces the entry and an empty one removes it; at or
        // past the end, only a non-empty path is inserted.
        if (index < mPhotoPaths.size()) {
            if (!TextUtils.isEmpty(photoPath)) {
                mPhotoPaths.set(index, photoPath);
            }
            else {
                mPhotoPaths.remove(index);
            }
        }
        else {
            if (!TextUtils.isEmpty(photoPath)){
                mPhotoPaths.add(index, photoPath);
            }
        }
        notifyDataSetChanged();
    }

    public void addPhoto(String photoPath, boolean needRefreshUI) {
        // Stops adding once the list size equals the limit exactly.
        if (mPhotoPaths.size() == getLimitCount()) {
            return;
        }

        if (!mPhotoPaths.contains(photoPath)) {
            mPhotoPaths.add(photoPath);
            // Passing false lets a caller add several photos and refresh once at the end.
            if (needRefreshUI) {
                notifyDataSetChanged();
            }
        }
    }
	
	public void removePhoto(int index) {
		mPhotoPaths.remove(index);
		notifyDataSetChanged();
	}

	public void setEditable(boolean editable) {
		if (mEditable != editable) {
			mEditable = editable;
			notifyDataSetChanged();
		}
	}

    /**
     * @return "file://" + photoUrl if it's a file path, otherwise return itself
     */
    public static String getFullUrlOrFilePhotoUrl(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl) || photoUrl.contains("://")) {
            return photoUrl;
        }
        return "file://" + photoUrl;
    }

	/**
	 * Does not redraw, so the add cell shows or hides only on the next data refresh.
	 */
	public void setLimitCount(int count) {
		mLimitCount = count;
	}

	public int getLimitCount() {
	    return mLimitCount;
	}
	
}
