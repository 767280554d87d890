// Stand-in for Motu's base record of one play (com.alibaba.motu.videoplayermonitor.model): the
// dimensions a monitor commit is keyed by.
package com.alibaba.motu.videoplayermonitor.model;

import java.util.HashMap;
import java.util.Map;

public class MotuMediaBase {
    public MotuMediaType mediaType;
    public String playWay;
    public String videoFormat;
    public Map<String, String> extInfoData;

    public Map<String, String> toBaseMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mediaType", mediaType == null ? "" : String.valueOf(mediaType.getValue()));
        map.put("playWay", playWay);
        map.put("videoFormat", videoFormat);
        if (extInfoData != null) {
            map.putAll(extInfoData);
        }
        return map;
    }
}
