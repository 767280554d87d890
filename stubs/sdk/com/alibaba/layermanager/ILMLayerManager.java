// Stand-in for LayerManager (com.alibaba.layermanager): a stack of named view layers built from a
// layer config, bottom first.
package com.alibaba.layermanager;

import android.content.Context;

import com.alibaba.layermanager.exception.LMLayerDataSourceException;

public interface ILMLayerManager<T> {
    void setDebugLogEnable(boolean enable);

    void loadLayersByConfig() throws LMLayerDataSourceException;

    ILMLayer<T> getLayerById(String id, Context context) throws LMLayerDataSourceException;

    T getRootUIContainer();

    void removeAllLayers();

    void release();
}
