// Stand-in for the EZVIZ open SDK's EZMPParameter: how a player plays (0 a camera of the account,
// 2 a shared RTSP URL) and who tells it the camera.
package com.videogo.openapi;

public class EZMPParameter {
	public EZMediaCommunicator mEZCommunicator;
	public int mPlayType;
}
