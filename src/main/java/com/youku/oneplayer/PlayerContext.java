/*
 * Holds one player's shared state around an activity: the event bus, layer manager, plugin
 * manager, service provider and config URIs. The constructor only builds the event bus.
 * loadPlugins does the rest, either on the calling thread or on the bus executor: it checks
 * prerequisites, loads the layer manager from layerConfigUri, creates the plugin manager and
 * subscribes this object to the bus, then loads the plugin config and creates the plugins. Plugin
 * creators and the plugin config URI are read during that load, so they must be set before it. Bus
 * notifications drive the creation-timing logs and the teardown on player destroy.
 */
package com.youku.oneplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.kubus.EventBusBuilder;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.api.PluginCreator;
import com.youku.oneplayer.api.PlayerServiceProvider;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.config.PluginConfigLoader;
import com.youku.playerservice.PlayRequestBuilder;
import com.youku.playerservice.PlayerApi;

import java.util.Map;
import java.util.concurrent.Future;

public class PlayerContext {
    /**
     * Created in the constructor, so it exists before any plugin loading and getEventBus never
     * returns null afterwards.
     */
    private EventBus eventBus;
    private Activity activity;
    private PlayerServiceProvider serviceProvider;

    private PlayerApi playerService;
    PluginManager pluginManager;
    Context appContext;
    private ActivityCallbackManager activityCallbackManager = new ActivityCallbackManager();
    Uri layerConfigUri;
    Uri pluginConfigUri;
    private PlayerEventBridge lifecycleListener;
    private long lastCreateTime;
    private PluginCreator pluginCreator;
    private Map<String, PluginCreator> pluginCreatorMap;
    private View view;
    /**
     * One mutable bundle for the whole context; it is never replaced, so callers share whatever
     * they put into it.
     */
    private Bundle extras = new Bundle();
    /**
     * Volatile because the async load writes it on an executor thread while other threads read it.
     * It is null until initLayerManager runs, and stays null if the loader could not find its
     * config.
     */
    volatile ILMLayerManager<ViewGroup> layerManager;
    private PlayRequestBuilder playerConfig;

    private long createBeginTime;
    private long pluginIndex;
    /**
     * Controls event bus logging and the per-plugin timing logs; the two shorter constructors pass
     * true.
     */
    boolean debugEnabled = true;

    /**
     * Set only after plugins have been created; on the async path that happens on the executor
     * thread.
     */
    boolean pluginsLoaded;


    public PlayerContext(Activity activity) {
        this(activity,null);
    }

    public PlayerContext(Activity activity, PlayRequestBuilder config) {
        this(activity,config,true);
    }

    /**
     * The activity must be non-null, because its application context is read at once.
     */
    public PlayerContext(Activity activity, PlayRequestBuilder config, boolean bEnabled){
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.playerConfig = config;
        this.debugEnabled = bEnabled;
        initEventBus();
    }

    private void initEventBus() {
        eventBus = new EventBusBuilder()
                .loggable(debugEnabled)
                .build();
    }

    /**
     * Used only by the synchronous load; the async load runs ensureComponents on the caller and
     * the other two steps on the executor.
     */
    private void initComponents() {
        ensureComponents();
        initLayerManager();
        initPluginManager();
    }

    private void ensureComponents() {
        if (activityCallbackManager == null) {
            activityCallbackManager = new ActivityCallbackManager();
        }
        if (serviceProvider==null){
            serviceProvider = new DefaultPlayerServiceProvider();
        }
        checkPrerequisites();

    }

    /**
     * True queues the work on the event bus executor and returns immediately; false blocks until
     * all plugins are created. Both paths throw IllegalStateException once plugins are loaded.
     */
    public void loadPlugins(boolean aysnc){
        if(aysnc){
            loadPluginsAsync();
        }else {
            loadPluginsInternal();
        }
    }

    private void loadPluginsInternal(){
        if (pluginsLoaded){
            throw new IllegalStateException("plugins has been inited, don't reload again");
        }
        // Baseline for the two elapsed-time logs in loadPluginsFromConfig.
        loadStartTime = SystemClock.uptimeMillis();
        initComponents();
        loadPluginsFromConfig();
        pluginsLoaded = true;
    }

