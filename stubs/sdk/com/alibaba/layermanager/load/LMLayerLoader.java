// Stand-in for LayerManager's XML config loader (com.alibaba.layermanager.load). The config lists
// the layers bottom first: <layers><layer id="..."/>...</layers>.
package com.alibaba.layermanager.load;

import android.util.Xml;

import com.alibaba.layermanager.exception.LMLayerConfigException;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LMLayerLoader implements ILMLoader {
    private final List<String> layerIds = new ArrayList<String>();

    @Override
    public void load(InputStream config) throws LMLayerConfigException {
        if (config == null) {
            throw new LMLayerConfigException("no layer config", null);
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(config, "UTF-8");
            for (int token = parser.getEventType(); token != XmlPullParser.END_DOCUMENT; token = parser.next()) {
                if (token == XmlPullParser.START_TAG && "layer".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    if (id == null) {
                        throw new LMLayerConfigException("layer without id", null);
                    }
                    layerIds.add(id);
                }
            }
        } catch (LMLayerConfigException e) {
            throw e;
        } catch (Exception e) {
            throw new LMLayerConfigException("bad layer config", e);
        }
    }

    @Override
    public List<String> getLayerIds() {
        return layerIds;
    }
}
