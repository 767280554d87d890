/*
 * Lets an Activity take or pick a photo, shrink and straighten it into a JPEG, and upload it; it
 * also has two helpers that crop bitmaps into circles. popupWindowMakePhoto starts the camera or
 * the gallery screen with the two request codes. The Activity then passes its result to
 * onReturnObtainedPhoto, which finds a file path and calls compressAndUpload. That method runs
 * compressBitmapForUpload (scaleBitmap, getExifOrientation, rotateIfNeeded) on a background
 * thread, then uploadPhoto on the UI thread, which reports the path or null. The same
 * cameraPhotoFilePath must be given to both the dialog and the result handler.
 */
package com.renletro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renletro.activity.AYSelectImage;
import com.renletro.actmodels.UploadPhoto;
import com.renletro.enums.EUploadPhotoType;
import com.renletro.https.HttpCallListener;
import com.renletro.interfaces.ICompressUploadListener;
import com.renletro.interfaces.PhotoUtilsDoneListener;
import com.renletro.manager.UserManager;
import com.renletro.youtu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 照片工具類2
 */
public class PhotosUtils2 {

	/**
	 * 打開相機請求Code
	 */
	public static final int CAMERA_REQUEST_CODE = 10003;

	/**
	 * 打開圖片庫請求Code
	 */
	public static final int GALLERY_REQUEST_CODE = 10004;

	/**
	 * 上傳壓縮圖片的Quality
	 */
	public static final int UPLOAD_COMPRESS_QUALITY = 60;

	/**
	 * 原圖片最大寬度或高度
	 */
	public static final int MAX_COMPRESS_IMAGE_SIZE = 1024;

	/**
	 * Used by getImagePath for its cursor query and by uploadPhoto as the request context;
	 * popupWindowMakePhoto uses its own activity parameter instead.
	 */
	private Activity mActivity;

