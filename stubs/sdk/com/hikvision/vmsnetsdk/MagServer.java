// Stand-in for the Hikvision VMS net SDK's media access gateway record: where live streams are served.
package com.hikvision.vmsnetsdk;

public class MagServer {
	private final String magStreamSerAddr;
	private final int magStreamSerPort;

	public MagServer(String addr, int port) {
		magStreamSerAddr = addr;
		magStreamSerPort = port;
	}

	public String getMagStreamSerAddr() { return magStreamSerAddr; }
	public int getMagStreamSerPort() { return magStreamSerPort; }
}
