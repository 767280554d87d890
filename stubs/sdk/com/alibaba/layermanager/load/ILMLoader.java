// Stand-in for LayerManager's config loader interface (com.alibaba.layermanager.load).
package com.alibaba.layermanager.load;

import com.alibaba.layermanager.exception.LMLayerConfigException;

import java.io.InputStream;
import java.util.List;

public interface ILMLoader {
    void load(InputStream config) throws LMLayerConfigException;

    List<String> getLayerIds();
}
