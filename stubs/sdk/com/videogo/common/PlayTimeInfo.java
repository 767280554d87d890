// Stand-in for the EZVIZ SDK's PlayTimeInfo: timestamps (ms) of the steps of one play.
package com.videogo.common;

public class PlayTimeInfo {
	private long playStartTime;
	private long requestTime;
	private long describeTime;
	private long setupTime;
	private long playTime;

	public void setPlayStartTime() { playStartTime = System.currentTimeMillis(); }
	public void setRequestTime() { requestTime = System.currentTimeMillis(); }
	public void setDescribeTime(long t) { describeTime = t; }
	public void setSetupTime(long t) { setupTime = t; }
	public void setPlayTime(long t) { playTime = t; }
	public long getPlayStartTime() { return playStartTime; }
	public long getRequestTime() { return requestTime; }
	public long getDescribeTime() { return describeTime; }
	public long getSetupTime() { return setupTime; }
	public long getPlayTime() { return playTime; }
}
