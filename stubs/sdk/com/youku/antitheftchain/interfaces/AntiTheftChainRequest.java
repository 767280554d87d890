// Stand-in for an anti-theft key (ckey) request (com.youku.antitheftchain.interfaces, not in this
// tree): what the key is made for.
package com.youku.antitheftchain.interfaces;

import android.content.Context;

public class AntiTheftChainRequest {
    Context context;
    AntiTheftChainClientType clientType;
    int mode;
    int type;
    String vid;
    String ccode;
    String clientIp;
    String clientTs;
    String utid;
    String utdid;
    String sourceCode;
    String deviceId;
    String timestamp;
    String opid;
    String psid;
    String ckey;
    String token;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setClientType(AntiTheftChainClientType clientType) {
        this.clientType = clientType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setClientTs(String clientTs) {
        this.clientTs = clientTs;
    }

    public void setUtid(String utid) {
        this.utid = utid;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public void setCkey(String ckey) {
        this.ckey = ckey;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