	public PhotosUtils2(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 按照指定長寬壓縮圖片的縮放比例
	 * 
	 * @param width
	 * @param height
	 * @param targetWidth
	 * @param targetHeight
	 * @param powerOf2Scale
	 * @return
	 */
	public static int getInSampleSize(int width, int height, int targetWidth,
			int targetHeight, boolean powerOf2Scale) {
		// Images already within both bounds are decoded at full size.
		if (width <= targetWidth && height <= targetHeight) {
			return 1;
		}
		int result = 1;

		// Example: 3000x2000 with target 1024 gives scaleW = ceil(2.93) = 3 and scaleH =
		// ceil(1.95) = 2, so scale = 3.
		int scaleW = (int) Math.ceil((float) width / targetWidth);
		int scaleH = (int) Math.ceil((float) height / targetHeight);
		int scale = Math.max(scaleW, scaleH);
		// Finds the bit length of scale: for scale 3 the shift first reaches zero at i = 2, so
		// result = 2. With powerOf2Scale the value rounds up to 4; without it the value stays at
		// 2, the largest power of two not above scale. The result is a power of two either way.
		for (int i = 0; i < 32; i++) {
			if ((scale >> i) == 0) {
				result = 1 << (i - 1);
				if (scale <= result || !powerOf2Scale) {
					break;
				}
				// round up to power of 2
				result <<= 1;
				break;
			}
		}
		return result;
	}

	/**
	 * 按照指定長寬壓縮圖片
	 * 
	 * @param path
	 * @param targetWidth
	 * @param targetHeight
	 * @return
	 */
	public Bitmap scaleBitmap(final String path, final int targetWidth,
			final int targetHeight) {
		Bitmap result = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight, so the sample size is known before
		// any pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Rounding the sample size up can land below the target: a 3000x2000 file with target 1024
		// is decoded at 750x500.
		options.inSampleSize = getInSampleSize(options.outWidth,
				options.outHeight, targetWidth, targetHeight, true);
		options.inJustDecodeBounds = false;

		try {
			result = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
		return result;
	}

	/**
	 * 返回圖片角度
	 * 
	 * @param filepath
	 * @return
	 * @throws IOException
	 */
	public static int getExifOrientation(String filepath) throws IOException {
		int degree = 0;

		if (filepath == null) {
			return degree;
		}

		int orientation = -1;
		ExifInterface exif = new ExifInterface(filepath);
		orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		// A missing orientation tag means no rotation.
		if (orientation == -1) {
			return degree;
		}

		// Only the three pure rotations are mapped; mirrored or transposed orientations fall
		// through to 0.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;

		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;

		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		}

		return degree;
	}

	/**
	 * 按照指定角度重新定位圖片
	 * 
	 * @param bitmap
	 * @param degree
	 * @return
	 */
	public Bitmap rotateIfNeeded(final Bitmap bitmap, final int degree) {
		if (degree != 0 && bitmap != null) {
			Matrix m = new Matrix();
			// Rotating about the centre, with createBitmap fitting the output to the rotated
			// bounds, swaps width and height for 90 and 270 degrees.
			m.setRotate(degree, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);

			try {
				final Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				// The input is recycled only when a new bitmap is returned, so callers must use
				// the return value and drop their old reference.
				if (bitmap != converted) {
					bitmap.recycle();
				}
				return converted;
			} catch (final OutOfMemoryError ex) {
			}
		}
		// Reached for degree 0, a null bitmap, or an out-of-memory error; in the last case the
		// original comes back unrotated.
		return bitmap;
	}

	/**
	 * 取得圖片Bitmap
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static Bitmap getBitmapForUri(final Context context, final Uri uri) {
		// Decodes at full resolution with no sampling; any failure, including out-of-memory,
		// yields null, and the stream is closed in every case.
		Bitmap result = null;
		InputStream stream = null;
		try {
			stream = context.getContentResolver().openInputStream(uri);
			result = BitmapFactory.decodeStream(stream);
		} catch (final FileNotFoundException e) {
			return null;
		} catch (final Throwable e) {
			return null;
		} finally {
			if (null != stream) {
				try {
					stream.close();
				} catch (final IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * 取得圖片檔案路徑
	 * 
	 * @param uri
	 * @return
	 */
	public String getImagePath(Uri uri) {
		String[] project = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the Activity's lifecycle; the path comes from the DATA
		// column of the first row.
		Cursor cursor = mActivity.managedQuery(uri, project, null, null, null);

		int columnIndex = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(columnIndex);
	}

	/**
	 * 壓縮圖片
	 * 
	 * @param origPath
	 * @param length
	 * @return
	 */
	public String compressBitmapForUpload(final String origPath,
			final int length) {
		if (TextUtils.isEmpty(origPath))
			return null;

		// Scales so neither side exceeds length, then rotates by the EXIF angle read from the
		// original file, because the new JPEG has no EXIF data.
		Bitmap scaledBitmap = scaleBitmap(origPath, length, length);
		File result = null;

		if (null != scaledBitmap) {
			try {
				scaledBitmap = rotateIfNeeded(scaledBitmap,
						getExifOrientation(origPath));
				// The temp file goes in the default temp directory, named from the current user id
				// and the time in milliseconds.
				result = File.createTempFile(
						UserManager.getInstance().getCurrentUserId() + "_"
								+ System.currentTimeMillis(), ".jpg");
				FileOutputStream out = new FileOutputStream(result);
				try {
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG,
							UPLOAD_COMPRESS_QUALITY, out);
				} finally {
					out.close();
				}
			} catch (final IOException e) {
				// do nothing
			} catch (final OutOfMemoryError e) {
				// Out-of-memory gives null, which uploadPhoto treats as nothing to upload.
				return null;
			}
		}

		// When the file could not be decoded, the original path is returned unchanged, so the
		// uncompressed file is what gets uploaded.
		if (result == null) {
			result = new File(origPath);
		}

		return result.getAbsolutePath();
	}

