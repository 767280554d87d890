/*
 * Shows the installed app version and lets the user share the app through the OnekeyShare dialog
 * with a launcher image attached. Once the base activity reports its instance loaded, a background
 * task writes the launcher drawable as a JPEG to external storage and stores the path in
 * mSharePhotoPath. The share button uses that path when it is set. If it is not set, the tap
 * starts the copy again and the user has to tap once more to share.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.youtu.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareAppActivity extends BaseCustomLoaderActivity
{
	/**
	 * Path of the JPEG written by copySharePhoto. It stays null until the background copy
	 * finishes, and it is null again after a failed write. A null path makes doShareApp retry the
	 * copy instead of sharing.
	 */
	private String			mSharePhotoPath;

	private TextView		mTvCurrentVersion;
	private Button			mBtnShare;

	/**
	 * The launch intent carries no extras.
	 */
	public static Intent intentWithParams(Context context)
	{
		Intent intent = new Intent(context, ShareAppActivity.class);

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 设置Activity标题
		setTitle(R.string.app_share);

		// 初始化版本号和分享按钮
		mTvCurrentVersion = (TextView)findViewById(R.id.tv_version);
		mBtnShare = (Button)findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doShareApp();
			}
		});
		
		try
		{
			// The label is the localized prefix followed by versionName, read from the PackageInfo
			// of this app's own package.
			String curVersion = getString(R.string.current_app_version) + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			mTvCurrentVersion.setText(curVersion);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the lookup fails, the version view keeps the text it had from the layout.
			Log.e("YouTu",  "ShareAppActivity::onCreate() -> " + e.getMessage());
		}
	}

	@Override
	protected void onCompleteLoadInstance(boolean isRestore)
	{
		// The copy starts here rather than in onCreate, so it waits for the base class to report
		// that loading has finished.
		super.onCompleteLoadInstance(isRestore);

		// 初始化分享图片
		tryCopySharePhoto();
	}

	private void tryCopySharePhoto()
	{
		showLoader(true, false);
		// onPostExecute runs on the main thread, so mSharePhotoPath is only written there and the
		// loader is hidden in the same place. The thread-pool executor lets this run beside other
		// AsyncTasks instead of queuing behind them, and the "" argument is ignored by
		// doInBackground.
		new AsyncTask<String, Void, String>()
		{
			@Override
			protected String doInBackground(String... params)
			{
				return copySharePhoto();
			}


			@Override
			protected void onPostExecute(String filePathName)
			{
				showLoader(false);
				mSharePhotoPath = filePathName;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]
		{ "" });
	}

	/**
	 * Decodes the launcher drawable, compresses it in memory as JPEG at quality 100, then writes
	 * the bytes to temporary_file.jpg in the external storage root. It returns the path, or null
	 * on IOException. Every call uses the same file name, so repeated calls overwrite the previous
	 * image.
	 */
	private String copySharePhoto()
	{
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_full);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		
		String filePathName = Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg";
		File file = new File(filePathName);
		try
		{
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(stream.toByteArray());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			filePathName = null;
		}
		
		return filePathName;
	}

	private void doShareApp()
	{
		// The share sheet gets its title, text and site name from string resources and the copied
		// image path, and it uses one store-page link for the title, content and site URLs.
		if (!TextUtils.isEmpty(mSharePhotoPath))
		{
			// 初始化分享SDK
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// title标题
			oks.setTitle(getString(R.string.app_name));
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://zhushou.360.cn/detail/index/soft_id/3204124?recrefer=SE_D_%E4%BC%98%E9%80%94");
			// text描述文本
			oks.setText(getString(R.string.app_brief_intro));
			// imagePath图片路径
			oks.setImagePath(mSharePhotoPath);
			// url链接
			oks.setUrl("http://zhushou.360.cn/detail/index/soft_id/3204124?recrefer=SE_D_%E4%BC%98%E9%80%94");
			// site网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl站点网址
			oks.setSiteUrl("http://zhushou.360.cn/detail/index/soft_id/3204124?recrefer=SE_D_%E4%BC%98%E9%80%94");

			// 启动分享
			oks.show(this);
		}

		else
		{
			// There is no image yet, so this tap only starts another copy and shares nothing.
			tryCopySharePhoto();
		}
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_share_app;
	}
}
