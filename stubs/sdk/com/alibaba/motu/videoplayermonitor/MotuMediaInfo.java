// Stand-in for Motu's play record (com.alibaba.motu.videoplayermonitor).
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import java.util.Map;

public class MotuMediaInfo extends MotuMediaBase {
    public int beforeDurationAdtype;
    public String playType;
    public String playerCore;
    public MotuVideoCode videoCode;

    public Map<String, String> toMap() {
        Map<String, String> map = toBaseMap();
        map.put("beforeDurationAdtype", String.valueOf(beforeDurationAdtype));
        map.put("playType", playType);
        map.put("playerCore", playerCore);
        map.put("videoCode", videoCode == null ? "" : videoCode.name());
        return map;
    }
}
