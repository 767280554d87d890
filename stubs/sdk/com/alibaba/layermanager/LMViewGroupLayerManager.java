// Stand-in for LayerManager's ViewGroup implementation (com.alibaba.layermanager): each layer of
// the config is a full-size FrameLayout in the root, stacked in config order.
package com.alibaba.layermanager;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.alibaba.layermanager.load.ILMLoader;

import java.util.LinkedHashMap;
import java.util.Map;

public class LMViewGroupLayerManager implements ILMLayerManager<ViewGroup> {
    private final Context context;
    private final ILMLoader loader;
    private final ViewGroup root;
    private final Map<String, ILMLayer<ViewGroup>> layers = new LinkedHashMap<String, ILMLayer<ViewGroup>>();
    private boolean debugLog;

    public LMViewGroupLayerManager(Context context, ILMLoader loader, ViewGroup root) {
        this.context = context;
        this.loader = loader;
        this.root = root;
    }

    @Override
    public void setDebugLogEnable(boolean enable) {
        debugLog = enable;
    }

    @Override
    public void loadLayersByConfig() throws LMLayerDataSourceException {
        if (loader.getLayerIds().isEmpty()) {
            throw new LMLayerDataSourceException("the layer config has no layers");
        }
        for (final String id : loader.getLayerIds()) {
            final FrameLayout container = new FrameLayout(context);
            root.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            layers.put(id, new ILMLayer<ViewGroup>() {
                @Override
                public String getId() {
                    return id;
                }

                @Override
                public ViewGroup getUIContainer() {
                    return container;
                }
            });
            if (debugLog) {
                Log.v("LayerManager", "layer " + id);
            }
        }
    }

    @Override
    public ILMLayer<ViewGroup> getLayerById(String id, Context context) throws LMLayerDataSourceException {
        ILMLayer<ViewGroup> layer = layers.get(id);
        if (layer == null) {
            throw new LMLayerDataSourceException("no layer " + id);
        }
        return layer;
    }

    @Override
    public ViewGroup getRootUIContainer() {
        return root;
    }

    @Override
    public void removeAllLayers() {
        root.removeAllViews();
    }

    @Override
    public void release() {
        layers.clear();
    }
}
