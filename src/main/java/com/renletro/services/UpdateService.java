/*
 * Downloads an update APK from the URL in the start intent and hands it to the installer. onStart
 * checks the network and launches a DownloadTask. The task shows a progress notification, writes
 * the response into a private app file and updates the notification as whole percentages rise. It
 * then closes the notification, opens the install intent or shows a failure toast, and stops the
 * service. A new start cancels any running task, and onDestroy does too.
 */
package com.renletro.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.renletro.utils.AndroidUtils;
import com.renletro.utils.LinuxUtils;
import com.renletro.utils.StreamUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateService extends BaseService{

	public static final String EXTRA_UPDATE_SERVER_URL = "updateServerUrl";
	
	private static final String DOWNLOAD_FILE_NAME = "YouTu.apk";
	private String updateServerUrl;
	private DownloadTask downloadTask;

	public static final int MSGS_FIELD_NUMBER = 100;
	private static final int NOTIFICATION_ID = 274;

    public static final int NO_STANDARD_DESCRIPTOR_ACCESSOR_FIELD_NUMBER = 2;

	/**
	 * The format template has one placeholder, filled with the percentage; it is read from AppApi
	 * when the class is initialized.
	 */
	public static final String TPL_UPDATE_DESC = AppApi.getInstance().getString(R.string.update_app_desc);
	private Notification notification = null;
	protected NotificationManager manager;
	protected Handler handler = new Handler();

	/**
	 * onStart reads the URL back from this same extra key.
	 */
	public static Intent getIntent(final Context context, final String updateServerUrl) {
		final Intent intent = new Intent();
		intent.putExtra(EXTRA_UPDATE_SERVER_URL, updateServerUrl);
		intent.setClass(context, UpdateService.class);
		return intent;
	}

	public void chmod(final String path, final String mode) {
		LinuxUtils.chmod(path, mode);
	}

	/**
	 * Both branches place the file in the app's private files directory; the else branch creates
	 * it empty through openFileOutput and closes the stream in finally. A FileNotFoundException
	 * becomes a RuntimeException with a localized message, and any other error returns null.
	 */
	public File getDownloadFile() {
		FileOutputStream fos = null;
		try {
			File downloadFile = null;
			if (AndroidUtils.isExternalStorageWritable())
			{
				final File file = getFilesDir();
				if (!file.exists()) {
					file.mkdir();
				}
				downloadFile = new File(getFilesDir(), DOWNLOAD_FILE_NAME);
			}else{
				// if external storage is not writable, write apk to the app's files dir
				fos = openFileOutput(DOWNLOAD_FILE_NAME, MODE_PRIVATE);
				downloadFile = getFileStreamPath(DOWNLOAD_FILE_NAME);
			}
			return downloadFile;
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(AppApi.getInstance().getString(R.string.update_error_create_file_failed));
		} catch (final Throwable e) {
			return null;
		} finally {
			StreamUtils.close(fos);
		}
	}
	private class DownloadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(final String... params) {
			InputStream is = null;
			FileOutputStream fos = null;
			File downloadFile = null;
			try {
				final URL url = new URL(params[0]);
				final URLConnection conn = url.openConnection();
				conn.connect();
				is = conn.getInputStream();
				int fileSize = conn.getContentLength();
				if(is == null){
					throw new RuntimeException("stream is null");
				}
				downloadFile = getDownloadFile();
				// Mode 644 gives the owner read-write access and everyone else read access.
				chmod(downloadFile.getAbsolutePath(), "644");
				debug("apkFile=" + downloadFile);
				fos = new FileOutputStream(downloadFile);
				int count = 0;
				int progressTag = 0;
				final byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
					count += len;
					// The long cast keeps count*100 from overflowing int on large files. For
					// example, 3000000 of 6000000 bytes gives 50. Progress is published only when
					// the whole percentage rises.
					int progress = (int) ((long) count * 100 / fileSize);
					if (progress > progressTag) {
						progressTag = progress;
						publishProgress(Integer.valueOf(progress));
					}
				}
				// onProgressUpdate ignores 100, so removing the notification is left to
				// onPostExecute.
				publishProgress(Integer.valueOf(100));
			} catch(final Exception e){
				e.printStackTrace();
				// Any failure returns null, which makes onPostExecute show the failure toast.
				downloadFile = null;
			}finally{
				StreamUtils.close(fos);
				StreamUtils.close(is);
			}
			return downloadFile;
		}

		/**
		 * The system calls this to perform work in the UI thread and delivers
		 * the result from doInBackground()
		 */
		@Override
		protected void onPostExecute(final File downloadFile) {
			try {
				toCloseDownloadNotification();
				if (downloadFile != null) {
					startActivity(AndroidUtils.getInstallIntent(downloadFile));
				} else {
					toShowToast(AppApi.getInstance().getString(R.string.update_failed));
				}
				stopSelf();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				stopSelf();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			toShowDownloadNotification();
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			try {
				final int progress = values[0].intValue();
				// Values below 100 redraw the bar and text under the same notification id,
				// replacing the previous notification.
				if (progress < 100) {
					notification.contentView.setProgressBar(R.id.updata_progressbar, 100, progress, false);
					notification.contentView.setTextViewText(R.id.updata_text, String.format(TPL_UPDATE_DESC, progress));
					manager.notify(NOTIFICATION_ID, notification);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void initNotification() {
		notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.app_name),
				System.currentTimeMillis());
		notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.updata_loading);
		notification.contentView.setProgressBar(R.id.updata_progressbar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.updata_text, String.format(TPL_UPDATE_DESC, 0));
		Intent notificationIntent = new Intent();
		// Tapping the notification sends a broadcast with this action; FLAG_CANCEL_CURRENT
		// replaces any earlier pending intent with request code 1.
		notificationIntent.setAction("com.renletro.youtu.yun.floorcircle.updata");
		PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = contentIntent;
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
	@Override
	public void onDestroy() {
		AndroidUtils.cancelTask(downloadTask);
		super.onDestroy();
	}
	@Override
	public void onCreate(){
		super.onCreate();
	}
	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		try{
			// Missing extras throw here and land in the catch, which stops the service.
			updateServerUrl = (String) intent.getExtras().get(EXTRA_UPDATE_SERVER_URL);
			final boolean isnetwokValid=AndroidUtils.isNetworkValid(getService());
			if (isnetwokValid) {
				// Cancelling first means a second start replaces the running download rather than
				// running two.
				AndroidUtils.cancelTask(downloadTask);
				downloadTask = new DownloadTask();
				downloadTask.execute(updateServerUrl);
			} else {
				AndroidUtils.showMsg(getService(),AppApi.getInstance().getString(R.string.network_invalid));
				stopSelf();
			}
		}catch(Exception e){
			e.printStackTrace();
			stopSelf();
		}
	}
	public void toCloseDownloadNotification() {
		postSafety(new Runnable() {
			public void run() {
				manager.cancel(NOTIFICATION_ID);
			}
		});
	}

	public void toShowDownloadNotification() {
		postSafety(new Runnable() {
			public void run() {
				initNotification();
			}
		});
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
