/*
 * Runs a one-time application load, AppApi.loadInstance followed by an auto-login when the user is
 * not logged in, that is shared by every activity in the process. It reports the end of the load
 * through onCompleteLoadInstance, which notifies each BaseLoadInstanceFragment. Three static
 * fields coordinate this: whether a load was tried, whether it is still running, and which
 * activity receives the result. Activities that don't start the load get completion as message 1
 * on mHandler, which handleCustomMessage dispatches. While a load is running, finish is ignored.
 */
package com.renletro.activity.rbase;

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

import java.util.List;

public abstract class BaseLoadInstanceActivity extends BaseActivity {
    private static boolean IsLoadInstance = false; // is still loading Instance
    private static boolean TriedLoadInstance = false; // tried LoadInstance
    private static BaseLoadInstanceActivity sLoadingActivity; // receives completion of the running load

    /**
     * Routes every message to handleCustomMessage, so subclasses can handle other what codes by
     * overriding it and falling back to super.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return handleCustomMessage(msg);
        }
    });
    /**
     * Read only by the activity that starts the load; to skip creating the GPS helper, a subclass
     * must set it to false before calling super.onCreate.
     */
    protected boolean mEnableGPS = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The load runs only when state is restored and no activity in this process has tried it
        // yet. Otherwise completion is posted, so it runs after the subclass onCreate has
        // returned, or, while a load is still running, delivered to this activity when it ends.
        if (bundle == null) {
            Message msg = mHandler.obtainMessage(1);
            // msg.obj is the flag passed to onCompleteLoadInstance: false on a fresh launch and
            // true for a restored activity.
            msg.obj = false;
            mHandler.sendMessage(msg);
        } else if (TriedLoadInstance) {
            if (IsLoadInstance) {
                // Replaces any earlier receiver, so only the newest restored activity gets the
                // result of the running load.
                sLoadingActivity = this;
            } else {
                Message msg = mHandler.obtainMessage(1);
                msg.obj = true;
                mHandler.sendMessage(msg);
            }
        } else {
            TriedLoadInstance = true;
            IsLoadInstance = true;
            sLoadingActivity = this;
            new AsyncTask<String, Void, String>() {

                @Override
                protected String doInBackground(String... params) {
                    // Runs on a pool thread, while onPostExecute and the completion calls run
                    // afterwards on the main thread.
                    AppApi.getInstance(BaseLoadInstanceActivity.this).loadInstance();
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    UserManager userManager = UserManager.getInstance();
                    boolean isLoggedIn = userManager.isLogined();
                    if (isLoggedIn) {
                        // Completion goes to sLoadingActivity, which may be a later activity than
                        // the one that started the task. autoLogin, however, receives the starting
                        // activity.
                        sLoadingActivity.onCompleteLoadInstance(true);
                    } else {
                        userManager.autoLogin(BaseLoadInstanceActivity.this, new OnLoginListener() {
                            @Override
                            public void onReceiveLogin(boolean isSuccess) {
                                sLoadingActivity.onCompleteLoadInstance(true);
                            }
                        });
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            if (mEnableGPS)
                GPSLocationHelper.getInstance(this);
        }
    }

    /**
     * Fragments are notified first. The running flag and the receiver are then cleared, so finish
     * works again.
     */
    protected void onCompleteLoadInstance(boolean isLoadInstance) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof BaseLoadInstanceFragment)
                    ((BaseLoadInstanceFragment) fragment).onCompleteLoadInstance();
            }
        }
        BaseLoadInstanceActivity.IsLoadInstance = false;
        // Only the current receiver clears the slot, so a newer receiver is kept when an older
        // activity completes through its posted message.
        if (sLoadingActivity == this)
            sLoadingActivity = null;
    }

    @Override
    public void finish() {
        // While the shared load runs, finish calls are dropped rather than deferred, so a back
        // press has no effect until a later call.
        if (!IsLoadInstance)
            super.finish();
    }

    protected boolean handleCustomMessage(Message msg) {

        switch (msg.what) {

            case 1:

                // The cast relies on message 1 always carrying a Boolean obj, as the posts in
                // onCreate do.
                this.onCompleteLoadInstance((Boolean) msg.obj);

                return true;

            default:

                return false;
        }
    }

}
