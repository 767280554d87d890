/*
 * Fans the host activity's lifecycle, key, focus and configuration callbacks out to listeners held
 * in three lists, each called in registration order. Lifecycle, back and key events go to
 * ActivityLifecycleListener, window focus goes to VisibilityListener as a visibility flag, and
 * configuration changes go to ConfigurationChangeListener. It also tracks whether the activity is
 * paused and makes sure listeners hear destroy at most once.
 */
package com.youku.oneplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;

import com.youku.kubus.NoObfuscate;
import com.youku.oneplayer.api.ActivityLifecycleListener;
import com.youku.oneplayer.api.ConfigurationChangeListener;
import com.youku.oneplayer.api.VisibilityListener;

import java.util.ArrayList;
import java.util.List;

@NoObfuscate
public class ActivityCallbackManager {

    private static final String TAG = "ActivityCallbackManager";

    /**
     * Plain ArrayLists with no removal method: a listener stays until this manager is dropped.
     * Registering a listener from inside a callback on the same list makes the for-each loop throw
     * ConcurrentModificationException.
     */
    private List<ActivityLifecycleListener> mActivityLifeCycleListeners = new ArrayList<>();
    private List<VisibilityListener> mWindowFocusChangeListeners = new ArrayList<>();
    private List<ConfigurationChangeListener> mConfigurationChangeListeners = new ArrayList<>();

    /**
     * Set true by onPause and false by onResume, and read through isOnPause(); it is false until
     * the first pause.
     */
    private boolean isOnPause;

    private boolean isDestroyed;

    public void onCreate() {
        // 生命周期
        for (ActivityLifecycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityCreate();
        }
    }

    public void onPause() {
        isOnPause = true;
        for (ActivityLifecycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityPause();
        }
    }

    public void onResume() {
        isOnPause = false;
        for (ActivityLifecycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityResume();
        }
    }

    public void onStart() {
        for (ActivityLifecycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityStart();
        }
    }

    public void onStop() {
        for (ActivityLifecycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityStop();
        }
    }

    public void onDestroy() {
        // Never reset, so any later onDestroy is ignored, even after another onCreate. The flag is
        // set after the loop, so a nested call from inside a listener would still dispatch again.
        if (isDestroyed) {
            return;
        }
        for (ActivityLifecycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityDestroy();
        }
        isDestroyed = true;
    }

    /**
     * Passes a device configuration change on to the registered listeners.
     *
     * @param newConfig The new device configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        for (ConfigurationChangeListener listener : mConfigurationChangeListeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent:"+intent);
    }

    public void onLowMemory() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:"+requestCode+" "+resultCode+" "+data);
    }

    public boolean onBackPressed() {
        // The first listener that returns true takes the press, and later listeners are not asked;
        // false means no listener took it.
        for (ActivityLifecycleListener listener : mActivityLifeCycleListeners) {
           if(listener.onActivityBackPress()){
               return true;
           }
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same short-circuit as onBackPressed, in registration order.
        for (ActivityLifecycleListener listener : mActivityLifeCycleListeners) {
            if (listener.onActivityKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // The focus gain or loss is passed through unchanged as the visibility flag.
        for (VisibilityListener listener : mWindowFocusChangeListeners) {
            listener.onVisibilityChanged(hasFocus);
        }
    }

    public void onActivityMultiWindowModeChanged(boolean isInMultiWindowMode){
        for (ActivityLifecycleListener listener : mActivityLifeCycleListeners) {
            listener.onActivityMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    public boolean onSearchRequested() {
        // Always false; no listener is asked.
        return false;
    }

    public void addActivityLifeCycleListener(ActivityLifecycleListener listener) {
        mActivityLifeCycleListeners.add(listener);
    }

    public void addWindowFocusChangeListener(VisibilityListener listener) {
        mWindowFocusChangeListeners.add(listener);}

    public void addConfigurationChangeListener(ConfigurationChangeListener listener) {
        mConfigurationChangeListeners.add(listener);
    }

    public boolean isOnPause() {
        return isOnPause;
    }

}
