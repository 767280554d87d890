// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.bridge.mtop): the projection member-offer request.
package com.yunos.tvhelper.ui.bridge.mtop;

public class MtopMemberSceneReq {
    public String scene;
    public String device;
    public String ytid;
    public String videoId;
    public String channel;
    public String psid;
    public String mediaId;
    public String platform;
    public String uid;
    public String mediaType;
}
