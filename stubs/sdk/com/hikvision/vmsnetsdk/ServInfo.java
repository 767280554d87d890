// Stand-in for the Hikvision VMS net SDK's ServInfo: what a login to the VMS server gives (session,
// its life time in seconds, the stream gateway, this client's network id and rights).
package com.hikvision.vmsnetsdk;

public class ServInfo {
	String sessionID;
	int lifeTime;
	MagServer magServer;
	int appNetId;
	int userAuthority;
	boolean internet;

	public String getSessionID() { return sessionID; }
	public int getLifeTime() { return lifeTime; }
	public MagServer getMagServer() { return magServer; }
	public int getAppNetId() { return appNetId; }
	public int getUserAuthority() { return userAuthority; }
	public boolean isInternet() { return internet; }
}