    public void loadPluginsSync(){
        loadPlugins(false);
    }

    long loadStartTime;
    private void loadPluginsAsync(){
        if (pluginsLoaded){
            throw new IllegalStateException("plugins has been inited, don't reload again");
        }
        loadStartTime = SystemClock.uptimeMillis();
        // Runs on the caller's thread, so a missing activity is thrown to the caller rather than
        // lost on a worker.
        ensureComponents();
        // the future's result is the layer manager as it was at submit time
        final Future<ILMLayerManager<ViewGroup>> layFuture = eventBus.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                initLayerManager();
                initPluginManager();
                loadPluginsFromConfig();
                pluginsLoaded = true;
            }
        }, layerManager);
        // Exceptions thrown inside a submitted task are held in its Future; calling get here
        // rethrows them wrapped, so they get printed.
        eventBus.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    layFuture.get();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }


    public ILMLayerManager getLayerManager() {
        return layerManager;
    }

    public PlayRequestBuilder getPlayerConfig() {
        return playerConfig;
    }

    public void setPlayerConfig(PlayRequestBuilder playerConfig) {
        this.playerConfig = playerConfig;
    }

    /**
     * Null until the layer manager has loaded.
     */
    public ViewGroup getRootContainer() {
        return layerManager != null ? layerManager.getRootUIContainer() : null;
    }

    public View setView(View view) {
        this.view = view;
        return this.view;
    }

    public PlayerApi getPlayerService() {
        return playerService;
    }

    public void setPlayerService(PlayerApi playerService) {
        this.playerService = playerService;
    }


    public EventBus getEventBus() {
        return eventBus;
    }

    private void initLayerManager() {
        // A null layerConfigUri makes the loader fall back to its default raw resource; the result
        // is null if that resource cannot be found.
        layerManager = new PluginConfigLoader(appContext).load(layerConfigUri);
    }

    /**
     * Skipped when no plugin manager exists. Each log shows the total time since loadStartTime, so
     * the second figure includes the first.
     */
    private void loadPluginsFromConfig() {
        if (pluginManager != null) {
            pluginManager.loadPluginConfig(pluginConfigUri);
            Log.v("PlayerContext", "loadPluginConfig cost loadTime "+(SystemClock.uptimeMillis()-loadStartTime)+" ms in "+Thread.currentThread());
            pluginManager.createRealPlugin();
            Log.v("PlayerContext", "initPluginsFromConfig cost loadTime "+(SystemClock.uptimeMillis()-loadStartTime)+" ms in "+Thread.currentThread());
        }
    }

    final void initPluginManager() {
        pluginManager = new PluginManager(this);
        lifecycleListener = new PlayerEventBridge(eventBus);
        if (activityCallbackManager != null) {
            final ActivityCallbackManager callbackManager = activityCallbackManager;
            final PlayerEventBridge listener = lifecycleListener;
            // This may run on the executor, so the listener is added on the UI thread: at once if
            // already there, otherwise posted.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackManager.addActivityLifeCycleListener(listener);
                }
            });
        }
        eventBus.register(this);
        registerPluginCreators();
    }

    private void registerPluginCreators() {
        // A null or empty map leaves the factory with its default creator only; each entry
        // replaces any creator already registered under that name.
        if (pluginCreatorMap != null && pluginCreatorMap.size() > 0) {
            for (Map.Entry<String, PluginCreator> entry : pluginCreatorMap.entrySet()) {
                pluginManager.getPluginFactory().registerCreator(entry.getKey(), entry.getValue());
            }
        }
    }

    public ActivityCallbackManager getActivityCallbackManager() {
        return activityCallbackManager;
    }

    /**
     * Runs on the posting thread. It empties and releases the layer manager, drops sticky events
     * and unregisters this object so later notifications no longer reach it.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_destroy",
            priority = 0,
            threadMode = ThreadMode.POSTING)
    public void onDestroy(final Event event) {
        layerManager.removeAllLayers();
        layerManager.release();
        eventBus.removeAllStickyEvents();
        eventBus.unregister(this);
    }

    @Subscribe(
            eventType = "kubus://player/notification/on_plugins_create_begin",
            priority = 2,
            threadMode = ThreadMode.BACKGROUND)
    public void onPluginCreateBegin(final Event event) {
        // Resets the timing baseline and the plugin counter used by onPluginCreated.
        createBeginTime = SystemClock.uptimeMillis();
        lastCreateTime = createBeginTime;
        pluginIndex = 0;
    }

    @Subscribe(
            eventType = "kubus://player/notification/on_plugins_create_finish",
            priority = 2,
            threadMode = ThreadMode.BACKGROUND)
    public void onPluginCreateFinish(final Event event) {
        if (debugEnabled) {
            Log.v("PlayerContext", String.format("cost %6d ms for create plugins",
                    SystemClock.uptimeMillis() - createBeginTime));
        }
    }

    @Subscribe(
            eventType = "kubus://player/notification/on_plugin_created",
            priority = 1,
            threadMode = ThreadMode.BACKGROUND)
    public void onPluginCreated(final Event event) {
        // Expects event data to be a map holding "plugin" and "config". A missing plugin, or one
        // with an empty name, throws IllegalStateException.
        if (event == null || event.data == null) {
            return;
        }
        Map<String, Object> map = (Map<String, Object>) event.data;
        if (map == null) {
            return;
        }
        Plugin plugin = (Plugin) map.get("plugin");
        PluginConfig config = (PluginConfig) map.get("config");
        if (plugin == null) {
            if (config != null) {
                throw new IllegalStateException("plugin [" + config.getName() + "] create failed, plugin is null");
            } else {
                throw new IllegalStateException("plugin create failed, plugin and config is null");
            }

        }
        if (TextUtils.isEmpty(plugin.getName())) {
            throw new IllegalStateException("must be some thing wrong, the plugin has no name");
        }
        // Logs the time since the previous plugin. Example: begin at 1000 ms and the first plugin
        // at 1040 ms gives "cost    40 ms for create plugin [ 0:name]"; lastCreateTime then
        // becomes 1040.
        if (debugEnabled) {
            Log.v("PlayerContext", String.format("cost %5d ms for create plugin [%2d:%s] ",
                    SystemClock.uptimeMillis() - lastCreateTime, pluginIndex++, plugin.getName()));
        }
        lastCreateTime = SystemClock.uptimeMillis();
    }

    public PlayerEventBridge getLifecycleListener() {
        return lifecycleListener;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Stores the map by reference and applies it later, during initPluginManager; throws once
     * plugins are loaded.
     */
    public void setPluginCreators(final Map<String, PluginCreator> pluginCreators) {
        if (pluginsLoaded){
            throw new IllegalStateException("setPluginCreators only can be called before loadPlugins!!!");
        }
        this.pluginCreatorMap = pluginCreators;
    }

    /**
     * Throws IllegalStateException when the activity or the callback manager is null.
     */
    private boolean checkPrerequisites() {
        requireNotNull(activity, "mActivity should not be null");
        requireNotNull(activityCallbackManager, "mActivityCallbackManager should not be null");
        return false;
    }

    private void requireNotNull(Object obj, String errorMessage) {
        if (obj == null) {
            throw new IllegalStateException(errorMessage);
        }
    }


    public void setPluginConfigUri(Uri pluginConfigUri) {
        this.pluginConfigUri = pluginConfigUri;
    }

    /**
     * Needs a service provider, which exists only after setService or a plugin load has created
     * it.
     */
    public IPlayerService getService(String name) {
        return serviceProvider.getService(name);
    }

    /**
     * Creates the default provider on demand, so services can be registered before loading;
     * ensureComponents then keeps this provider.
     */
    public void setService(String name, IPlayerService service) {
        if (serviceProvider == null) {
            serviceProvider = new DefaultPlayerServiceProvider();
        }
        this.serviceProvider.setService(name,service);
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setPluginCreator(PluginCreator pluginCreator) {
        this.pluginCreator = pluginCreator;
    }

    public PluginCreator getPluginCreator() {
        return pluginCreator;
    }
}
