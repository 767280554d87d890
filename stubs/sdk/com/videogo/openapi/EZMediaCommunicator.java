// Stand-in for the EZVIZ open SDK's EZMediaCommunicator: tells the helper which camera a player shows.
package com.videogo.openapi;

public interface EZMediaCommunicator {
	String getCameraID();
}
