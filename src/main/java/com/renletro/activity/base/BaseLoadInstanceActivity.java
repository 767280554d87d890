/*
 * Coordinates a single process-wide load of the application instance across activity recreations.
 * Static flags record whether the load was started and whether it is still running, and a static
 * reference names the activity that will receive the completion. With no saved state, onCreate
 * posts a completion right away with isRestart false. With saved state, the first activity starts
 * the background load; later ones either take over the pending completion or get an immediate
 * completion with isRestart true. onCompleteLoadInstance passes the result to the attached
 * BaseLoadInstanceFragment instances and clears the running flag.
 */
package com.renletro.activity.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.renletro.fragments.BaseLoadInstanceFragment;
import com.renletro.interfaces.OnLoginListener;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.manager.UserManager;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.MyApplication;

import java.util.List;

public abstract class BaseLoadInstanceActivity extends BaseActivity
{
	/**
	 * Only ever set to true in this class, so a process starts the background load at most once.
	 */
	private static boolean TriedLoadInstance = false; //是否已实例化过应用
	private static boolean IsLoadInstance = false; //是否正实例化应用
	private static BaseLoadInstanceActivity sLoadingActivity; // receives completion of the running load

	protected boolean mEnableGPS = true; // 是否启用GPS

	// Messages sent here go to handleCustomMessage, which subclasses override for their own codes.
	protected Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			return handleCustomMessage(msg);
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//if load activity repeately
			if (savedInstanceState == null)
			{
				final Handler handler = new Handler();
				final Runnable runnable = new Runnable()
				{
					@Override
					public void run()
					{
						onCompleteLoadInstance(false);
						handler.removeCallbacks(this);
					}
				};
				// The 1 ms post makes the completion run after onCreate returns, so a subclass
				// finishes its own onCreate setup before onCompleteLoadInstance is called.
				handler.postDelayed(runnable, 1);
			}
			else
			{
				if (TriedLoadInstance)
				{
					// While the load still runs, its completion is delivered to this activity.
					if (IsLoadInstance)
					{
						sLoadingActivity = this;
						// Returning here avoids starting a second load; the running task's
						// onPostExecute reaches this activity through sLoadingActivity.
						return;
					}
					final Handler handler = new Handler();
					final Runnable runnable = new Runnable()
					{
						@Override
						public void run()
						{
							onCompleteLoadInstance(true);
							handler.removeCallbacks(this);
						}
					};
					handler.postDelayed(runnable, 1);
				}
				else
				{
					TriedLoadInstance = true; //防止在AsyncTask调用完成之前重复实例化应用
					IsLoadInstance = true;
					sLoadingActivity = this;
					// loadInstance runs on the thread pool and onPostExecute runs on the main
					// thread. A logged-in user gets the completion at once; otherwise it waits for
					// autoLogin's callback, whatever its outcome.
					new AsyncTask<String, Void, String>()
					{
						@Override
						protected String doInBackground(String... params)
						{
							AppApi.getInstance(MyApplication.getInstance().getBaseContext()).loadInstance();
							return null;
						}

						@Override
						protected void onPostExecute(String result)
						{
							UserManager userManager = UserManager.getInstance();
							if (userManager.isLogined())
							{
								// sLoadingActivity is read when the task completes rather than
								// captured, so an activity recreated in the meantime receives the
								// callback instead of the one that started the task.
								sLoadingActivity.onCompleteLoadInstance(true);
							}
							else
							{
								userManager.autoLogin(BaseLoadInstanceActivity.this, new OnLoginListener()
								{
									@Override
									public void onReceiveLogin(boolean isOK)
									{
										sLoadingActivity.onCompleteLoadInstance(true);
									}
								});
							}
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
					
					if (mEnableGPS)
					{
						GPSLocationHelper.getInstance(this);
					}
				}
				
			}
	}
	
	/**
	 * 实例化之后的回调
	 */
	protected void onCompleteLoadInstance(boolean isRestart)
	{
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList != null)
		{
			for (Fragment fragment : fragmentList)
			{
				if (fragment != null && fragment instanceof BaseLoadInstanceFragment)
				{
					((BaseLoadInstanceFragment) fragment).onCompleteLoadInstance();
				}
			}
		}
		
		IsLoadInstance = false;
		// The reference is cleared only by the activity it points to, so a completion delivered
		// elsewhere leaves a newer receiver in place.
		if (sLoadingActivity == this)
			sLoadingActivity = null;
	}

	/**
	 * The default returns false, meaning the message was not handled.
	 */
	protected boolean handleCustomMessage(Message msg)
	{
		return false;
	}

	@Override
	public void finish()
	{
		// Finish requests made while the load runs are dropped rather than queued, so the activity
		// that must receive the completion stays open.
		if (!IsLoadInstance)
			super.finish();
	}


}
