/*
 * Creates plugin instances by name. A creator registered under the config's name wins; otherwise a
 * default creator, set directly or loaded by reflection on first need, builds the plugin. The
 * first successful creation of each name is recorded and timed in a log.
 */
package com.youku.oneplayer.config;

import android.util.Log;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.api.PluginCreator;

import java.util.HashMap;

public class PluginFactory {

    private HashMap<String, PluginCreator> creators=new HashMap<>();
    /**
     * Static, so the first-creation log fires once per plugin name across all factories in the
     * process.
     */
    private static HashMap<String, Class> createdClasses = new HashMap<>(64);
    private PluginCreator defaultCreator;

    public Plugin createPlugin(PlayerContext playerContext,PluginConfig config){
        Plugin plugin;
        String name=config.getName();
        long createTime=System.currentTimeMillis();
        if (creators != null && creators.containsKey(name)) {
            plugin = creators.get(name).create(playerContext, config);
        } else {
            // If reflection fails, defaultCreator stays null and the lookup is tried again on the
            // next call, while this call returns null.
            if (defaultCreator == null) {
                defaultCreator = loadDefaultCreator();
            }
            plugin = defaultCreator != null ? defaultCreator.create(playerContext, config) : null;
        }
        // Records only non-null plugins, so a failed creation does not suppress the first-creation
        // log for that name.
        if (plugin!=null&&!createdClasses.containsKey(name)){
            createdClasses.put(name, plugin.getClass());
            Log.v("PluginFactory", String.format("cost %5d ms for create plugin [%s] 1st",
                    System.currentTimeMillis() - createTime, name));
        }
        return plugin;
    }

    /**
     * Replaces any creator already registered under the same name.
     */
    public void registerCreator(String name,PluginCreator creator){
        creators.put(name,creator);
    }

    /**
     * Needs a public no-argument constructor on the named class. Instantiation, access or
     * missing-class errors are printed and give null.
     */
    private PluginCreator loadDefaultCreator(){
        String clazz = "com.youku.player2.config.DefaultCreator";
        PluginCreator defaultCreator = null;
        try {
            defaultCreator = (PluginCreator) Class.forName(clazz).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return defaultCreator;
    }

    public void setDefaultCreator(PluginCreator creator) {
        this.defaultCreator = creator;
    }

}