	/**
	 * 壓縮Bitmap
	 * 
	 * @param bmp
	 * @param degree
	 * @return
	 */
	public String compressBitmapForUpload(Bitmap bmp, int degree) {
		// Unlike the path overload, any failure here returns null, and bmp may be recycled by
		// rotateIfNeeded.
		File result = null;

		if (bmp != null) {
			try {
				bmp = rotateIfNeeded(bmp, degree);

				result = File.createTempFile(
						UserManager.getInstance().getCurrentUserId() + "_"
								+ System.currentTimeMillis(), ".jpg");

				FileOutputStream out = new FileOutputStream(result);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, UPLOAD_COMPRESS_QUALITY,
							out);
				} finally {
					out.close();
				}
				return result.getAbsolutePath();
			} catch (final IOException e) {
				
			} catch (final OutOfMemoryError e) {
				
			}
		}
		return null;
	}

	/**
	 * 按照指定邊長生成圓形圖片
	 * 
	 * @param bitmap
	 * @param height
	 * @return
	 */
	public static Bitmap createCircularBitmap(Bitmap bitmap, int height) {
		// Bitmap 寬度、高度，都設定為filletImageWidth
		int filletImageWidth = height;
		// 圓角半徑
		float radius = filletImageWidth / 2.0F;
		// 生成Bitmap 物件
		Bitmap output = Bitmap.createBitmap(filletImageWidth, filletImageWidth,
				Bitmap.Config.ARGB_8888);
		// 生成Canvas 物件，在繪物件上方繪圖
		Canvas canvas = new Canvas(output);
		// The whole source is scaled into a height-by-height square, so non-square images are
		// stretched before the circular clip.
		final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Path path = new Path();
		// 使用逆時針的方式，來作計算這一個Path
		path.addCircle(radius, radius, radius, Path.Direction.CCW);
		// 在Canvas 上面，剪裁掉這個Bitmap 進行實際上畫圖時候需要的形狀
		canvas.clipPath(path);
		// 執行真正的畫圖行為
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, filletImageWidth,
				filletImageWidth), null);
		// Drawn with no Paint, so the clipped edge is not anti-aliased.
		return output;
	}

	/**
	 * 得到一張精準圓形Bitmap
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap makeCircleBitmap(Bitmap bitmap) {
		// 生成與原圖片相同大小Bitmap
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// The disc is drawn first so that SRC_IN keeps source pixels only where it is opaque; its
		// colour does not show. Its radius is half the width, so a non-square source is cut to a
		// circle sized from its width.
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		// Bitmap基礎長寬
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// 抗鋸齒，邊界平滑
		paint.setAntiAlias(true);
		// 透明背景
		canvas.drawARGB(0, 0, 0, 0);

		// 畫圓形背景
		paint.setColor(0xff424242);
		// 這邊調整顯示區域大小，注意多少數量，大於1可能會出現圖片徑產生白色邊框
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
				bitmap.getWidth() / 2, paint);
		// 截取圖片，base圖片與目標圖片交會處保留
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 畫出圖片
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 壓縮並且上傳
	 * 
	 * @param imagePath
	 * @param uploadType
	 * @param listener
	 */
	public void compressAndUpload(final String imagePath,
			final EUploadPhotoType uploadType,
			final PhotoUtilsDoneListener listener) {
		// The decoding and JPEG encoding run on the thread pool; onPostExecute runs on the UI
		// thread, where the upload starts.
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String imagePath = params[0];
				return compressBitmapForUpload(imagePath,
						MAX_COMPRESS_IMAGE_SIZE);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result from compression reaches uploadPhoto, which reports null to the
				// listener without a request.
				uploadPhoto(result, uploadType, listener);
			}

		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath);
	}

	/**
	 * 上傳照片
	 * 
	 * @param imagePath
	 * @param uploadType
	 * @param listener
	 */
	public void uploadPhoto(final String imagePath,
			final EUploadPhotoType uploadType,
			final PhotoUtilsDoneListener listener) {
		// Type NONE or no path ends at once with a null result and no network call.
		if (uploadType == EUploadPhotoType.NONE
				|| TextUtils.isEmpty(imagePath)) {
			if (null != listener) {
				listener.onPostDone(null);
			}
		} else {
			UploadPhoto.newInstance().doRequest(mActivity,
					Uri.parse(imagePath), uploadType, new HttpCallListener() {
						@Override
						public void onReceived(String result) {
							String path = null;
							if (!TextUtils.isEmpty(result)) {
								// Only the exact reply "success" counts; the listener then gets
								// the local file path that was uploaded, not anything from the
								// server.
								if (result.equals("success")) {
									path = imagePath;
								}
							}
							if (null != listener) {
								listener.onPostDone(path);
							}
						}
					});
		}
	}

	/**
	 * 選擇圖片對話窗
	 */
	public void popupWindowMakePhoto(final Activity activity,
			final String cameraPhotoFilePath) {
		final CharSequence[] items = new CharSequence[] {
				activity.getString(R.string.make_photo_camera),
				activity.getString(R.string.make_photo_gallery),
				activity.getString(R.string.cancel) };
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Index 0 is camera, 1 is gallery; index 2 (cancel) only dismisses.
				if (which == 0) {
					try {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera write the full-size photo to
						// cameraPhotoFilePath, which onReturnObtainedPhoto later checks for.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(cameraPhotoFilePath)));
						activity.startActivityForResult(intent,
								CAMERA_REQUEST_CODE);
					} catch (Exception e) {
						/* No camera in device */
						AndroidUtils.showMsg(activity,
								R.string.error_msg_no_camera_on_device);
					}
				} else if (which == 1) {
					Intent intent = AYSelectImage.intentWithParams(activity);
					activity.startActivityForResult(intent,
							GALLERY_REQUEST_CODE);
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 拍攝、挑選圖檔返回結果後，作圖片轉換和上傳。
	 * 
	 * @param requestCode
	 * @param data
	 * @param cameraPhotoFilePath
	 * @param listener
	 * @return
	 */
	public boolean onReturnObtainedPhoto(final int requestCode,
			final Intent data, final String cameraPhotoFilePath,
			final ICompressUploadListener listener) {
		// Stays false for other request codes, so the caller can pass every result through and use
		// the return value to see whether a photo was found.
		boolean isSuccessMakePhoto = false;
		if (requestCode == PhotosUtils2.CAMERA_REQUEST_CODE
				|| requestCode == PhotosUtils2.GALLERY_REQUEST_CODE) {
			String path = null;
			if (requestCode == PhotosUtils2.CAMERA_REQUEST_CODE) {
				if (!TextUtils.isEmpty(cameraPhotoFilePath)) {
					File file = new File(cameraPhotoFilePath);
					// Camera success is judged only by the file existing at the agreed path.
					if (file.exists()) {
						isSuccessMakePhoto = true;
						path = cameraPhotoFilePath;
					}
				}
			} else {
				// The gallery screen (AYSelectImage) answers the picked paths as "e_data".
				ArrayList<String> picked = null == data ? null : data.getStringArrayListExtra("e_data");
				if (null != picked && !picked.isEmpty()) {
					path = picked.get(0);
					isSuccessMakePhoto = true;
				} else if (null != data) {
					Uri selectedImageUri = data.getData();
					if (null != selectedImageUri) {
						path = getImagePath(selectedImageUri);
						isSuccessMakePhoto = true;
					}
				}
			}

			// The return value only says a path was found; compression and upload run later and
			// finish through onFinishCompressUpload, and only when a listener with a type other
			// than NONE is given.
			if (null != listener) {
				if (listener.getUploadPhotoType() != EUploadPhotoType.NONE
						&& isSuccessMakePhoto) {
					String temp = path;
					compressAndUpload(temp, listener.getUploadPhotoType(),
							new PhotoUtilsDoneListener() {
								public void onPostDone(Object result) {
									listener.onFinishCompressUpload(result);
								}
							});
				}
			}
		}
		return isSuccessMakePhoto;
	}
}
