/*
 * Builds a view-group layer manager from a layer config XML read through the layer manager
 * library. A resource URI or any other URI supplies the stream, the library parses it, and the
 * layers are then loaded into a new full-size FrameLayout root.
 */
package com.youku.oneplayer.config;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.LMViewGroupLayerManager;
import com.alibaba.layermanager.exception.LMLayerConfigException;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.alibaba.layermanager.load.ILMLoader;
import com.alibaba.layermanager.load.LMLayerLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PluginConfigLoader {

    Context context;
    Uri configUri;

    public PluginConfigLoader(Context context) {
        this.context = context;
        // The default points at the raw resource default_layer_config in the app's package.
        configUri = Uri.parse("android.resource://" + this.context.getPackageName() + "/raw/default_layer_config");
    }


    /**
     * A non-null URI replaces configUri and stays in effect for later calls on this instance; a
     * null URI reuses the current one.
     */
    public ILMLayerManager<ViewGroup> load(Uri uri) {
        if (uri != null) {
            configUri = uri;
        }
        Log.v("PluginConfigLoader", "load config form " + configUri.toString());
        InputStream inputStream = null;
        if ("android.resource".equals(configUri.getScheme())) {
            List<String> path = configUri.getPathSegments();
            if (path != null && path.size() == 2) {
                int id = context.getResources()
                        .getIdentifier(path.get(1), path.get(0), context.getClass().getPackage().getName());
                if (id == 0) {
                    id = context.getResources()
                            .getIdentifier(path.get(1), path.get(0), context.getPackageName());
                    if (id == 0) {
                        Log.e("PluginConfigLoader", configUri.toString() + " is missing!");
                        return null;
                    }
                }
                inputStream = context.getResources()
                        .openRawResource(id);
            }
        } else {
            ContentResolver cr = context.getContentResolver();
            try {
                inputStream = cr.openInputStream(configUri);
            } catch (FileNotFoundException e) {
                Log.e("PluginConfigLoader", "parseFile " + configUri.toString() + " FileNotFoundException :" + e.getMessage());
            }
        }

        // The manager is assigned before its layers load, so if loadLayersByConfig throws one of
        // the caught exceptions, a manager without its layers is still returned; an earlier
        // failure returns null.
        ILMLayerManager<ViewGroup> layerManager = null;
        try {
            ILMLoader loader = new LMLayerLoader();
            loader.load(inputStream);
            layerManager = new LMViewGroupLayerManager(
                    context,
                    loader,
                    createRootContainer(context)
            );
            layerManager.setDebugLogEnable(true);
            layerManager.loadLayersByConfig();
        } catch (LMLayerConfigException e) {
            e.printStackTrace();
            Log.e("PluginConfigLoader", "loadXmlLayers loader.load  LMLayerConfigException: " + e);
        } catch (LMLayerDataSourceException e) {
            Log.e("PluginConfigLoader", "loadLayers LMLayerException: " + e);
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return layerManager;
    }

    /**
     * The root is a FrameLayout set to match its parent in both width and height.
     */
    private ViewGroup createRootContainer(Context context) {
        ViewGroup rootContainer;
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(frameParams);
        rootContainer = frameLayout;
        return rootContainer;
    }
}
